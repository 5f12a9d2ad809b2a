package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public static byte[] readBytes(String path, Context context) throws IOException {
        return toByteArray(new FileInputStream(path));
    }

    /**
     * Null when the file exists but cannot be read to the end.
     */
    public static byte[] getBytesFromFile(String path, Context context) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(path);
        try {
            return toByteArray(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The rotation that the picture's EXIF orientation asks for, in degrees.
     */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getRotationDegree(String path) {
        return readPictureDegree(path);
    }

    /**
     * The power of two to decode a picture of that size at, so that its longer side is at most
     * 2048 pixels and a camera photo and its rotated copy fit in memory.
     */
    public static int uploadSampleSize(int width, int height) {
        int sampleSize = 1;
        while (Math.max(width, height) / sampleSize > 2048) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Appends the text to the named file in external storage.
     */
    public static void writeFile(String fileName, String content) {
        try {
            FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), fileName), true);
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            LogUtils.warn(e.toString());
        }
    }

    /**
     * Deletes what the directory holds, and the directory itself when deleteSelf is set.
     */
    public static void delete(String path, boolean deleteSelf) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getAbsolutePath(), true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    public static void clearDirectory(String path, boolean deleteSelf) {
        delete(path, deleteSelf);
    }
}
