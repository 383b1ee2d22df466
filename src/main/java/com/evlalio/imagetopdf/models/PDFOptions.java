/*
 * Holds each setting as a plain field with a getter and usually a setter. Most have defaults set
 * at declaration: an A4 page, aspect-ratio scaling, a white page and black 11-point text. The Uri
 * is stored as text and colours as ints, so the whole object serializes, and getFileUri parses the
 * text again on each call. The master password, watermark flag, watermark and page number style
 * have no setter in this class.
 */
package com.evlalio.imagetopdf.models;

import android.graphics.Color;
import android.net.Uri;

import com.evlalio.imagetopdf.constant.Constant;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Settings of one PDF to create, edited by the sheets and read by PDFActions. Serializable, so
 * ImageToPDF can hand it to ViewActivity.
 */
public class PDFOptions implements Serializable {

    /**
     * Null until set.
     */
    private String fileName;
    /**
     * A name that iText's PageSize.getRectangle knows.
     */
    private String pageSize = "A4";
    private String imageScaleType = Constant.IMAGE_SCALE_TYPE_ASPECT_RATIO;
    /**
     * Compression quality 0 to 100 as typed; empty means Constant.DEFAULT_COMPRESSION_RATIO.
     */
    private String qualityString = "";
    /**
     * Zero by default, like the four margins below.
     */
    private int borderWidth;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    /**
     * Starts empty; setImagesUri swaps in the given list by reference rather than copying its
     * items.
     */
    private ArrayList<String> imagesUri = new ArrayList<>();
    /**
     * Kept as text, since Uri is not Serializable.
     */
    private String fileUri;
    /**
     * Null until set.
     */
    private String finalOutputPath;
    private int pageColor = Color.WHITE;
    private int fontColor = Color.BLACK;
    private int fontSize = 11;
    /**
     * A radio button id of bottom_font_family_dialog; 0 (none) means Times Roman.
     */
    private int fontId;
    /**
     * Null until set; whether it is applied is held separately in passwordProtected, which starts
     * false.
     */
    private String password;
    private boolean passwordProtected;
    /**
     * Taken from Constant when the object is created and never changed. It is a final instance
     * field, so every instance carries the same value, and it is serialized with the rest.
     */
    private final String masterPassword = Constant.MASTER_PASSWORD;
    /**
     * False by default, with watermark null until it is assigned.
     */
    private boolean watermarkAdded;
    private Watermark watermark;
    /**
     * Null prints no page numbers.
     */
    private String pageNumStyle;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getImageScaleType() {
        return imageScaleType;
    }

    public void setImageScaleType(String imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    public String getQualityString() {
        return qualityString;
    }

    public void setQualityString(String qualityString) {
        this.qualityString = qualityString;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public ArrayList<String> getImagesUri() {
        return imagesUri;
    }

    public void setImagesUri(ArrayList<String> imagesUri) {
        this.imagesUri = imagesUri;
    }

    public Uri getFileUri() {
        // An unset fileUri gives null here, instead of passing null to Uri.parse.
        return fileUri == null ? null : Uri.parse(fileUri);
    }

    public void setFileUri(Uri fileUri) {
        // The argument must be non-null, since toString is called on it.
        this.fileUri = fileUri.toString();
    }

    public String getFinalOutputPath() {
        return finalOutputPath;
    }

    public void setFinalOutputPath(String finalOutputPath) {
        this.finalOutputPath = finalOutputPath;
    }

    public int getPageColor() {
        return pageColor;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPasswordProtected() {
        return passwordProtected;
    }

    public void setPasswordProtected(boolean passwordProtected) {
        this.passwordProtected = passwordProtected;
    }

    public String getMasterPassword() {
        return masterPassword;
    }

    public boolean isWatermarkAdded() {
        return watermarkAdded;
    }

    public Watermark getWatermark() {
        return watermark;
    }

    public String getPageNumStyle() {
        return pageNumStyle;
    }
}
