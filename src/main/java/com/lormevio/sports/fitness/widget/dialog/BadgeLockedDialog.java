/*
 * Builds a badge dialog for a badge not yet earned. The constructor picks the days count from the
 * train or run badge and passes everything to setUp with unlocked set to false. setUp is static
 * and works on any Dialog. It fills dialog_badge_layout with the avatar, name, train or run icon,
 * title and days text, greys the icon when the badge is locked, and wires the close button to
 * dismiss.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.keepRunBadge;
import com.pelrorex.tryfits.common.data.ResponseDatas.keepTrainBadge;

/**
 * Shows a keep-training (isTrain) or keep-running badge that the user has not earned yet: the
 * badge in grey and the days kept up so far. Only the badge isTrain names is read.
 */
public class BadgeLockedDialog extends Dialog {

    public BadgeLockedDialog(Context context, String name, String avatarUrl, boolean isTrain,
                             keepTrainBadge trainBadge, keepRunBadge runBadge) {
        super(context);
        // Only the badge chosen by isTrain is dereferenced, so the other one may be null.
        setUp(this, name, avatarUrl, isTrain, isTrain ? trainBadge.getDays() : runBadge.getDays(), false);
    }

    static void setUp(final Dialog dialog, String name, String avatarUrl, boolean isTrain, int days, boolean unlocked) {
        // This request has to come before setContentView, so setUp must be given a dialog whose
        // content has not been set yet.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_badge_layout);
        Context context = dialog.getContext();
        // Glide loads the avatar asynchronously into badge_avatar; dontAnimate skips its fade-in.
        Glide.with(context).load(avatarUrl).dontAnimate().into((ImageView) dialog.findViewById(R.id.badge_avatar));
        ((TextView) dialog.findViewById(R.id.badge_name)).setText(name);
        ImageView iconView = (ImageView) dialog.findViewById(R.id.badge_icon);
        iconView.setImageResource(isTrain ? R.drawable.badge_train_icon : R.drawable.badge_run_icon);
        if (!unlocked) {
            ColorMatrix grey = new ColorMatrix();
            // Saturation 0 turns every colour into a grey of the same brightness, so a locked
            // badge shows in greyscale while an unlocked one keeps its colours.
            grey.setSaturation(0);
            iconView.setColorFilter(new ColorMatrixColorFilter(grey));
        }
        // The title becomes the format argument of the locked or unlocked sentence, and days the
        // argument of the train or run days string.
        String title = context.getString(isTrain ? R.string.badge_train_title : R.string.badge_run_title);
        ((TextView) dialog.findViewById(R.id.badge_title)).setText(
                context.getString(unlocked ? R.string.badge_unlocked : R.string.badge_locked, title));
        ((TextView) dialog.findViewById(R.id.badge_days)).setText(
                context.getString(isTrain ? R.string.badge_train_days : R.string.badge_run_days, days));
        dialog.findViewById(R.id.badge_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
