/*
 * Shows the selected image paths as thumbnails loaded by Glide, each with a close icon that
 * reports its position to the OnItemClickListener. The listener must be set before holders are
 * created, because onCreateViewHolder passes its current value into each holder, which keeps it.
 * The adapter only reports the position and does not change mList itself.
 */
package com.evlalio.imagetopdf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.utils.Resize;

import java.util.ArrayList;

public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.MyViewHolder> {

    public ArrayList<String> mList;
    public Context context;

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onCloseClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public SelectedAdapter(Context context, ArrayList<String> mList) {
        this.context = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_selection, parent, false);
        return new MyViewHolder(v, mListener, context);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String imagePath = mList.get(position);

        // Glide keeps both the source data and the decoded result in its disk cache, and shows
        // ic_error if the path cannot be loaded.
        Glide
                .with(context)
                .load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_error)
                .into(holder.ivSelected);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A view type per position means holders are never shared between different positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivSelected;
        public ImageView ivClose;

        MyViewHolder(View v, final OnItemClickListener listener, Context context) {
            super(v);

            ivSelected = v.findViewById(R.id.ivSelected);
            ivClose = v.findViewById(R.id.ivClose);

            // Runs before the Resize sizing calls that follow.
            Resize.getHeightAndWidth(context);

            Resize.setSize(ivSelected, Resize.getDimens(context, R.dimen._151px), Resize.getDimens(context, R.dimen._151px), true);
            Resize.setSize(v.findViewById(R.id.ivClose), Resize.getDimens(context, R.dimen._42px), Resize.getDimens(context, R.dimen._42px), true);

            ivClose.setOnClickListener(view -> {
                if (listener != null) {
                    // A holder with no bound position, for example during removal, ignores the
                    // tap, so a stale index never reaches the listener.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        listener.onCloseClick(pos);
                    }
                }
            });
        }
    }
}
