package com.evlalio.imagetopdf.models;

import android.net.Uri;

/**
 * One created PDF as MyCreation lists it.
 */
public class PDFModel {

    private final String fileName;
    /**
     * In KB.
     */
    private final double fileSize;
    /**
     * Last-modified time in milliseconds.
     */
    private final long fileDate;
    private final Uri fileUri;
    private final boolean isNew;
    /**
     * Set once the user typed it for an encrypted file; null otherwise.
     */
    private String password;

    public PDFModel(String fileName, double fileSize, long fileDate, Uri fileUri, boolean isNew) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileDate = fileDate;
        this.fileUri = fileUri;
        this.isNew = isNew;
    }

    public String getFileName() {
        return fileName;
    }

    public double getFileSize() {
        return fileSize;
    }

    public long getFileDate() {
        return fileDate;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
