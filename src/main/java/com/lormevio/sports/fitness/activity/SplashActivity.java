package com.lormevio.sports.fitness.activity;

import android.text.TextUtils;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.eventData.SelectDomainData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SplashViewModel;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: picks the backend domain, fetches update info and app config, then opens the home
 * screen when a token is stored, else the login screen. The startup requests are not tied to this
 * screen, so they finish after it closes.
 */
public class SplashActivity extends AbsMVVMBaseActivity {
    private SplashViewModel splashViewModel;

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected String getPageName() {
        return "启动页";
    }

    @Override
    protected void initData() {
        splashViewModel = new SplashViewModel(getApplicationContext());
        splashViewModel.selectDomain();
        splashViewModel.loadAppConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSelectDomain(SelectDomainData data) {
        eventBus.removeStickyEvent(data);
        if (TextUtils.isEmpty(VipPrefs.getInstance(this).getToken())) {
            LoginActivity.start(this);
        } else {
            HomeActivity.start(this);
        }
        finish();
    }
}
