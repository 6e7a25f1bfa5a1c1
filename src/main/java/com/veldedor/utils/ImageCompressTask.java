package com.veldedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Scales an image file down to at most {@link #MAX_SIDE} pixels a side and writes it as a JPEG in
 * the cache folder on a background thread, then reports the new path on the main thread (the
 * original path if compressing fails).
 */
public class ImageCompressTask {

    private static final int MAX_SIDE = 1280;
    /**
     * One shared thread for all instances, so compressions run one at a time in the order they
     * were started.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private final Context context;
    private OnCompressListener onCompressListener;

    public ImageCompressTask(Context context) {
        // The application context keeps a queued task from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public void setOnCompressListener(OnCompressListener onCompressListener) {
        this.onCompressListener = onCompressListener;
    }

    public void execute(final String path) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final String result = compress(path);
            // The listener is read when the result is posted, so one set after execute still
            // receives it, and one cleared before then gets nothing.
            mainHandler.post(() -> {
                if (onCompressListener != null) {
                    onCompressListener.onCompressed(result);
                }
            });
        });
    }

    private String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Only powers of two are used. For example, 4000x3000 halves to 2000 and then to 1000,
        // giving inSampleSize 4 and about 1000x750.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable or non-image file also ends here. Its bounds are -1, so the loop stops at
        // once and the original path is returned.
        if (bitmap == null) {
            return path;
        }
        // The cache folder may be cleared by the system, so use the returned path soon.
        File file = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getPath();
        } catch (IOException e) {
            AppLogger.logException("ImageCompressTask", e);
            return path;
        } finally {
            // Recycled in every outcome, after compress has finished writing.
            bitmap.recycle();
        }
    }

    /**
     * Receives the path of the compressed copy.
     */
    public interface OnCompressListener {
        void onCompressed(String compressPath);
    }
}
