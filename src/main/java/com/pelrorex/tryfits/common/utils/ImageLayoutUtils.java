package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Sizes for showing a picture across the screen width.
 */
public class ImageLayoutUtils {

    public static int getScreenWidth(Context context) {
        return FontUtils.getScreenWidth(context);
    }

    /**
     * The bitmap's height when it is shown at the screen width.
     */
    public static int getScaledHeight(Bitmap bitmap, Context context) {
        return (int) ((long) bitmap.getHeight() * getScreenWidth(context) / Math.max(1, bitmap.getWidth()));
    }

    public static int measureBitmap(Bitmap bitmap, Context context) {
        return getScaledHeight(bitmap, context);
    }

    /**
     * Cuts the middle out of the bitmap so that its height is to its width as height is to
     * fullHeight (the height a square picture takes). The bitmap is kept whole when it is not
     * taller than that; recycle frees the source when a new bitmap was cut.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, boolean recycle, int height, int fullHeight) {
        int width = bitmap.getWidth();
        int cropHeight = (int) ((long) width * height / Math.max(1, fullHeight));
        if (cropHeight <= 0 || cropHeight >= bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - cropHeight) / 2, width, cropHeight);
        if (recycle && cropped != bitmap) {
            bitmap.recycle();
        }
        return cropped;
    }
}
