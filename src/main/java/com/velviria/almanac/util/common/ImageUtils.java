package com.velviria.almanac.util.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads an image file scaled down to about the size it is shown at.
 */
public class ImageUtils {

    /** The image at path, sampled down while it stays larger than width x height; null if unreadable. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
