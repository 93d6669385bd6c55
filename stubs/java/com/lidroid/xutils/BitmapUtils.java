// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: decodes a local image file in a worker
// thread, scaled down to the max size, and sets it on the ImageView on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Decodes the path as a local file on every call and keeps no memory or disk cache, unlike xUtils,
 * which also loads network URIs and caches decoded bitmaps.
 */
public class BitmapUtils {

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xUtils-bitmap");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BitmapSize mDefaultMaxSize;

    public BitmapUtils(Context context) {
        mDefaultMaxSize = BitmapCommonUtils.getScreenSize(context);
    }

    public void configDefaultBitmapMaxSize(BitmapSize maxSize) {
        mDefaultMaxSize = maxSize;
    }

    public void display(final ImageView imageView, final String path, BitmapDisplayConfig config) {
        final Bitmap.Config bitmapConfig = config.getBitmapConfig();
        final BitmapSize maxSize = config.getBitmapMaxSize() != null ? config.getBitmapMaxSize() : mDefaultMaxSize;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sampleSize = 1;
                // the largest power of two that keeps both sides at least the max size
                while (options.outWidth / (sampleSize * 2) >= Math.max(1, maxSize.getWidth())
                        && options.outHeight / (sampleSize * 2) >= Math.max(1, maxSize.getHeight())) {
                    sampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                options.inPreferredConfig = bitmapConfig;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }
}
