/*
 * Lets the user edit one image, passed as a URI string in the launching intent, and puts the
 * result back into the shared selection list. onCreate sizes the views, reads the URI, and then
 * builds a PhotoEditor around the preview view. The click handlers, the filter and sticker
 * adapters and the bottom-sheet callbacks all drive that editor. At most one tool panel (filter
 * strip, sticker strip or brush bar) is visible at a time, because each tool handler hides the
 * other panels. Saving writes a PNG into the images directory and, on success, swaps the new file
 * into the original's position in Constant.selectedList before finishing.
 */
package com.evlalio.imagetopdf.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.image_editor.OnPhotoEditorListener;
import com.image_editor.PhotoEditor;
import com.image_editor.PhotoEditorView;
import com.image_editor.PhotoFilter;
import com.image_editor.SaveSettings;
import com.image_editor.TextStyleBuilder;
import com.image_editor.ViewType;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.adapters.FilterAdapter;
import com.evlalio.imagetopdf.adapters.StickerAdapter;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetAddTextDialog;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetBrushPropertiesDialog;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.ui.Base;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.Gallery;
import com.evlalio.imagetopdf.utils.Resize;

import java.io.File;
import java.io.IOException;

public class EditImageActivity extends Base implements OnPhotoEditorListener, BottomSheetBrushPropertiesDialog.Properties, FilterAdapter.FilterListener, StickerAdapter.StickerListener {

    /**
     * Editor canvas: Glide loads the original image into its source view, and the PhotoEditor
     * built in initUI works on top of it.
     */
    private PhotoEditorView ivSelected;
    /**
     * Original image location from the intent; after a save it is also the key used to find and
     * replace the entry in Constant.selectedList.
     */
    private String uri;
    /**
     * Lets onActivityResult recognise the result coming back from the gallery picker.
     */
    private static final int REQUEST_CODE_GALLERY = 1001;

    private PhotoEditor mPhotoEditor;
    private RecyclerView rvFilter, rvStickers;
    private BottomSheetBrushPropertiesDialog brushPropertiesDialog;
    /**
     * Whether the brush bar is showing; OnBrushClick flips it and the other tool handlers reset it
     * to false.
     */
    private boolean isBrush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        resize();
        // Must run before initUI, because setImage there loads the uri read here; in the other
        // order uri would still be null when the image loads.
        getIntentData();
        initUI();
    }

    /**
     * Applies fixed dimension resources to the app bar, the bottom bar, the brush bar and their
     * icons through the Resize helper.
     */
    private void resize() {

        Resize.getHeightAndWidth(this);

        Resize.setHeight(this, findViewById(R.id.appbar), Resize.getDimens(this, R.dimen._150px));
        Resize.setHeight(this, findViewById(R.id.bottomBar), Resize.getDimens(this, R.dimen._158px));
        Resize.setHeight(this, findViewById(R.id.brushContainer), Resize.getDimens(this, R.dimen._140px));
        Resize.setHeight(this, findViewById(R.id.ivUndo), Resize.getDimens(this, R.dimen._136px));
        Resize.setHeight(this, findViewById(R.id.ivRedo), Resize.getDimens(this, R.dimen._136px));
        Resize.setHeight(this, findViewById(R.id.ivEraser), Resize.getDimens(this, R.dimen._136px));
        Resize.setHeight(this, findViewById(R.id.ivMore), Resize.getDimens(this, R.dimen._136px));

        Resize.setSize(findViewById(R.id.ivBack), Resize.getDimens(this, R.dimen._90px), Resize.getDimens(this, R.dimen._90px), true);
        Resize.setSize(findViewById(R.id.ivDone), Resize.getDimens(this, R.dimen._90px), Resize.getDimens(this, R.dimen._90px), true);
        Resize.setSize(findViewById(R.id.ivAddImage), Resize.getDimens(this, R.dimen._90px), Resize.getDimens(this, R.dimen._90px), true);


        Resize.setSize(findViewById(R.id.ivEffect), Resize.getDimens(this, R.dimen._155px), Resize.getDimens(this, R.dimen._123px), true);
        Resize.setSize(findViewById(R.id.ivText), Resize.getDimens(this, R.dimen._155px), Resize.getDimens(this, R.dimen._123px), true);
        Resize.setSize(findViewById(R.id.ivStickers), Resize.getDimens(this, R.dimen._155px), Resize.getDimens(this, R.dimen._123px), true);
        Resize.setSize(findViewById(R.id.ivBrush), Resize.getDimens(this, R.dimen._155px), Resize.getDimens(this, R.dimen._123px), true);

    }

    private void initUI() {
        ivSelected = findViewById(R.id.ivSelected);
        rvFilter = findViewById(R.id.rvFilter);
        rvStickers = findViewById(R.id.rvStickers);

        // Runs only after ivSelected is assigned above, since it loads into that view's source.
        setImage();

        FilterAdapter filterAdapter = new FilterAdapter(this, this);
        StickerAdapter stickerAdapter = new StickerAdapter(this, this);


        brushPropertiesDialog = new BottomSheetBrushPropertiesDialog();
        brushPropertiesDialog.setPropertiesChangeListener(this);

        // Wraps ivSelected, so it must be built after the view lookup; the listener set next
        // routes text-layer edits to onEditTextChangeListener.
        mPhotoEditor = new PhotoEditor.Builder(this, ivSelected)
                .setPinchTextScalable(true) // make text scalable when pinched
                .build();
        mPhotoEditor.setOnPhotoEditorListener(this);

        rvFilter.setAdapter(filterAdapter);
        rvStickers.setAdapter(stickerAdapter);

    }

    private void setImage() {
        Glide.with(this).load(uri).into(ivSelected.getSource());
    }

    private void getIntentData() {
        uri = getIntent().getStringExtra(Constant.INTENT_EXTRA_FILE_URI);
    }

    /**
     * Shows the filter strip, hides the other panels and turns brush drawing off.
     */
    public void OnEffectClick(View view) {
        isBrush = false;
        rvFilter.setVisibility(View.VISIBLE);
        rvStickers.setVisibility(View.GONE);
        findViewById(R.id.brushContainer).setVisibility(View.GONE);
        mPhotoEditor.setBrushDrawingMode(false);
    }

    public void OnTextClick(View view) {
        isBrush = false;
        rvFilter.setVisibility(View.GONE);
        rvStickers.setVisibility(View.GONE);
        findViewById(R.id.brushContainer).setVisibility(View.GONE);
        mPhotoEditor.setBrushDrawingMode(false);

        // The dialog's callback receives the typed text and the chosen color, and the text is
        // added to the canvas in that color.
        BottomSheetAddTextDialog addTextPopupDialog = new BottomSheetAddTextDialog((inputText, colorCode) -> {
            TextStyleBuilder styleBuilder = new TextStyleBuilder();
            styleBuilder.withTextColor(colorCode);
            mPhotoEditor.addText(inputText, colorCode);

        });
        addTextPopupDialog.show(getSupportFragmentManager(), addTextPopupDialog.getTag());
    }

    public void OnStickersClick(View view) {
        isBrush = false;
        findViewById(R.id.brushContainer).setVisibility(View.GONE);
        mPhotoEditor.setBrushDrawingMode(false);

        rvFilter.setVisibility(View.GONE);
        rvStickers.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles only the brush bar's visibility: brush drawing is switched on and the stored color
     * applied on every tap. For example, the first tap turns isBrush true and shows the bar, and
     * the second turns it false and hides the bar while drawing stays on.
     */
    public void OnBrushClick(View view) {
        isBrush = !isBrush;
        rvFilter.setVisibility(View.GONE);
        rvStickers.setVisibility(View.GONE);

        findViewById(R.id.brushContainer).setVisibility(isBrush ? View.VISIBLE : View.GONE);
        // Reapplies the last color picked in the properties dialog, which onColorChanged stores in
        // Constant.EDITOR_BRUSH_COLOR.
        mPhotoEditor.setBrushColor(Constant.EDITOR_BRUSH_COLOR);
        mPhotoEditor.setBrushDrawingMode(true);
    }

    public void OnAddImageClick(View view) {
        openGallery();
    }

    public void OnDoneClick(View view) {
        save();
    }

    private void openGallery() {
        Intent intent = new Intent(this, Gallery.class);
        // Passes isEdit=true to Gallery; the chosen image comes back as a URI string in the
        // "result" extra.
        intent.putExtra("isEdit", true);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {

                String result = data.getStringExtra("result");

                try {
                    // Parses the returned string as a URI, decodes it into a bitmap and adds it as
                    // a new layer on the canvas; a decode IOException is only logged.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(result));
                    mPhotoEditor.addImage(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                UI.Toast(this, getString(R.string.failed_to_fetch_images));
            }
        }
    }


    /**
     * Does nothing unless WRITE_EXTERNAL_STORAGE is already granted; otherwise it shows progress
     * and saves into the images directory under UI.getDefaultStorageLocation().
     */
    private void save() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showProgressDialog();
            File pictureDirectory = new File(UI.getDefaultStorageLocation() + Constant.DIRECTORY_IMAGES);
            // mkdirs may fail, so the exists check below chooses between saving and the
            // path-not-found toast.
            if (!pictureDirectory.exists()) {
                if (pictureDirectory.mkdirs()) Log.d("EditImageActivity", "save: directory created");
            }
            if (pictureDirectory.exists()) {
                SaveSettings saveSettings = new SaveSettings.Builder()
                        .setClearViewsEnabled(true)
                        .setTransparencyEnabled(true)
                        .build();
                // Names the file by the current time in milliseconds, so each save creates a new
                // file instead of overwriting an earlier one.
                String path = pictureDirectory.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                mPhotoEditor.saveAsFile(path, saveSettings, new PhotoEditor.OnSaveListener() {
                    @Override
                    public void onSuccess(@NonNull String imagePath) {
                        // Replace the original entry with the edited image at the same position
                        int indexUri = Constant.selectedList.indexOf(uri);
                        // Example: for the list [a, b, c] with uri b, the index is 1, b is removed
                        // and the edited path is inserted at 1, giving [a, edited, c]. If uri is
                        // absent, indexOf returns -1 and add throws. The exception is swallowed,
                        // the list keeps its old entries and dismiss is skipped, but the activity
                        // still finishes.
                        Constant.selectedList.remove(uri);
                        try {
                            Constant.selectedList.add(indexUri, UI.addFilePrefix(imagePath));
                            dismiss();
                        } catch (Exception ignored) {
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Hides the progress dialog shown at the start of save and shows the error
                        // message; the activity stays open.
                        dismiss();
                        UI.Toast(EditImageActivity.this, exception.getMessage());
                    }
                });
            } else {
                UI.Toast(this, getString(R.string.error_path_not_found));
            }
        }
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {
        // Runs when a placed text layer is picked for editing. It reopens the text dialog with
        // that layer's current text, then updates the same view with the new text and color.
        BottomSheetAddTextDialog editTextDialogFragment = new BottomSheetAddTextDialog(text, (inputText, newColorCode) -> {
            final TextStyleBuilder styleBuilder = new TextStyleBuilder();
            styleBuilder.withTextColor(newColorCode);
            mPhotoEditor.editText(rootView, inputText, styleBuilder);

        });
        editTextDialogFragment.show(getSupportFragmentManager(), editTextDialogFragment.getTag());
    }


    public void OnUndoClick(View view) {
        mPhotoEditor.undo();
    }

    public void OnRedoClick(View view) {
        mPhotoEditor.redo();
    }

    public void OnEraserClick(View view) {
        // Switches the brush to erase mode, so strokes remove drawing instead of adding color.
        mPhotoEditor.brushEraser();
    }

    public void OnMoreClick(View view) {
        brushPropertiesDialog.show(getSupportFragmentManager(), brushPropertiesDialog.getTag());
    }


    @Override
    public void onColorChanged(int colorCode) {
        // Kept in the shared Constant field so that OnBrushClick reapplies this color on later
        // brush taps.
        Constant.EDITOR_BRUSH_COLOR = colorCode;
        mPhotoEditor.setBrushColor(colorCode);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        mPhotoEditor.setOpacity(opacity);
    }

    @Override
    public void onBrushSizeChanged(int brushSize) {
        mPhotoEditor.setBrushSize(brushSize);
    }

    /**
     * These add, remove and change callbacks are required by OnPhotoEditorListener and need no
     * handling here.
     */
    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
    }

    @Override
    public void onFilterSelected(PhotoFilter photoFilter) {
        // Applies the chosen filter to the whole image.
        mPhotoEditor.setFilterEffect(photoFilter);
    }

    @Override
    public void onStickerClick(Bitmap bitmap) {
        // A tapped sticker is added as a new image layer, the same way as a gallery pick.
        mPhotoEditor.addImage(bitmap);
    }

    /**
     * Leaves without saving, so the edits are discarded and Constant.selectedList is not changed.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The back icon takes the same path as the system back button.
     */
    public void OnBackClick(View view) {
        onBackPressed();
    }
}
