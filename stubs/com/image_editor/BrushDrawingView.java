/*
 * Small replacement for the photo-editor library (com.image_editor), written for this app from
 * its callers: the brush layer of PhotoEditorView, where a drag draws a stroke.
 */
package com.image_editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the strokes, oldest first, in a layer of its own, so that an eraser stroke (a CLEAR paint)
 * clears earlier strokes and not the picture below. Touches are taken only in drawing mode.
 */
class BrushDrawingView extends View {

    /** The paint of the next stroke; PhotoEditor sets its colour, size, opacity and eraser. */
    final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    final List<Stroke> strokes = new ArrayList<>();
    boolean drawingMode;
    PhotoEditor editor;
    private Stroke current;

    BrushDrawingView(Context context) {
        super(context);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setColor(Color.BLACK);
        brush.setStrokeWidth(25);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Stroke stroke : strokes) canvas.drawPath(stroke.path, stroke.paint);
        if (current != null) canvas.drawPath(current.path, current.paint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingMode) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(new Path(), new Paint(brush));
                current.path.moveTo(x, y);
                editor.onStrokeStarted();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    // A tap without moving leaves a dot (round cap).
                    current.path.lineTo(x, y);
                    strokes.add(current);
                    editor.onStrokeDone(current);
                    current = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** One drag: its path and the paint it was drawn with. */
    static final class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }
}
