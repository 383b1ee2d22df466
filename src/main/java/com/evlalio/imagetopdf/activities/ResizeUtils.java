package com.evlalio.imagetopdf.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Sizes the rating dialog's views from a 1080 x 1920 design.
 */
public class ResizeUtils {

    /**
     * Width scales by screen width / 1080, height by screen height / 1920.
     */
    public static void SetUILinear(Context context, View view, int width, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Multiplying before dividing keeps integer precision: 540 on a 720-px-wide screen gives
        // 540 * 720 / 1080 = 360.
        setParams(view, width * screenWidth / 1080, height * screenHeight / 1920);
    }

    /**
     * Both sides scale by screen width / 1080, so a square design stays square on any screen.
     */
    public static void SetUILinearVivo(Context context, View view, int width, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For example, 200 x 200 on a 1440-px-wide screen gives 266 x 266, since the integer
        // division drops the .67.
        setParams(view, width * screenWidth / 1080, height * screenWidth / 1080);
    }

    /**
     * Keeps the view's own params (its parent's type) when it has them.
     */
    private static void setParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // Falls back to LinearLayout params only when the view has none yet.
            params = new LinearLayout.LayoutParams(width, height);
        }
        // Existing params keep their margins and weight; only the size changes.
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
