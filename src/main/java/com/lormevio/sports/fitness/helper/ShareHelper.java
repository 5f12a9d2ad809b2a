/*
 * Shares a prepared ShareContent to one of four platforms through a ShareAction. Each shareTo
 * method writes its platform onto the same content object and then builds and fires a ShareAction.
 * Results arrive at the internal shareCallback. It shows a toast, forwards the result to the
 * optional listener from setShareListener, and on success also reports a fixed event id.
 */
package com.lormevio.sports.fitness.helper;

import android.app.Activity;
import android.content.Context;

import com.lormevio.sports.fitness.share.model.ShareContent;
import com.pelrorex.tryfits.common.utils.EventReporter;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

/**
 * 分享助手
 */

public class ShareHelper {
    private Activity activity;
    private ShareContent shareData;
    /**
     * Optional outside callback. When it is null, only the toasts happen.
     */
    public UMShareListener listener;

    public ShareHelper(Activity activity, ShareContent shareData) {
        this.activity = activity;
        this.shareData = shareData;
        // Clears the flag on the caller's own content object, since it is stored by reference.
        this.shareData.isInspirational = false;
    }


    public void shareToWeixin() {
        // The platform is written into shareData and stays set on it after the share.
        shareData.setPlatform(SHARE_MEDIA.WEIXIN);
        performShare();
    }

    public void shareToWeixinCircle() {
        shareData.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        performShare();
    }

    public void shareToQq() {
        shareData.setPlatform(SHARE_MEDIA.QQ);
        performShare();
    }

    public void shareToSina() {
        shareData.setPlatform(SHARE_MEDIA.SINA);
        performShare();
    }

    private void performShare() {
        doShare();
    }

    private void doShare() {
        // 只有新浪微博分享时带文字
        String text = shareData.platform == SHARE_MEDIA.SINA ? shareData.text : null;

        // A new ShareAction is built on every call, so repeated shares do not reuse state.
        ShareAction share = new ShareAction(activity)
                .withText(text)
                .withMedia(shareData.media)
                .setPlatform(shareData.platform)
                .setCallback(shareCallback);
        share.share();
    }


    /**
     * Field initialisers run before the constructor body, so this callback already exists when any
     * share method can be called.
     */
    private UMShareListener shareCallback = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show(activity, "分享成功");
            if (listener != null) {
                // The helper's toast always comes first, and the outside listener is told
                // afterwards.
                listener.onResult(platform);
            }
            EventReporter.onEvent(new WeakReference<Context>(activity), "ee66527a-ad1b-4a0f-881d-5d5df4a3b370");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(activity, "分享失败");
            if (listener != null) {
                listener.onError(platform, t);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(activity, "取消分享");
            if (listener != null) {
                listener.onCancel(platform);
            }
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    /**
     * 设置回调接口
     */
    public void setShareListener(UMShareListener listener) {
        this.listener = listener;
    }
}
