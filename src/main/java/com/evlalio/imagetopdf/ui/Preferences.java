package com.evlalio.imagetopdf.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlalio.imagetopdf.constant.Constant;

/**
 * The "new" flag of each created PDF, keyed by its name.
 */
public class Preferences {

    private static SharedPreferences get(Context context) {
        // The same file that PreferenceManager.getDefaultSharedPreferences opens, so flags written
        // either way are shared.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A file whose flag was never stored counts as new.
     */
    public static boolean getIsNewFile(Context context, String name) {
        // Keyed by the file name, so a renamed file has no stored flag and counts as new again.
        return get(context).getBoolean(Constant.DEFAULT_PREFERENCE_NEW + name, true);
    }

    /**
     * apply updates memory at once and writes to disk in the background.
     */
    public static void setIsNewFile(Context context, String name, boolean isNew) {
        get(context).edit().putBoolean(Constant.DEFAULT_PREFERENCE_NEW + name, isNew).apply();
    }

    public static void removeNewFilePrefs(Context context, String name) {
        get(context).edit().remove(Constant.DEFAULT_PREFERENCE_NEW + name).apply();
    }
}
