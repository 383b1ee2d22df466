package com.evlalio.imagetopdf.models;

/**
 * An image of the device: its folder's name and its path with the file prefix.
 */
public class GalleryModel {

    private final String directoryName;
    /**
     * Keeps the file prefix; UI.removeFilePrefix gives a plain path.
     */
    private final String path;
    /**
     * Its place in the selection; -1 when not chosen.
     */
    private final int position;
    /**
     * Only meaningful together with position, which is -1 when this is false.
     */
    private final boolean selected;

    public GalleryModel(String directoryName, String path, int position, boolean selected) {
        this.directoryName = directoryName;
        this.path = path;
        this.position = position;
        this.selected = selected;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public String getPath() {
        return path;
    }
}
