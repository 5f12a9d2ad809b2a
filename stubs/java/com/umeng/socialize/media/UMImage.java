/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): platform sign-in and sharing are
 * services that are not rebuilt here. An image handed to a share.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
