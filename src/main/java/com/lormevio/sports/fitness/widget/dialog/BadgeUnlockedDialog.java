package com.lormevio.sports.fitness.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.keepRunBadge;
import com.pelrorex.tryfits.common.data.ResponseDatas.keepTrainBadge;

/**
 * Shows a keep-training (isTrain) or keep-running badge the user has earned, with the days kept
 * up. Only the badge isTrain names is read.
 */
public class BadgeUnlockedDialog extends Dialog {

    public BadgeUnlockedDialog(Context context, String name, String avatarUrl, boolean isTrain,
                               keepTrainBadge trainBadge, keepRunBadge runBadge) {
        super(context);
        BadgeLockedDialog.setUp(this, name, avatarUrl, isTrain, isTrain ? trainBadge.getDays() : runBadge.getDays(), true);
    }
}
