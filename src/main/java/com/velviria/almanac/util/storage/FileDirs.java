package com.velviria.almanac.util.storage;

import android.content.Context;

import java.io.File;

/** The app's own folders. */
public class FileDirs {

    /** images/ under the app's external files folder, or under its internal one when there is none. */
    public static File getImageDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "images");
        dir.mkdirs();
        return dir;
    }
}
