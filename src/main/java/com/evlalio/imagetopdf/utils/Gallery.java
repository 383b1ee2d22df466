/*
 * Once ReadExternalStorage calls onReadComplete, the folder lists in Constant.directoryMediaMap
 * are copied into folders and sorted by name, and folder 0 is copied into images, which backs the
 * grid. The selection itself lives only in the shared static Constant.selectedList. The grid reads
 * it to fade chosen images and the strip lists it, so every change to it is followed by refresh,
 * which redraws both. Done starts ImageToPDF without finishing, and onResume refreshes when the
 * user returns to a list ImageToPDF may have changed.
 */
package com.evlalio.imagetopdf.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.activities.ImageToPDF;
import com.evlalio.imagetopdf.adapters.SelectedAdapter;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.helper.ReadExternalStorage;
import com.evlalio.imagetopdf.models.GalleryModel;
import com.evlalio.imagetopdf.ui.Base;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the device's images folder by folder. A tap adds the image's path to
 * Constant.selectedList or removes it, and the strip at the bottom shows the choice in tap order.
 * Opened with the "isEdit" extra, a tap instead returns that path as the "result" extra.
 */
public class Gallery extends Base implements ReadExternalStorage.ReadExternalStorageListener {

    /**
     * One list of images per folder, sorted by folder name; currentFolder indexes it.
     */
    private final ArrayList<ArrayList<GalleryModel>> folders = new ArrayList<>();
    /**
     * The shown folder's images, copied out of folders by showFolder; the grid adapter reads only
     * this list, so the grid is empty until the read completes.
     */
    private final ArrayList<GalleryModel> images = new ArrayList<>();
    /**
     * Index into folders of the shown folder; FolderAdapter compares each row's position with it
     * to pick the row drawn at full opacity.
     */
    private int currentFolder;
    private boolean isEdit;

    /**
     * Kept as fields because showFolder and refresh notify their adapters after the data changes.
     */
    private RecyclerView rvFolder, rvGallery;
    private SelectedAdapter selectedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Read once; it decides both whether the strip is hidden below and what onImageClick does.
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        rvFolder = findViewById(R.id.rvFolder);
        rvFolder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFolder.setAdapter(new FolderAdapter());

        rvGallery = findViewById(R.id.rvGallery);
        // The grid has three columns.
        rvGallery.setLayoutManager(new GridLayoutManager(this, 3));
        rvGallery.setAdapter(new ImageAdapter());

        RecyclerView rvSelected = findViewById(R.id.rvSelected);
        rvSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The strip is handed Constant.selectedList and shows it in list order, so refresh has to
        // run after each change to that list.
        selectedAdapter = new SelectedAdapter(this, Constant.selectedList);
        // Set before the adapter is attached, since each holder takes the listener when created.
        selectedAdapter.setOnItemClickListener(position -> {
            // The strip's position matches the list index because the strip shows the list in
            // order; refresh also un-fades that image in the grid.
            Constant.selectedList.remove(position);
            refresh();
        });
        rvSelected.setAdapter(selectedAdapter);

        // Edit mode picks a single image, so there is no strip and no Done.
        if (isEdit) {
            rvSelected.setVisibility(View.GONE);
            findViewById(R.id.tvDone).setVisibility(View.GONE);
        }

        // This activity is passed as the listener, so onReadComplete fills the lists later; until
        // then all three lists are empty.
        new ReadExternalStorage(this).readImageFiles(this);
    }

    /**
     * ImageToPDF may have removed or reordered images meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onReadComplete() {
        // Cleared first so a second completed read replaces the folders instead of appending
        // duplicates.
        folders.clear();
        folders.addAll(Constant.directoryMediaMap.values());
        // The comparison is case-sensitive: "Pictures" sorts before "camera" because 'P' is 80 and
        // 'c' is 99. Two folders with the same name keep separate entries, one per map value.
        Collections.sort(folders, (o1, o2) -> getFolderName(o1).compareTo(getFolderName(o2)));
        // With no folders the guard in showFolder leaves the grid empty and no row highlighted.
        showFolder(0);
    }

    private String getFolderName(ArrayList<GalleryModel> folder) {
        // Each folder list must hold at least one image, since the name is taken from its first
        // entry.
        return String.valueOf(folder.get(0).getDirectoryName());
    }

    private void showFolder(int index) {
        currentFolder = index;
        images.clear();
        if (index < folders.size())
            images.addAll(folders.get(index));
        // The folder row is redrawn too, to move the full-opacity highlight to the new index.
        rvFolder.getAdapter().notifyDataSetChanged();
        rvGallery.getAdapter().notifyDataSetChanged();
    }

    private void onImageClick(String path) {
        // Edit mode hands the path back and finishes without touching Constant.selectedList.
        if (isEdit) {
            setResult(RESULT_OK, new Intent().putExtra("result", path));
            finish();
            return;
        }
        // List.remove reports whether the path was there, so one call both drops a chosen image
        // and detects a new one, which is appended; choices keep tap order, e.g. taps on A, B, C,
        // B leave [A, C].
        if (!Constant.selectedList.remove(path))
            Constant.selectedList.add(path);
        refresh();
    }

    private void refresh() {
        // Both lists depend on the selection: the strip shows it and the grid fades its members.
        selectedAdapter.notifyDataSetChanged();
        rvGallery.getAdapter().notifyDataSetChanged();
    }

    public void OnDoneClick(View view) {
        // Nothing is passed in the intent; the selection travels through Constant.selectedList,
        // and this activity stays open beneath ImageToPDF.
        startActivity(new Intent(this, ImageToPDF.class));
    }

    public void OnBackClick(View view) {
        onBackPressed();
    }

    /**
     * Folder names in a row; the shown folder is at full opacity.
     */
    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the
            // inflated layout's root is the item view itself.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_folder, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView tvFolder = (TextView) holder.itemView;
            tvFolder.setText(getFolderName(folders.get(position)));
            tvFolder.setAlpha(position == currentFolder ? 1f : 0.5f);
            // The position is looked up at click time, since a bound holder can later sit at a
            // different position.
            tvFolder.setOnClickListener(v -> showFolder(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }

    /**
     * The shown folder's images; chosen ones are faded.
     */
    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gallery, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String path = images.get(position).getPath();
            ImageView ivImage = (ImageView) holder.itemView;
            // Glide loads the file path off the main thread and shows ic_error if the image cannot
            // be loaded.
            Glide.with(Gallery.this).load(path).error(R.drawable.ic_error).into(ivImage);
            ivImage.setAlpha(Constant.selectedList.contains(path) ? 0.4f : 1f);
            // The listener captures this binding's path, so a tap toggles exactly the image shown.
            ivImage.setOnClickListener(v -> onImageClick(path));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
