/*
 * Small replacement for the photo-editor library (com.image_editor), written for this app from
 * its callers: the kinds of things the editor adds to the picture.
 */
package com.image_editor;

/** What an editor change is about, as told to {@link OnPhotoEditorListener}. */
public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE
}
