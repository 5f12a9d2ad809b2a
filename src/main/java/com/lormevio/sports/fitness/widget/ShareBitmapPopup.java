/*
 * Wraps the given bitmap and a text built from the moment's title into a new ShareContent, and
 * opens the share panel with it. Each call to showShare() builds a new panel, and the typed
 * Activity field meets the panel's need for an Activity context.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.share.model.ShareContent;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a rendered share card of a moment through the share panel.
 */
public class ShareBitmapPopup {
    private final Activity activity;
    private final Bitmap bitmap;
    private final MomentModel moment;

    public ShareBitmapPopup(Activity activity, Bitmap bitmap, MomentModel moment) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.moment = moment;
    }

    public void showShare() {
        ShareContent shareContent = new ShareContent();
        shareContent.setMedia(new UMImage(activity, bitmap));
        shareContent.setText("我在Try" + moment.getTitle());
        new LoadingDialog(activity, shareContent, activity.getString(R.string.share_to)).show();
    }
}
