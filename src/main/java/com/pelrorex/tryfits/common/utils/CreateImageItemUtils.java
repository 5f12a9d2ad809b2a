package com.pelrorex.tryfits.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked picture into a file path.
 */
public class CreateImageItemUtils {
    private final Context context;

    public CreateImageItemUtils(Context context) {
        this.context = context;
    }

    /**
     * A file uri gives its path; a content uri the file the media store names, or else a copy of
     * its bytes in the cache directory. Null when it cannot be read.
     */
    public String getImagePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        } catch (RuntimeException e) {
            // a provider may refuse the DATA column: copy the bytes below
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            } catch (RuntimeException e) {
                // no DATA column: copy the bytes below
            } finally {
                cursor.close();
            }
        }
        File copy = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(copy);
            try {
                out.write(FileUtils.toByteArray(in));
            } finally {
                out.close();
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A picture the user picked.
     */
    public static class ImageItem {
        private final String path;

        public ImageItem(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
