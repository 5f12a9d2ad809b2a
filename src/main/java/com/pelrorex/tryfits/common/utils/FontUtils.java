/*
 * Small helpers that each read from a Context or Activity: typefaces, screen width and dp
 * conversion from the display metrics, the installed package's version, the device's Android id,
 * and hiding the keyboard.
 */
package com.pelrorex.tryfits.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Collection;

public class FontUtils {

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    /**
     * Numbers (distances, times, scores) are drawn bold.
     */
    public static Typeface getNumberTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getIndexTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * True for null as well as for an empty collection, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Closes the soft keyboard that the finishing screen may have left open.
     */
    public static void onActivityFinish(Activity activity) {
        // With no focused view there is nothing to hide; the focused view's window token tells the
        // input method which window to close for.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 0 when the package manager cannot find this app's own package.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Empty text rather than null when the package cannot be found, so getExtraParams still builds
     * its string.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The result is truncated: at a density of 1.5, 10 dp gives 15 px but 1 dp gives 1 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The client's model and version, as query parameters for the feedback page.
     */
    public static String getExtraParams(Context context) {
        // Starts with an ampersand, so it follows a URL that already has a query.
        return "&clientInfo=" + Build.MODEL + "&clientVersion=" + getVersionName(context);
    }
}
