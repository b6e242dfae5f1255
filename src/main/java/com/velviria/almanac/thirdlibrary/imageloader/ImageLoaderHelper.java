/*
 * Wraps the shared Universal Image Loader instance as a lazily created singleton. init configures
 * that same global loader, so it must run before any display or load call through this helper.
 * Network downloads have their URI rewritten by ServerSetting.resolve before they are fetched.
 */
package com.velviria.almanac.thirdlibrary.imageloader;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoaderHelper {
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    private ImageLoaderHelper() {
        // This field refers to the same global loader that init configures, so configuration done
        // afterwards still applies through it.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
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
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        // Priority 3 sits below the normal thread priority of 5, so decoding threads yield to the
        // UI thread.
        builder.threadPriority(3);
        // Only one decoded size per URI is kept in memory. Requesting the same image at a new size
        // evicts the older bitmap.
        builder.denyCacheImageMultipleSizesInMemory();
        // Disk cache file names are the MD5 hash of the image URI.
        builder.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes, which is 50 MiB of disk cache.
        builder.diskCacheSize(50 * 1024 * 1024);
        builder.defaultDisplayImageOptions(defaultOptions);
        // LIFO loads the most recently requested images first, which suits fast list scrolling.
        builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        builder.writeDebugLogs();
        // pictures come from the server setting's host, like every other request
        builder.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context) {
            @Override
            protected java.io.InputStream getStreamFromNetwork(String imageUri, Object extra) throws java.io.IOException {
                // Only http and https URIs reach this method; file, asset and drawable schemes go
                // through the base class unchanged. Cache keys still come from the unresolved URI
                // passed to displayImage or loadImage.
                return super.getStreamFromNetwork(com.velviria.base.http.ServerSetting.resolve(imageUri), extra);
            }
        });
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(builder.build());
    }

    public void displayImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView);
    }

    public void loadImage(String url, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        imageLoader.loadImage(url, listener);
    }

    public void loadImage(String url, com.nostra13.universalimageloader.core.DisplayImageOptions options, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        imageLoader.loadImage(url, options, listener);
    }

    public com.nostra13.universalimageloader.cache.disc.DiskCache getCache() {
        return imageLoader.getDiskCache();
    }

    private static final class SingletonHolder {
        private static final ImageLoaderHelper instance = new ImageLoaderHelper();
    }
}
