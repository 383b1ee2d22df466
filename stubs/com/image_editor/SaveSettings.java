/*
 * Small replacement for the photo-editor library (com.image_editor), written for this app from
 * its callers: the options of PhotoEditor.saveAsFile.
 */
package com.image_editor;

/** How the edited picture is saved. */
public class SaveSettings {

    private final boolean clearViewsEnabled;
    private final boolean transparencyEnabled;

    private SaveSettings(Builder builder) {
        clearViewsEnabled = builder.clearViewsEnabled;
        transparencyEnabled = builder.transparencyEnabled;
    }

    /** Whether the overlays and strokes are cleared from the editor once saved. */
    public boolean isClearViewsEnabled() {
        return clearViewsEnabled;
    }

    /** Whether uncovered parts stay transparent; otherwise they are saved white. */
    public boolean isTransparencyEnabled() {
        return transparencyEnabled;
    }

    public static class Builder {
        private boolean clearViewsEnabled = true;
        private boolean transparencyEnabled = true;

        public Builder setClearViewsEnabled(boolean clearViewsEnabled) {
            this.clearViewsEnabled = clearViewsEnabled;
            return this;
        }

        public Builder setTransparencyEnabled(boolean transparencyEnabled) {
            this.transparencyEnabled = transparencyEnabled;
            return this;
        }

        public SaveSettings build() {
            return new SaveSettings(this);
        }
    }
}
