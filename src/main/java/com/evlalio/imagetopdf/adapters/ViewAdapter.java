/*
 * Shows the pages being prepared as a reorderable list of image paths, each labeled with its page
 * number. Each page is previewed with the border width and margins from the shared PDFOptions. It
 * implements ItemMoveCallback.ItemTouchHelperContract, so the drag helper calls onRowSelected when
 * a drag starts, onRowMoved for each step and onRowClear at the end. onRowMoved reorders the list
 * passed to the constructor in place, so the holder of that list sees the new page order. Taps are
 * reported by position to an OnItemClickListener, which must be set before holders are created.
 */
package com.evlalio.imagetopdf.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.helper.ItemMoveCallback;
import com.evlalio.imagetopdf.models.PDFOptions;
import com.evlalio.imagetopdf.utils.BorderImageView;
import com.evlalio.imagetopdf.utils.Resize;

import java.util.Collections;
import java.util.List;

public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.MyViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    public List<String> mList;
    public Context context;
    /**
     * Read on every bind, so changes to this object affect rows bound afterward.
     */
    private final PDFOptions options;

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public ViewAdapter(Context context, List<String> mList, PDFOptions options) {
        this.context = context;
        this.mList = mList;
        this.options = options;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view, parent, false);
        return new MyViewHolder(v, mListener, context);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String path = mList.get(position);
        // The label uses the 1-based position; for example, position 0 shows the page string
        // followed by 1.
        String count = context.getString(R.string.page) + " " + (position + 1);
        holder.tvCount.setText(count);

        int borderWidth = options.getBorderWidth();
        // Each page is drawn as a rectangle with a black border whose width comes from options.
        holder.ivView.setRectangleView(true);
        holder.ivView.setBorderWidth(borderWidth);
        holder.ivView.setBorderColor(ContextCompat.getColor(context, R.color.black));

        // Changes the existing LayoutParams object in place, so the image is inset by the four
        // option margins; the cast requires the image's parameters to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.ivView.getLayoutParams();
        params.setMargins(options.getMarginLeft(), options.getMarginTop(), options.getMarginRight(), options.getMarginBottom());

        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks hide the progress bar, so it disappears whether the page
                    // loads or fails; returning false lets Glide still place the image or the
                    // ic_error drawable.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .error(R.drawable.ic_error)
                .into(holder.ivView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onRowMoved(int from, int to) {
        // Moves the item one adjacent swap at a time, so the rows in between each shift by one.
        // For example, [A,B,C,D] with from 0 and to 3 swaps (0,1), (1,2) and (2,3), giving
        // [B,C,D,A]; moving from 3 to 0 on that list restores [A,B,C,D].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        // Reports a single move so RecyclerView animates the row to its new slot instead of
        // rebinding the whole list.
        notifyItemMoved(from, to);
    }

    @Override
    public void onRowSelected(RecyclerView.ViewHolder myViewHolder) {
        // Half alpha marks the card being dragged; onRowClear restores full opacity when the drag
        // ends.
        if (myViewHolder instanceof MyViewHolder) {
            ((MyViewHolder) myViewHolder).cvParent.setAlpha(0.5f);
        }
    }

    @Override
    public void onRowClear(RecyclerView.ViewHolder myViewHolder) {
        if (myViewHolder instanceof MyViewHolder) {
            ((MyViewHolder) myViewHolder).cvParent.setAlpha(1.0f);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public BorderImageView ivView;
        public final TextView tvCount;
        public FrameLayout viewContainer;
        public CardView cvParent;
        public final ProgressBar progressBar;

        MyViewHolder(View v, final OnItemClickListener listener, Context context) {
            super(v);

            ivView = v.findViewById(R.id.ivView);
            tvCount = v.findViewById(R.id.countContainer);
            progressBar = v.findViewById(R.id.progressBar);
            viewContainer = v.findViewById(R.id.viewContainer);
            cvParent = v.findViewById(R.id.cvParent);

            // Runs before the Resize sizing calls below.
            Resize.getHeightAndWidth(context);

            Resize.setSize(cvParent, Resize.getDimens(context, R.dimen._954px), Resize.getDimens(context, R.dimen._1512px), true);
            Resize.setSize(tvCount, Resize.getDimens(context, R.dimen._250px), Resize.getDimens(context, R.dimen._110px), true);

            v.setOnClickListener(view -> {
                if (listener != null) {
                    int pos = getAdapterPosition();
                    // A holder with no bound position ignores the tap, so a stale index never
                    // reaches the listener.
                    if (pos != RecyclerView.NO_POSITION) {
                        listener.onItemClick(pos);
                    }
                }
            });
        }
    }
}
