package com.velviria.almanac.thirdlibrary.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Process-wide singleton. SingletonHolder creates the instance lazily on first getInstance() call,
 * and class loading makes that creation thread-safe.
 */
public class ImageLoaderHelper {
    private com.nostra13.universalimageloader.core.d_2 imageLoader;

    private ImageLoaderHelper() {
        imageLoader = com.nostra13.universalimageloader.core.d_2.a();
    }

    public static ImageLoaderHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        com.nostra13.universalimageloader.core.c_2 defaultOptions = new com.nostra13.universalimageloader.core.c_2.a_2()
                .a(true)
                .b(true)
                .a();
        com.nostra13.universalimageloader.core.e_2.a_2 builder = new com.nostra13.universalimageloader.core.e_2.a_2(context);
        builder.a(3);
        builder.a();
        builder.a(new com.nostra13.universalimageloader.a.a.b.c());
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        builder.b(50 * 1024 * 1024);
        builder.a(defaultOptions);
        // LIFO makes the most recently queued load run first.
        builder.a(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        builder.b();
        // Configures the shared instance reached through the same static accessor the constructor
        // stored.
        com.nostra13.universalimageloader.core.d_2.a().a(builder.c());
    }

    public void displayImage(String url, ImageView imageView) {
        imageLoader.a(url, imageView);
    }

    public void loadImage(String url, com.nostra13.universalimageloader.core.d.a_2 listener) {
        imageLoader.a(url, listener);
    }

    public void loadImage(String url, com.nostra13.universalimageloader.core.c_2 options, com.nostra13.universalimageloader.core.d.a_2 listener) {
        imageLoader.a(url, options, listener);
    }

    public com.nostra13.universalimageloader.a.a.b_2 getCache() {
        return imageLoader.b();
    }

    private static final class SingletonHolder {
        private static final ImageLoaderHelper instance = new ImageLoaderHelper();
    }
}
