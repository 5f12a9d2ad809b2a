package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.ButterKnifeFragment;
import com.lormevio.sports.fitness.fragments.TrainRunFragment;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * The home screen: one tab per part of the app, switched from the bar at the bottom. A LogOutData
 * (the backend ended the session) brings the user back to the login screen.
 */
public class HomeActivity extends AbsMVVMBaseActivity {
    @BindView(R.id.home_tabs)
    RadioGroup tabBar;

    private final List<ButterKnifeFragment> tabs = new ArrayList<>();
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
        // discover
        // social
        // run
        addTab(R.string.run_tab, new TrainRunFragment());
        // me
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(tabs.get(checkedId - 1));
            }
        });
        if (!tabs.isEmpty()) {
            tabBar.check(1);
        }
    }

    private void addTab(int title, ButterKnifeFragment tab) {
        tabs.add(tab);
        RadioButton button = new RadioButton(this);
        button.setId(tabs.size());
        button.setText(title);
        tabBar.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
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
