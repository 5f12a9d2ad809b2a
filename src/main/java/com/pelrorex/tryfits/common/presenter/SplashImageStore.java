/*
 * Presenter that holds a context and a static splash image file name, with no methods of its own.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

public class SplashImageStore extends BasePresenter {

    public static String splashAdFileName = "splash_ad.png";

    private Context context;

    public SplashImageStore(Context context) {
        this.context = context;
    }
}
