package com.evlalio.imagetopdf.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from a 1080 x 1920 design: widths scale by screen width / 1080, heights by screen
 * height / 1920. getHeightAndWidth must run first.
 */
public class Resize {

    private static final int DESIGN_WIDTH = 1080;
    private static final int DESIGN_HEIGHT = 1920;

    /**
     * Both are 0 until getHeightAndWidth runs; before that every scaled size comes out 0.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Ad flag: SplashActivity sets 1, MyCreation sets 0.
     */
    public static int checkAds;

    /**
     * Stores the screen size in pixels for the scaling below.
     */
    public static void getHeightAndWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * The pixel value of a "_Npx" dimen (declared as "Npx"), i.e. N.
     */
    public static int getDimens(Context context, int dimenRes) {
        // A px dimen is not scaled by density, so "_50px" gives 50 on any screen.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = getParams(view);
        // On a 720-wide screen, a design width of 540 becomes 540 * 720 / 1080 = 360.
        params.width = scaleWidth(width);
        params.height = scaleHeight(height);
        view.setLayoutParams(params);
    }

    /**
     * With keepRatio the height scales by the width's factor too, so the design's proportions
     * (a square stays square) are kept.
     */
    public static void setSize(View view, int width, int height, boolean keepRatio) {
        if (!keepRatio) {
            setSize(view, width, height);
            return;
        }
        ViewGroup.LayoutParams params = getParams(view);
        params.width = scaleWidth(width);
        // On a 720 x 1600 screen, a 300 x 300 design becomes 200 x 250 without keepRatio. With
        // keepRatio it becomes 200 x 200.
        params.height = scaleWidth(height);
        view.setLayoutParams(params);
    }

    public static void setHeight(Context context, View view, int height) {
        // Unlike setSize, this reads the screen size again itself.
        getHeightAndWidth(context);
        ViewGroup.LayoutParams params = getParams(view);
        params.height = scaleHeight(height);
        view.setLayoutParams(params);
    }

    public static void setWidth(Context context, View view, int width) {
        getHeightAndWidth(context);
        ViewGroup.LayoutParams params = getParams(view);
        params.width = scaleWidth(width);
        view.setLayoutParams(params);
    }

    /**
     * Left and right scale by width, top and bottom by height; views without margin params are
     * left as they are.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = getParams(view);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(scaleWidth(left), scaleHeight(top), scaleWidth(right), scaleHeight(bottom));
            view.setLayoutParams(params);
        }
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(scaleWidth(left), scaleHeight(top), scaleWidth(right), scaleHeight(bottom));
    }

    public static float convertDpToPixel(float dp, Context context) {
        // For example, 8 dp at density 2 gives 16 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The root of a layout inflated without a parent has no params yet; it gets wrap-content
     * margin params.
     */
    private static ViewGroup.LayoutParams getParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The new params reach the view only through the setLayoutParams call each caller makes.
        return params != null ? params : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int scaleWidth(int width) {
        // Multiplying before dividing truncates only once: 100 * 720 / 1080 = 66.
        return width * screenWidth / DESIGN_WIDTH;
    }

    private static int scaleHeight(int height) {
        return height * screenHeight / DESIGN_HEIGHT;
    }
}
