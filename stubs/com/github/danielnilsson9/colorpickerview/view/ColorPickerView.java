// Replacement for danielnilsson9's colour picker view (not served here): a saturation/value
// square for the current hue and a hue bar beside it; a touch picks the colour under it.
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks an opaque colour: across the square saturation grows, down it value falls; the bar on the
 * right runs through the hues. setColor moves the markers without telling the listener.
 */
public class ColorPickerView extends View {

    private final float[] hsv = {0f, 0f, 0f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;
    private boolean touchingHue;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(4f);
    }

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        // The same colour coming back (e.g. through a hex field) keeps the hue of a grey or black.
        if (color == this.color)
            return;
        this.color = color;
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    /** The square's right edge; the hue bar takes the last eighth of the width. */
    private float squareRight() {
        return getWidth() * 0.85f;
    }

    private float barLeft() {
        return getWidth() * 0.875f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = squareRight(), h = getHeight();
        int pure = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader saturation = new LinearGradient(0, 0, right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP);
        Shader value = new LinearGradient(0, 0, 0, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, right, h, paint);

        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++)
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        paint.setShader(new LinearGradient(0, 0, 0, h, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(barLeft(), 0, getWidth(), h, paint);

        marker.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(hsv[1] * right, (1f - hsv[2]) * h, 12f, marker);
        float hueY = (1f - hsv[0] / 360f) * h;
        marker.setColor(Color.BLACK);
        canvas.drawRect(barLeft(), hueY - 3f, getWidth(), hueY + 3f, marker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)
            return super.onTouchEvent(event);
        // Keeps the bottom sheet from taking a vertical drag away from the picker.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (action == MotionEvent.ACTION_DOWN)
            touchingHue = event.getX() > squareRight();
        float y = clamp(event.getY() / getHeight());
        if (touchingHue) {
            hsv[0] = (1f - y) * 360f % 360f;
        } else {
            hsv[1] = clamp(event.getX() / squareRight());
            hsv[2] = 1f - y;
        }
        // A touch gives an opaque colour here, dropping any alpha from setColor. The library's
        // view keeps the alpha.
        color = Color.HSVToColor(hsv);
        invalidate();
        if (listener != null)
            listener.onColorChanged(color);
        return true;
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
