package com.evlalio.imagetopdf.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that can draw a rectangular border of a given width and colour around its edge
 * (the page border preview).
 */
public class BorderImageView extends AppCompatImageView {

    private final Paint paint = new Paint();
    private boolean rectangleView;
    private int borderWidth;

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke style draws only the outline; a fill would paint over the whole image.
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setRectangleView(boolean rectangleView) {
        this.rectangleView = rectangleView;
        invalidate();
    }

    /**
     * In pixels; 0 draws no border.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        paint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is drawn after the image, so it lies on top of it.
        super.onDraw(canvas);
        // A width of 0 or less draws nothing, even when the rectangle view is on.
        if (rectangleView && borderWidth > 0) {
            paint.setStrokeWidth(borderWidth);
            // The stroke is centred on the rectangle, so it is inset by half its width to stay
            // inside the view.
            float half = borderWidth / 2f;
            // With borderWidth 10 the rectangle runs from 5 to width - 5, so the stroke covers
            // pixels 0 to 10 at each edge.
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
        }
    }
}
