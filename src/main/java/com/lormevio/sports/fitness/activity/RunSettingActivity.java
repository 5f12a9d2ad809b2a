/*
 * Settings screen for keeping a run from being interrupted: it shows the method text supplied by
 * RunSafetyHelper, and tapping the settings row hands off to RunSafetyHelper to open the matching
 * settings page; the screen has no view model.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.helper.RunSafetyHelper;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

//跑步防退出设置
public class RunSettingActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.qksetting)
    View qksetting;
    @BindView(R.id.methodTv)
    TextView methodTv;

    @Override
    protected void initData() {
        setTitleText("跑步防退出设置");

        qksetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity itself is passed as the context the helper needs to launch the
                // page.
                RunSafetyHelper.openSettingPage(RunSettingActivity.this);
            }
        });

        methodTv.setText(RunSafetyHelper.getSettingMethodText(this));
    }

    /**
     * Plain launch with no extras, because initData reads nothing from the intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RunSettingActivity.class));
    }

    @Override
    protected String getPageName() {
        return "防退出设置页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_setting_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

}
