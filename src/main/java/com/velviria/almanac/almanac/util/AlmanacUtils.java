/*
 * Helpers for the almanac screens: choosing the calendar to show from an intent's ext_data time,
 * and loading a banner image into a button scaled to a fixed drawable's size.
 */
package com.velviria.almanac.almanac.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.model.BannerConfig;
import com.velviria.almanac.common.time.DateUtils;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;

/**
 * 对黄历的一些逻辑进行封装
 */

public class AlmanacUtils {

    /**
     * 日历帮助类，处理日历Intent
     */
    public static Calendar resolveCalendar(Calendar currentCal, Intent intent) {
        Calendar cal = currentCal;
        if (intent != null) {
            long extraData = intent.getLongExtra("ext_data", 0);
            // An ext_data of 0 counts as absent. A nonzero value replaces currentCal only when
            // currentCal is null or on another day; on the same day the passed-in object is
            // returned unchanged, keeping its own time of day. With no intent or no value, a null
            // currentCal becomes now.
            if (0 != extraData) {
                cal = Calendar.getInstance();
                cal.clear();
                cal.setTimeInMillis(extraData);
                if (null == currentCal) {
                    currentCal = cal;
                } else if (!DateUtils.isSameDay(currentCal, cal)) {
                    currentCal = cal;
                }
            } else if (null == currentCal) {
                currentCal = Calendar.getInstance();
            }
        } else if (null == currentCal) {
            currentCal = Calendar.getInstance();
        }
        return currentCal;
    }

    /**
     * 加载banner图片，并将图片缩放为main_menu_choujiang图片的尺寸
     * @param imageButton 显示banner图片的ImageButton
     */
    public static void loadBannerImage(final Context context,final ImageButton imageButton, BannerConfig config) {
        if(null==config||TextUtils.isEmpty(config.image)){
            return;
        }
        // Kept in memory only, never written to the disk cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).build();
        ImageLoaderHelper.getInstance().loadImage(config.image, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // The loaded bitmap is stretched to the reference drawable's exact pixel size
                // without filtering, so aspect ratio is not kept: a 600×200 image with a 300×150
                // reference becomes 300×150. The drawable must be a BitmapDrawable for the cast to
                // succeed.
                Drawable drawable = ResourceHelper.getDrawable(R.drawable.main_menu_choujiang);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                loadedImage = Bitmap.createScaledBitmap(loadedImage, bitmap.getWidth(), bitmap.getHeight(), false);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), loadedImage);
                imageButton.setImageDrawable(bitmapDrawable);

            }
        });
    }

}
