/*
 * Binds each path string of mList to a grid cell, loading the image with Glide and showing an
 * error drawable when loading fails. It also serves as the drag contract of ItemMoveCallback:
 * onRowMoved reorders the list and notifies the move, while onRowSelected and onRowClear dim and
 * then restore the dragged cell. Clicks on a cell and on its delete view go to the listener with
 * the cell's current position.
 */
package com.evlalio.imagetopdf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.helper.ItemMoveCallback;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of the chosen images, each with a delete button. Dragging reorders mList in place, so the
 * caller's list order becomes the page order.
 */
public class ImageToPdfAdapter extends RecyclerView.Adapter<ImageToPdfAdapter.MyViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    /**
     * The caller's own list, held by reference, so drags change the caller's order and any change
     * the caller makes shows here after a notify call.
     */
    public ArrayList<String> mList;
    public Context context;

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public ImageToPdfAdapter(Context context, ArrayList<String> mList) {
        this.context = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_to_pdf, parent, false);
        // Each holder captures the listener at creation, so setOnItemClickListener must be called
        // before the first holders are made; later calls don't reach existing holders.
        return new MyViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Glide.with(context)
                .load(mList.get(position))
                .error(R.drawable.ic_error)
                .into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onRowMoved(int from, int to) {
        // Adjacent swaps rotate the items between from and to, e.g. 0 to 3 on [A,B,C,D] gives
        // [B,C,D,A].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            // Moving upward works the same way in reverse, e.g. 3 to 0 on [A,B,C,D] gives
            // [D,A,B,C].
            for (int i = from; i > to; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        // A single move notification matches the rotation, since RecyclerView shifts every row
        // between from and to by one.
        notifyItemMoved(from, to);
    }

    @Override
    public void onRowSelected(RecyclerView.ViewHolder myViewHolder) {
        // Half opacity marks the row while it is dragged; onRowClear brings it back to full
        // opacity when the drag ends.
        myViewHolder.itemView.setAlpha(0.5f);
    }

    @Override
    public void onRowClear(RecyclerView.ViewHolder myViewHolder) {
        myViewHolder.itemView.setAlpha(1.0f);
    }

    /**
     * Static, so it can't read mListener and gets the listener as a constructor argument instead.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivImage;
        public TextView tvDelete;

        MyViewHolder(View v, final OnItemClickListener listener) {
            super(v);

            ivImage = v.findViewById(R.id.ivImage);
            tvDelete = v.findViewById(R.id.tvDelete);

            v.setOnClickListener(view -> {
                // Checked on each tap because a cell being removed reports NO_POSITION.
                int pos = getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos);
                }
            });
            tvDelete.setOnClickListener(view -> {
                int pos = getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onDeleteClick(pos);
                }
            });
        }
    }
}
