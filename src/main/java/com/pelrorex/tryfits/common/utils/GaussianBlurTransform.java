/*
 * Blurs a bitmap for Glide by box-blurring a copy of its pixels three times in each direction,
 * passing them back and forth between two int arrays. The Builder only carries the radius, 10 by
 * default, into the private constructor.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs the image: three box blurs of the radius in a row come close to a Gaussian blur.
 */
public class GaussianBlurTransform extends BitmapTransformation {
    private final int radius;

    private GaussianBlurTransform(Context context, float radius) {
        super(context);
        // Rounding, then a floor of 1: 2.4 gives 2 and 0.3 gives 1, so the window spans at least
        // three pixels.
        this.radius = Math.max(1, Math.round(radius));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so the finished result ends up in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        // The output has the source's size; outWidth and outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its neighbours along lines of the given length; step is the
     * distance between neighbours and lineStep between lines. Edges repeat the border pixel.
     */
    private void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        // A radius of 10 averages 21 pixels.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the running sums with the window around index 0; indices below 0 read the
            // first pixel.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                // Alpha uses the unsigned shift so the top byte of an opaque pixel stays positive.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                // Slides the window one step: the pixel falling out on the left is subtracted and
                // the next one on the right added, so each output costs the same work whatever the
                // radius.
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    @Override
    public String getId() {
        // Glide keys its cache by this id, so blurs with different radii are cached apart.
        return "GaussianBlurTransform(" + radius + ")";
    }

    public static class Builder {
        private final Context context;
        private float radius = 10f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public GaussianBlurTransform build() {
            return new GaussianBlurTransform(context, radius);
        }
    }
}
