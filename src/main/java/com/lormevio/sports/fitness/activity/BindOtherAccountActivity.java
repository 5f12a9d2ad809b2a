/*
 * Shows which of three social accounts are linked to the user and lets a tap link or unlink one.
 * The linked channel numbers arrive in the intent, are kept in boundTypes, and drive every button
 * label through showBindings. A tap on an unlinked platform first asks the social SDK for the
 * user's platform info, then sends the open id and token to SnsPresenter. A tap on a linked one
 * sends a cancel request instead. The presenter's result events update boundTypes for the channel
 * saved in pendingChannel and redraw the labels.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSBindRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSCancelRequest;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SnsPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Binds the account to QQ (channel 3), Weibo (2) or WeChat (7), or unbinds a bound one.
 */
public class BindOtherAccountActivity extends AbsMVVMBaseActivity {
    private static final String EXTRA_BOUND = "boundTypes";
    /**
     * CHANNELS, PLATFORMS and NAMES are parallel arrays: index 0 is QQ, 1 Weibo and 2 WeChat. A
     * Weibo tap therefore uses channel 2, SHARE_MEDIA.SINA and the Weibo label.
     */
    private static final int[] CHANNELS = {3, 2, 7};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN};
    private static final int[] NAMES = {R.string.bind_qq, R.string.bind_weibo, R.string.bind_wechat};

    @BindView(R.id.bind_qq)
    Button qqButton;
    @BindView(R.id.bind_weibo)
    Button weiboButton;
    @BindView(R.id.bind_wechat)
    Button wechatButton;

    private ArrayList<Integer> boundTypes;
    /**
     * Channel of the last tapped button. The result handler reads it when the response comes, so a
     * result is credited to whichever channel was tapped most recently.
     */
    private int pendingChannel;

    @Override
    protected BasePresenter createViewModel() {
        return new SnsPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_other_account;
    }

    @Override
    protected String getPageName() {
        return "绑定账号页";
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.bind_title));
        setBackEnabled(true);
        boundTypes = getIntent().getIntegerArrayListExtra(EXTRA_BOUND);
        showBindings();
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                // A bind result adds the channel. Any other request id is treated as an unbind and
                // removes it.
                if (event.requestId == SnsPresenter.BIND) {
                    boundTypes.add(pendingChannel);
                } else {
                    // Boxing is required here, because remove(int) removes by index. Unbinding
                    // channel 7 with remove(7) would target the eighth element rather than the
                    // value 7.
                    boundTypes.remove(Integer.valueOf(pendingChannel));
                }
                showBindings();
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                ToastUtils.show(BindOtherAccountActivity.this, "" + event.message);
            }
        }));
    }

    private void showBindings() {
        Button[] buttons = {qqButton, weiboButton, wechatButton};
        for (int i = 0; i < buttons.length; i++) {
            String name = getString(NAMES[i]);
            // A linked channel gets the bind_done text formatted with the platform name; an
            // unlinked one gets the bare name.
            buttons[i].setText(boundTypes.contains(CHANNELS[i]) ? getString(R.string.bind_done, name) : name);
        }
    }

    @OnClick({R.id.bind_qq, R.id.bind_weibo, R.id.bind_wechat})
    public void onClick(View view) {
        // Any id other than the QQ or Weibo button falls through to index 2, WeChat.
        int i = view.getId() == R.id.bind_qq ? 0 : view.getId() == R.id.bind_weibo ? 1 : 2;
        pendingChannel = CHANNELS[i];
        if (boundTypes.contains(pendingChannel)) {
            ((SnsPresenter) viewModel).cancelSns(new SNSCancelRequest(pendingChannel));
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(this, PLATFORMS[i], new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                SNSBindRequest request = new SNSBindRequest();
                request.setChannel(pendingChannel);
                // Weibo reports the account id under "uid", while QQ and WeChat use "openid". The
                // token is read from "accessToken" for all three platforms.
                request.setOpenId(platform == SHARE_MEDIA.SINA ? data.get("uid") : data.get("openid"));
                request.setAccessToken(data.get("accessToken"));
                ((SnsPresenter) viewModel).bindSns(request);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                ToastUtils.show(BindOtherAccountActivity.this, "" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    /**
     * The list given here becomes boundTypes, the state that every label and every bind-or-unbind
     * decision is read from.
     */
    public static void start(Context context, ArrayList<Integer> boundTypes) {
        Intent intent = new Intent(context, BindOtherAccountActivity.class);
        intent.putIntegerArrayListExtra(EXTRA_BOUND, boundTypes);
        context.startActivity(intent);
    }
}
