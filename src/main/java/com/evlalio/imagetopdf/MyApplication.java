package com.evlalio.imagetopdf;

import android.app.Application;
import android.graphics.Color;

import com.evlalio.imagetopdf.constant.Constant;

/**
 * Sets the values that Constant leaves unassigned and starts the app-open ads.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        // Application.onCreate runs before any activity, so every screen sees these values set.
        super.onCreate();
        // BottomEditTextDialog tells its modes apart by these titles.
        Constant.BOTTOM_SHEET_FONT_SIZE = getString(R.string.bottom_sheet_font_size);
        Constant.BOTTOM_SHEET_RENAME = getString(R.string.bottom_sheet_rename);
        Constant.BOTTOM_SHEET_SET_PASSWORD = getString(R.string.bottom_sheet_set_password);
        // 0 would be transparent: text and brush start black.
        Constant.EDITOR_TEXT_COLOR = Color.BLACK;
        Constant.EDITOR_BRUSH_COLOR = Color.BLACK;
        // The manager registers itself with the application and the process lifecycle, so no
        // reference needs keeping.
        new AppOpenManager(this);
    }
}
