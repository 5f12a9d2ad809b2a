/*
 * Extends the share panel for one moment: it shows the repost entry and sets a share text built
 * from the moment's title. A tap on the repost entry opens ActionShareTryActivity with the
 * moment's id, name, title and image. Any other platform first loads the moment's image, or a
 * default icon, as a bitmap through Glide, puts it into the shared content and then lets the base
 * share() dispatch.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionShareTryActivity;
import com.lormevio.sports.fitness.share.model.ShareContent;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

/**
 * 分享动态: reposts the moment to Try, or shares its picture to a platform.
 */
public class MomentShareDialog extends LoadingDialog {
    private final String momentId;
    private final MomentInfo moment;

    public MomentShareDialog(Activity activity, String momentId, MomentInfo moment, UMShareListener listener) {
        super(activity, new ShareContent(), activity.getString(R.string.share_to));
        this.momentId = momentId;
        this.moment = moment;
        // Setting this after super() is enough, because the listener is only read when a
        // ShareHelper is built at tap time.
        this.shareListener = listener;
        shareContent.setText("我在Try" + getMomentTitle());
        // Only this subclass makes the repost entry visible.
        findViewById(R.id.share_try).setVisibility(View.VISIBLE);
    }

    /**
     * A moment without a title goes by its text.
     */
    private String getMomentTitle() {
        // Falls back to the content only when getTitle() is null; an empty title is kept as it is.
        return moment.getTitle() != null ? moment.getTitle() : moment.getContent();
    }

    @Override
    protected void share(final int viewId) {
        if (viewId == R.id.share_try) {
            ActionShareTryActivity.start(activity, momentId, moment.getName(), getMomentTitle(), moment.getImg());
            return;
        }
        // The image loads asynchronously, so the dialog has already been dismissed when the bitmap
        // arrives, and the share starts from the callback.
        Glide.with(activity)
                .load(moment.getImg() != null ? moment.getImg() : R.drawable.share_default_icon)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        shareContent.setMedia(new UMImage(activity, bitmap));
                        // The qualified super call reaches LoadingDialog.share rather than this
                        // override, so the bitmap path does not loop back into Glide.
                        MomentShareDialog.super.share(viewId);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On a failed load nothing is shared; the user only gets a toast.
                        ToastUtils.show(activity, "分享失败");
                    }
                });
    }
}
