/*
 * Small replacement for the photo-editor library (com.image_editor), written for this app from
 * its callers: edits a PhotoEditorView (brush strokes, eraser, text and image overlays, undo and
 * redo, colour-matrix filters) and saves the composed picture as a PNG.
 */
package com.image_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The editing operations on a {@link PhotoEditorView}. Added overlays and finished strokes share
 * one history, so undo takes back the last of either and redo brings it back.
 */
public class PhotoEditor {

    private final Context context;
    private final PhotoEditorView parentView;
    private final BrushDrawingView drawingView;
    private final boolean pinchTextScalable;
    /** Overlay views and strokes, oldest first; the redo list holds what undo took, last on top. */
    private final List<Object> history = new ArrayList<>();
    private final List<Object> redoList = new ArrayList<>();
    private OnPhotoEditorListener listener;
    private int opacity = 100;

    private PhotoEditor(Builder builder) {
        context = builder.context;
        parentView = builder.parentView;
        drawingView = parentView.drawingView;
        drawingView.editor = this;
        pinchTextScalable = builder.pinchTextScalable;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        this.listener = listener;
    }

    /** On: a drag on the editor draws with the brush (not the eraser). Off: touches reach the overlays. */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        drawingView.drawingMode = brushDrawingMode;
        drawingView.brush.setXfermode(null);
    }

    /** The colour of the next strokes; ends the eraser. */
    public void setBrushColor(int color) {
        drawingView.brush.setXfermode(null);
        drawingView.brush.setColor(color);
        drawingView.brush.setAlpha(opacity * 255 / 100);
    }

    /** The opacity of the next strokes, 0 to 100. */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
        drawingView.brush.setAlpha(opacity * 255 / 100);
    }

    /** The width of the next strokes, in pixels. */
    public void setBrushSize(float size) {
        drawingView.brush.setStrokeWidth(size);
    }

    /** The next strokes erase earlier strokes (drawing mode goes on) until a colour or mode is set. */
    public void brushEraser() {
        drawingView.drawingMode = true;
        drawingView.brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** Adds a text in the middle; a tap on it calls onEditTextChangeListener with its text and colour. */
    public void addText(String text, int colorCode) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(colorCode);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditTextChangeListener(v, textView.getText().toString(), textView.getCurrentTextColor());
            }
        });
        if (pinchTextScalable) {
            ScaleGestureDetector detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector d) {
                    if (listener != null) listener.onStartViewChangeListener(ViewType.TEXT);
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * d.getScaleFactor());
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector d) {
                    if (listener != null) listener.onStopViewChangeListener(ViewType.TEXT);
                }
            });
            // Returns false, so that a tap still reaches the click listener.
            textView.setOnTouchListener((v, event) -> {
                detector.onTouchEvent(event);
                return false;
            });
        }
        addOverlay(textView, ViewType.TEXT);
    }

    /** Changes the text and the style of a text overlay (the view given to onEditTextChangeListener). */
    public void editText(View rootView, String text, TextStyleBuilder styleBuilder) {
        if (rootView instanceof TextView) {
            ((TextView) rootView).setText(text);
            styleBuilder.applyStyle((TextView) rootView);
        }
    }

    /** Adds an image (a sticker or a picked picture) in the middle, fitted into the editor. */
    public void addImage(Bitmap image) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(image);
        addOverlay(imageView, ViewType.IMAGE);
    }

    private void addOverlay(View view, ViewType viewType) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(view, params);
        record(view, viewType);
    }

    void onStrokeStarted() {
        if (listener != null) listener.onStartViewChangeListener(ViewType.BRUSH_DRAWING);
    }

    void onStrokeDone(BrushDrawingView.Stroke stroke) {
        if (listener != null) listener.onStopViewChangeListener(ViewType.BRUSH_DRAWING);
        record(stroke, ViewType.BRUSH_DRAWING);
    }

    /** A new change: it joins the history, and what undo took can no longer be redone. */
    private void record(Object item, ViewType viewType) {
        history.add(item);
        redoList.clear();
        if (listener != null) listener.onAddViewListener(viewType, history.size());
    }

    /** Takes back the last overlay or stroke; false when there is none. */
    public boolean undo() {
        if (history.isEmpty()) return false;
        Object item = history.remove(history.size() - 1);
        redoList.add(item);
        if (item instanceof View) {
            parentView.removeView((View) item);
        } else {
            drawingView.strokes.remove(item);
            drawingView.invalidate();
        }
        if (listener != null) listener.onRemoveViewListener(typeOf(item), history.size());
        return true;
    }

    /** Brings back the last overlay or stroke that undo took; false when there is none. */
    public boolean redo() {
        if (redoList.isEmpty()) return false;
        Object item = redoList.remove(redoList.size() - 1);
        history.add(item);
        if (item instanceof View) {
            // It keeps its layout params, so it comes back where it was, on top.
            parentView.addView((View) item);
        } else {
            drawingView.strokes.add((BrushDrawingView.Stroke) item);
            drawingView.invalidate();
        }
        if (listener != null) listener.onAddViewListener(typeOf(item), history.size());
        return true;
    }

    private static ViewType typeOf(Object item) {
        if (item instanceof TextView) return ViewType.TEXT;
        return item instanceof View ? ViewType.IMAGE : ViewType.BRUSH_DRAWING;
    }

    /** Shows the source image through the filter's colour matrix; NONE shows it as it is. */
    public void setFilterEffect(PhotoFilter filter) {
        ColorMatrix matrix = filter.getColorMatrix();
        if (matrix == null) {
            parentView.getSource().clearColorFilter();
        } else {
            parentView.getSource().setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    /**
     * Draws the editor as shown (filtered source, strokes, overlays) into a bitmap of its size and
     * writes it as a PNG to the path; then, if the settings say so, clears the overlays and strokes.
     */
    public void saveAsFile(String imagePath, SaveSettings saveSettings, OnSaveListener onSaveListener) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (!saveSettings.isTransparencyEnabled()) canvas.drawColor(Color.WHITE);
            parentView.draw(canvas);
            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Could not write " + imagePath);
                }
            }
        } catch (Exception e) {
            onSaveListener.onFailure(e);
            return;
        }
        if (saveSettings.isClearViewsEnabled()) clearAllViews();
        onSaveListener.onSuccess(imagePath);
    }

    private void clearAllViews() {
        for (Object item : history) {
            if (item instanceof View) parentView.removeView((View) item);
        }
        drawingView.strokes.clear();
        drawingView.invalidate();
        history.clear();
        redoList.clear();
    }

    public interface OnSaveListener {
        void onSuccess(@NonNull String imagePath);

        void onFailure(@NonNull Exception exception);
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;
        private boolean pinchTextScalable = true;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            parentView = photoEditorView;
        }

        /** Whether a pinch on a text overlay scales its text. */
        public Builder setPinchTextScalable(boolean pinchTextScalable) {
            this.pinchTextScalable = pinchTextScalable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
