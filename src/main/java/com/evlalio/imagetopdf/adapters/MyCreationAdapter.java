/*
 * Lists PDF entries as rows, one per PDFModel in mList, showing the name without ".pdf" and a
 * secondary line of formatted date and size, plus a red "New" tag for new items. Each holder sizes
 * its views through Resize when it is created. Each holder also routes taps on the row and on its
 * more icon to the OnItemClickListener, which onCreateViewHolder passes in, so it must be set
 * before holders exist. Both taps share one timestamp per holder, so a second tap on the same row
 * within a second of the last accepted one is dropped.
 */
package com.evlalio.imagetopdf.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.models.PDFModel;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.Resize;

import java.util.List;

public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.MyViewHolder> {

    public List<PDFModel> mList;
    public Context context;

    /**
     * Each holder captures this value when it is created, so changing it later does not reach
     * holders that already exist.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onMoreClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public MyCreationAdapter(Context context, List<PDFModel> mList) {
        this.context = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_creation, parent, false);
        return new MyViewHolder(v, mListener, context);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PDFModel pdfModel = mList.get(position);
        // replace removes every occurrence of ".pdf", not just a trailing one; for example
        // "a.pdf.pdf" shows as "a".
        String fileName = pdfModel.getFileName().replace(".pdf", "");
        holder.tvPrimary.setText(fileName);

        // New items end with a separator so that, after the tag below is appended, the line reads
        // like "date - size - New".
        String append = pdfModel.isNew() ? " - " : "";
        String secondaryText = UI.getDateInDefaultFormat(pdfModel.getFileDate()) + " - " + UI.getSize(pdfModel.getFileSize()) + append;
        holder.tvSecondary.setText(secondaryText);

        // Rows that are not new stop here with only date and size.
        if (!pdfModel.isNew()) {
            return;
        }

        String newText = pdfModel.isNew() ? "<font color='#ff4444'>New</font>" : "";
        // The two-argument Html.fromHtml exists from API 24 (N); older versions use the
        // single-argument form. The parsed font color span turns only the appended word red.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tvSecondary.append(Html.fromHtml(newText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.tvSecondary.append(Html.fromHtml(newText));
        }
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
     * Returning the position gives each position its own view type, so RecyclerView reuses a
     * holder only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvPrimary, tvSecondary, tvNew;
        public ImageView ivMore;

        /**
         * Shared by both click handlers of this holder, so one debounce window covers row taps and
         * more-icon taps together.
         */
        private long lastClickTime = 0L;

        MyViewHolder(View v, final OnItemClickListener listener, Context context) {
            super(v);

            tvPrimary = v.findViewById(R.id.tvPrimary);
            tvSecondary = v.findViewById(R.id.tvSecondary);
            tvNew = v.findViewById(R.id.tvNew);
            ivMore = v.findViewById(R.id.ivMore);

            // Runs before any of the Resize sizing calls below.
            Resize.getHeightAndWidth(context);
            Resize.setWidth(context, v.findViewById(R.id.ivAvatar), Resize.getDimens(context, R.dimen._1024px));

            Resize.setSize(ivMore, Resize.getDimens(context, R.dimen._74px), Resize.getDimens(context, R.dimen._74px), true);
            Resize.setSize(v.findViewById(R.id.ivAvatar), Resize.getDimens(context, R.dimen._93px), Resize.getDimens(context, R.dimen._107px), true);
            Resize.setSize(v.findViewById(R.id.rl), Resize.getDimens(context, R.dimen._1024px), Resize.getDimens(context, R.dimen._174px), true);

            ivMore.setVisibility(View.VISIBLE);
            ivMore.setOnClickListener(view -> {
                if (listener != null) {
                    // A holder with no bound position, such as one being removed, ignores the tap,
                    // so a stale index never reaches the listener.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // Taps within 1000 ms of the last accepted one are ignored; for example,
                        // if the last tap was accepted at t=5000 ms, a tap at 5800 is dropped and
                        // one at 6000 goes through.
                        if (System.currentTimeMillis() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        listener.onMoreClick(pos);
                    }
                }
            });

            v.setOnClickListener(v1 -> {
                if (listener != null) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        if (System.currentTimeMillis() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        listener.onItemClick(pos);
                    }
                }
            });
        }
    }
}
