/*
 * Lists every PhotoFilter constant, in declaration order, as one row showing the constant's name.
 * The array is taken once when the adapter is built. A tap reports the constant at the row's
 * current adapter position to the listener, which may be null.
 */
package com.evlalio.imagetopdf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalio.imagetopdf.R;
import com.image_editor.PhotoFilter;

/**
 * One item per photo filter, showing its name; a tap tells the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private final Context context;
    private final FilterListener listener;
    /**
     * Adapter position i maps to index i of this array, both when binding and on a click, and the
     * item count is its length.
     */
    private final PhotoFilter[] filters = PhotoFilter.values();

    public interface FilterListener {
        void onFilterSelected(PhotoFilter photoFilter);
    }

    public FilterAdapter(Context context, FilterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvFilter.setText(filters[position].name());
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFilter;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFilter = itemView.findViewById(R.id.tvFilter);
            itemView.setOnClickListener(view -> {
                // NO_POSITION is -1, returned while the item is being removed or before layout;
                // using it as an index would throw, hence the check below.
                int pos = getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onFilterSelected(filters[pos]);
                }
            });
        }
    }
}
