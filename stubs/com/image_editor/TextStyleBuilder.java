/*
 * Small replacement for the photo-editor library (com.image_editor), written for this app from
 * its callers: the style that PhotoEditor.editText gives a text overlay.
 */
package com.image_editor;

import android.widget.TextView;

/** Style of a text overlay; only what is set is applied. */
public class TextStyleBuilder {

    private Integer textColor;

    public TextStyleBuilder withTextColor(int color) {
        textColor = color;
        return this;
    }

    /** Gives the text view the style set here. */
    void applyStyle(TextView textView) {
        if (textColor != null) textView.setTextColor(textColor);
    }
}
