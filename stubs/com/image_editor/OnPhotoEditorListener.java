/*
 * Small replacement for the photo-editor library (com.image_editor), written for this app from
 * its callers: the callbacks of the editor (EditImageActivity implements them).
 */
package com.image_editor;

import android.view.View;

/** Hears what happens in a {@link PhotoEditor}. */
public interface OnPhotoEditorListener {

    /** A text overlay was tapped: its view, its current text and colour. */
    void onEditTextChangeListener(View rootView, String text, int colorCode);

    /** An overlay or stroke was added (or brought back by redo); the count of them now. */
    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    /** An overlay or stroke was removed by undo; the count of them left. */
    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    /** A stroke or a text pinch has started. */
    void onStartViewChangeListener(ViewType viewType);

    /** A stroke or a text pinch has ended. */
    void onStopViewChangeListener(ViewType viewType);
}
