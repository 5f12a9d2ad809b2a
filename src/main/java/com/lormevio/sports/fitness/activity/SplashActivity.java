package com.lormevio.sports.fitness.activity;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.Enum.AdPosition;
import com.pelrorex.tryfits.common.data.eventData.SelectDomainData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SplashImageStore;
import com.pelrorex.tryfits.common.presenter.SplashViewModel;
import com.pelrorex.tryfits.common.presenter.TvAdPresenter;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The launcher: picks the backend domain, fetches update info and app config, then opens the home
 * screen when a token is stored, else the login screen. The ad stored at the last start shows over
 * the splash for a while first, and the stored ad is brought in step with the server's for the next
 * start. The startup requests are not tied to this screen, so they finish after it closes.
 */
public class SplashActivity extends AbsMVVMBaseActivity {
    private static final long AD_MILLIS = 2000;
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
        if (splashViewModel.isAdReady()) {
            ImageView adView = findViewById(R.id.splash_ad);
            adView.setImageBitmap(BitmapFactory.decodeFile(new File(getFilesDir(), SplashImageStore.splashAdFileName).getPath()));
            adView.setVisibility(View.VISIBLE);
        }
        splashViewModel.selectDomain();
        splashViewModel.loadAppConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSelectDomain(SelectDomainData data) {
        eventBus.removeStickyEvent(data);
        new TvAdPresenter(getApplicationContext()).loadAd(AdPosition.home.getValue());
        if (findViewById(R.id.splash_ad).getVisibility() == View.VISIBLE) {
            addDisposable(Flowable.timer(AD_MILLIS, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    openNext();
                }
            }));
        } else {
            openNext();
        }
    }

    private void openNext() {
        if (TextUtils.isEmpty(VipPrefs.getInstance(this).getToken())) {
            LoginActivity.start(this);
        } else {
            HomeActivity.start(this);
        }
        finish();
    }
}
