/*
 * Small replacement for the photo-editor library (com.image_editor), written for this app from
 * its callers: the filters that PhotoEditor.setFilterEffect applies, each a colour matrix.
 */
package com.image_editor;

import android.graphics.ColorMatrix;

/** A filter of the source image: a 4 x 5 colour matrix (rows R, G, B, A), none for NONE. */
public enum PhotoFilter {
    NONE(null),
    GRAY_SCALE(new float[]{
            0.213f, 0.715f, 0.072f, 0, 0,
            0.213f, 0.715f, 0.072f, 0, 0,
            0.213f, 0.715f, 0.072f, 0, 0,
            0, 0, 0, 1, 0}),
    // Grey, then tinted brown.
    SEPIA(new float[]{
            0.213f, 0.715f, 0.072f, 0, 0,
            0.202f, 0.679f, 0.068f, 0, 0,
            0.175f, 0.586f, 0.059f, 0, 0,
            0, 0, 0, 1, 0}),
    NEGATIVE(new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0}),
    BRIGHTNESS(new float[]{
            1, 0, 0, 0, 40,
            0, 1, 0, 0, 40,
            0, 0, 1, 0, 40,
            0, 0, 0, 1, 0}),
    // Spreads the channels by 1.5 around the middle (128).
    CONTRAST(new float[]{
            1.5f, 0, 0, 0, -64,
            0, 1.5f, 0, 0, -64,
            0, 0, 1.5f, 0, -64,
            0, 0, 0, 1, 0}),
    // Doubles the saturation: each channel moves away from the grey value as far again.
    SATURATE(new float[]{
            1.787f, -0.715f, -0.072f, 0, 0,
            -0.213f, 1.285f, -0.072f, 0, 0,
            -0.213f, -0.715f, 1.928f, 0, 0,
            0, 0, 0, 1, 0});

    private final float[] matrix;

    PhotoFilter(float[] matrix) {
        this.matrix = matrix;
    }

    /** A new colour matrix of this filter, or null for NONE. */
    public ColorMatrix getColorMatrix() {
        return matrix == null ? null : new ColorMatrix(matrix);
    }
}
