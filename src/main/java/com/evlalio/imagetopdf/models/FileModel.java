package com.evlalio.imagetopdf.models;

/**
 * A file found on storage: its folder's name, its name and its path with the file prefix.
 */
public class FileModel {

    private final String directoryName;
    private final String fileName;
    /**
     * A String path carrying the file prefix, not an android Uri.
     */
    private final String uri;

    public FileModel(String directoryName, String fileName, String uri) {
        this.directoryName = directoryName;
        this.fileName = fileName;
        this.uri = uri;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUri() {
        return uri;
    }
}
