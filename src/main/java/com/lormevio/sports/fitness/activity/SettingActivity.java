/*
 * One button opens a confirm dialog, and only its 退出 choice asks UserPresenter to log out; the
 * loading events of that request drive the rest. When that request's loading ends, the stored
 * token and refresh token are cleared, a LogOutData event is posted for other screens, and this
 * screen closes.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.net.token.TokenManager;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.UserPresenter;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置: signing out ends the session on the server and on the device; the home screen then goes
 * back to the login screen.
 */
public class SettingActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.setting_logout)
    View logoutView;

    @Override
    protected BasePresenter createViewModel() {
        return new UserPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected String getPageName() {
        return "设置页";
    }

    @Override
    protected void initData() {
        setTitleText("设置");
        setBackEnabled(true);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消 has no listener, so cancelling sends nothing.
                DialogHelper.showConfirmDialog(SettingActivity.this, "退出登录", "确定要退出当前账号吗？", "取消", null, "退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((UserPresenter) viewModel).logOut();
                    }
                });
            }
        });
        // the device forgets the account whatever the server answers
        addDisposable(viewModel.getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent event) {
                        // The spinner follows every request of this presenter.
                        setLoadingVisible(event.loading);
                        // The end of the log-out request's loading, not its data or error event,
                        // triggers the clearing, so it waits until the request has finished.
                        if (event.requestId == UserPresenter.ACTION_LOG_OUT && !event.loading) {
                            // Clears the session in both stores before anything reacts to the
                            // log-out event.
                            TokenManager.getInstance(SettingActivity.this).reset();
                            VipPrefs.getInstance(SettingActivity.this).saveRefreshToken(null);
                            // Posted for other screens to react to; this one only finishes.
                            EventBus.getDefault().post(new LogOutData());
                            finish();
                        }
                    }
                }));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }
}
