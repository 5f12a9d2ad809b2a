/*
 * Builds a share sheet from dialog_share_layout and binds every entry to onClick. On a tap the
 * dialog dismisses itself and hands the tapped view id to share(), which builds a ShareHelper for
 * the stored content and calls the matching platform method. The one-argument constructor fills
 * the content with the splash logo and an app text. Subclasses pass their own content and may
 * override share() or set shareListener before a tap. onCreate pins the window to the bottom edge
 * at full width.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.helper.ShareHelper;
import com.lormevio.sports.fitness.share.model.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

/**
 * 分享面板: WeChat, Moments, QQ and Weibo, rising from the bottom. Without content it shares the
 * app itself.
 */
public class LoadingDialog extends Dialog implements View.OnClickListener {
    protected final Activity activity;
    protected final ShareContent shareContent;
    protected UMShareListener shareListener;

    public LoadingDialog(Context context) {
        this(context, appShareContent(context), context.getString(R.string.share_to));
    }

    public LoadingDialog(Context context, ShareContent shareContent, String title) {
        super(context);
        // The context is cast to Activity, so callers must pass an Activity; any other Context
        // throws ClassCastException here.
        this.activity = (Activity) context;
        this.shareContent = shareContent;
        // The no-title feature has to be requested before setContentView, or the window refuses
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_layout);
        ((TextView) findViewById(R.id.share_title)).setText(title);
        // share_try is wired as well, but none of the base share() branches match it, so here a
        // tap on it only closes the panel; MomentShareDialog handles it.
        findViewById(R.id.share_try).setOnClickListener(this);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_circle).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_sina).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    private static ShareContent appShareContent(Context context) {
        ShareContent content = new ShareContent();
        // The logo bitmap is decoded again each time a default panel is built.
        content.setMedia(new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.splash_logo)));
        content.setText(context.getString(R.string.share_app_text));
        return content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clears the default dialog background; together with full width and bottom gravity, the
        // panel spans the lower edge of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the panel is closed whatever the share does next; cancel does
        // nothing more than this.
        dismiss();
        if (v.getId() != R.id.share_cancel) {
            share(v.getId());
        }
    }

    /**
     * Shares the content to the platform of the tapped entry.
     */
    protected void share(int viewId) {
        // A new helper per tap picks up the current shareListener and content, so changes made
        // after construction still apply.
        ShareHelper shareHelper = new ShareHelper(activity, shareContent);
        shareHelper.setShareListener(shareListener);
        if (viewId == R.id.share_weixin) {
            shareHelper.shareToWeixin();
        } else if (viewId == R.id.share_circle) {
            shareHelper.shareToWeixinCircle();
        } else if (viewId == R.id.share_qq) {
            shareHelper.shareToQq();
        } else if (viewId == R.id.share_sina) {
            shareHelper.shareToSina();
        }
    }
}
