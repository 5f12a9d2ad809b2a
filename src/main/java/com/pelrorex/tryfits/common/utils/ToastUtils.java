/*
 * Shows short toasts; a null context shows nothing.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, int textId) {
        // The context is checked before getString because the resource id is resolved through it.
        if (context != null) {
            showToast(context, context.getString(textId));
        }
    }
}
