/*
 * Offers a fixed set of fourteen sticker images from the app's stickers asset folder. The
 * constructor fills stickersList before any binding, and Glide draws each asset path into its
 * cell. A tap passes the same path to UI.getBitmapFromAssets and hands the resulting Bitmap to the
 * StickerListener. The listener and context are fixed at construction, and the non-static
 * ViewHolder reads them through its adapter instance.
 */
package com.evlalio.imagetopdf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.Resize;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> stickersList = new ArrayList<>();
    private final StickerListener listener;

    public interface StickerListener {
        void onStickerClick(Bitmap bmp);
    }

    public StickerAdapter(Context context, StickerListener listener) {
        this.context = context;
        this.listener = listener;
        // Must run here so that getItemCount already returns 14 when the RecyclerView first asks.
        getStickers();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sticker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerAdapter.ViewHolder holder, int position) {
        Glide
                .with(context)
                .load(stickersList.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_error)
                .into(holder.ivStickers);
    }

    /**
     * Inner rather than static so it can read context, listener and stickersList from its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivStickers;

        public ViewHolder(View itemView) {
            super(itemView);

            ivStickers = itemView.findViewById(R.id.ivStickers);

            Resize.getHeightAndWidth(context);

            Resize.setSize(ivStickers, Resize.getDimens(context, R.dimen._202px), Resize.getDimens(context, R.dimen._202px), true);

            // The bitmap is produced by a synchronous call at tap time, using the stored path, not
            // taken from the image Glide displayed.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    Bitmap bmpSticker = UI.getBitmapFromAssets(context, stickersList.get(getAdapterPosition()));
                    listener.onStickerClick(bmpSticker);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return stickersList.size();
    }

    /**
     * The order of these additions sets the display order and which path each tapped position
     * resolves to.
     */
    private void getStickers() {
        stickersList.add("file:///android_asset/stickers/1.png");
        stickersList.add("file:///android_asset/stickers/2.png");
        stickersList.add("file:///android_asset/stickers/3.png");
        stickersList.add("file:///android_asset/stickers/4.png");
        stickersList.add("file:///android_asset/stickers/5.png");
        stickersList.add("file:///android_asset/stickers/6.png");
        stickersList.add("file:///android_asset/stickers/7.png");
        stickersList.add("file:///android_asset/stickers/8.png");
        stickersList.add("file:///android_asset/stickers/9.png");
        stickersList.add("file:///android_asset/stickers/10.png");
        stickersList.add("file:///android_asset/stickers/11.png");
        stickersList.add("file:///android_asset/stickers/12.png");
        stickersList.add("file:///android_asset/stickers/13.png");
        stickersList.add("file:///android_asset/stickers/14.png");
    }
}
