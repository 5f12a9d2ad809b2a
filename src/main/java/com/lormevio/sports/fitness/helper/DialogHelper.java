/*
 * Builds AlertDialogs with one or two buttons. Each button's DialogInterface listener is wrapped
 * by click() into the View.OnClickListener that callers pass. The two showConfirmDialog overloads
 * simply forward to showDialog and showTipDialog.
 */
package com.lormevio.sports.fitness.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Plain alert dialogs. A button closes its dialog and runs its listener, if it has one.
 */
public class DialogHelper {

    /**
     * The left button carries leftText, the right one rightText.
     */
    public static void showDialog(Context context, String title, String message,
                                  String leftText, View.OnClickListener leftListener,
                                  String rightText, View.OnClickListener rightListener) {
        // The left button is set as the negative button and the right one as the positive button.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(leftText, click(leftListener))
                .setPositiveButton(rightText, click(rightListener))
                .show();
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         String leftText, View.OnClickListener leftListener,
                                         String rightText, View.OnClickListener rightListener) {
        showDialog(context, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * A message with a single button; the shown dialog is returned.
     */
    public static AlertDialog showTipDialog(Context context, String message, String buttonText, View.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttonText, click(listener))
                .show();
    }

    /**
     * The dialog that showTipDialog returns is dropped here.
     */
    public static void showConfirmDialog(Context context, String message, String buttonText, View.OnClickListener listener) {
        showTipDialog(context, message, buttonText, listener);
    }

    /**
     * Passing a null listener leaves a button that only closes the dialog.
     */
    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // which is the button constant the dialog reports, and getButton maps it to
                    // the Button view that the listener receives.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
