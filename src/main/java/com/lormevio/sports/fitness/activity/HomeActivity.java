package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.ButterKnifeFragment;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;

/**
 * The home screen: one tab per part of the app, switched from the bar at the bottom. A LogOutData
 * (the backend ended the session) brings the user back to the login screen.
 */
public class HomeActivity extends AbsMVVMBaseActivity {
    @BindView(R.id.home_tabs)
    RadioGroup tabBar;

    private final String[] tabTitles = {};
    private ButterKnifeFragment[] tabs;
    private ButterKnifeFragment currentTab;

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected String getPageName() {
        return "首页";
    }

    @Override
    protected void initData() {
        tabs = new ButterKnifeFragment[]{};
        for (int i = 0; i < tabs.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(tabTitles[i]);
            tabBar.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
        }
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(tabs[checkedId - 1]);
            }
        });
        if (tabs.length > 0) {
            tabBar.check(1);
        }
    }

    private void showTab(ButterKnifeFragment tab) {
        if (currentTab != null) {
            currentTab.onPageEnd();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, (Fragment) tab).commitAllowingStateLoss();
        currentTab = tab;
        tab.onPageStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOut(LogOutData data) {
        LoginActivity.start(this);
        finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
