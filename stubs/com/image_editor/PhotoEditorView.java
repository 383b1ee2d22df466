/*
 * Small replacement for the photo-editor library (com.image_editor), written for this app from
 * its callers: the view that holds the picture being edited, the brush layer above it and the
 * overlays (texts and images) that PhotoEditor adds above that.
 */
package com.image_editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The editing surface. Child 0 is the source image, child 1 the brush layer, every later child an
 * overlay added through {@link PhotoEditor}, in the order added.
 */
public class PhotoEditorView extends RelativeLayout {

    private final ImageView source;
    final BrushDrawingView drawingView;

    public PhotoEditorView(Context context) {
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        drawingView = new BrushDrawingView(context);
        addView(drawingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The image being edited (the app loads it with Glide). */
    public ImageView getSource() {
        return source;
    }

    /** While the brush is on, every touch draws, also one that starts on an overlay. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drawingView.drawingMode;
    }

    /** The brush layer fills this view, so the event's coordinates are its own. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return drawingView.onTouchEvent(event);
    }
}
