package com.evlalio.imagetopdf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.evlalio.imagetopdf.constant.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for messages, paths, dates and sizes.
 */
public class UI {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds "file://" only when the path does not carry it yet.
     */
    public static String addFilePrefix(String path) {
        // Safe to call twice: a path that already has the prefix comes back unchanged.
        return path.startsWith(Constant.FILE_PREFIX) ? path : Constant.FILE_PREFIX + path;
    }

    public static String removeFilePrefix(String path) {
        // Removes only one leading prefix; any other path is returned as it was.
        return path.startsWith(Constant.FILE_PREFIX) ? path.substring(Constant.FILE_PREFIX.length()) : path;
    }

    /**
     * The app's folder on external storage, ending in a separator, e.g. "/sdcard/Image to PDF/".
     */
    public static String getDefaultStorageLocation() {
        // The storage path has no trailing separator, so Constant.DIRECTORY_SAVE supplies both
        // separators.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + Constant.DIRECTORY_SAVE;
    }

    /**
     * For example "05 Mar 2024".
     */
    public static String getDateInDefaultFormat(long millis) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. The month name
        // follows the device language.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Below 1024 KB the size shows in KB, else in MB, with two decimals: "512.00 KB", "2.50 MB".
     */
    public static String getSize(double kb) {
        if (kb < Constant.ONE_MB_IN_KB) {
            // Locale.US keeps the decimal point a dot in every language. For example, 1536 KB
            // gives "1.50 MB".
            return String.format(Locale.US, "%.2f %s", kb, Constant.KB);
        }
        return String.format(Locale.US, "%.2f %s", kb / Constant.ONE_MB_IN_KB, Constant.MB);
    }

    /**
     * Decodes an asset given as "file:///android_asset/NAME"; null when it cannot be read.
     */
    public static Bitmap getBitmapFromAssets(Context context, String path) {
        // The prefix is removed wherever it appears; a path without it opens as a plain asset
        // name. decodeStream returns null for data that is not an image.
        try (InputStream stream = context.getAssets().open(path.replace(ASSET_PREFIX, ""))) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
