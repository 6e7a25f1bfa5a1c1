package com.veldedor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes the files that photos are written to: the camera's output file (under a FileProvider path)
 * and local copies of picked or cropped images.
 */
public class ImageFileHelper {

    private final Context context;

    public ImageFileHelper(Context context) {
        this.context = context;
    }

    /**
     * Creates a new empty image file in the app's pictures folder (the files folder when external
     * storage is missing), or returns null if it cannot be created.
     */
    public File createImageFile() {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = context.getFilesDir();
        }
        try {
            // createTempFile adds a random part to the name, so names stay unique even within one
            // millisecond. The file exists and is empty on return.
            return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", folder);
        } catch (IOException e) {
            AppLogger.logException("ImageFileHelper", e);
            return null;
        }
    }

    /**
     * Returns a readable local file for the uri: the file itself for a file uri, otherwise a copy in
     * the cache folder; null when the content cannot be read.
     */
    public static File getFileFromUri(Context context, ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // File uris are used in place, not copied, so the returned file may lie outside the
            // app's folders.
            return new File(uri.getPath());
        }
        // Each call makes a new copy in the cache folder, named by the time.
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // Both streams are closed on every path, including the early return for a null input.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (IOException e) {
            AppLogger.logException("ImageFileHelper", e);
            return null;
        }
    }
}
