/*
 * Shows a bare progress spinner as the dialog's whole content, in a dialog the user cannot
 * dismiss.
 */
package com.pelrorex.tryfits.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
