/*
 * Immutable value holding the text, angle, font family, size, style and colour of a watermark, all
 * set once in the constructor. PDFOptions holds one, so this class must serialize for PDFOptions
 * to serialize.
 */
package com.evlalio.imagetopdf.models;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;

import java.io.Serializable;

/**
 * Text drawn across every page by WatermarkPageEvent.
 */
public class Watermark implements Serializable {

    private final String watermarkText;
    /**
     * In degrees.
     */
    private final int rotationAngle;
    /**
     * A Java enum serializes by its constant name, so this field needs no conversion.
     */
    private final Font.FontFamily fontFamily;
    private final int textSize;
    /**
     * An iText Font style, e.g. Font.BOLD.
     */
    private final int fontStyle;
    /**
     * ARGB, kept as an int because BaseColor is not Serializable.
     */
    private final int textColor;

    public Watermark(String watermarkText, int rotationAngle, Font.FontFamily fontFamily, int textSize, int fontStyle, int textColor) {
        this.watermarkText = watermarkText;
        this.rotationAngle = rotationAngle;
        this.fontFamily = fontFamily;
        this.textSize = textSize;
        this.fontStyle = fontStyle;
        this.textColor = textColor;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public Font.FontFamily getFontFamily() {
        return fontFamily;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public BaseColor getTextColor() {
        // Builds a new BaseColor from the stored ARGB int on each call, so a caller changing the
        // returned object leaves this watermark unchanged.
        return new BaseColor(textColor);
    }
}
