/*
 * Entry page for redoing the profile questions. The start button opens PageFirstActivity and
 * closes this page; no presenter is created here.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

import butterknife.OnClick;

/**
 * Starts customizing the training plan anew: the questions about the user lead to a new plan.
 */
public class CustomTrainActivity extends AbsMVVMBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomTrainActivity.class));
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_train_layout;
    }

    @Override
    protected String getPageName() {
        return "定制训练页";
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.custom_train_title));
        setBackEnabled(true);
    }

    @OnClick(R.id.custom_train_start)
    public void onStartClick() {
        PageFirstActivity.start(this);
        // Finishing keeps this page off the back stack, so pressing back from the questions does
        // not return to it.
        finish();
    }
}
