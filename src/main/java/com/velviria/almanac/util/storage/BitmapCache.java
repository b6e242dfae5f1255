package com.velviria.almanac.util.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmaps kept on disk in FileDirs.getImageDir under a key. */
public class BitmapCache {

    /** Writes the bitmap as key.png; false when there is nothing to write or writing fails. */
    public static boolean save(Context context, Bitmap bitmap, String key) {
        if (bitmap == null || key == null) {
            return false;
        }
        File file = new File(FileDirs.getImageDir(context), key + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The bitmap saved under key, or null. */
    public static Bitmap load(Context context, String key) {
        File file = new File(FileDirs.getImageDir(context), key + ".png");
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
