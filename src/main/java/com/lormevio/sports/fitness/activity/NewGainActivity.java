/*
 * Fills the loading and display hooks of GainActivity with AchievementPresenter. loadAchievements
 * asks the presenter for the data; showAchievements takes the resulting NewAchievementResponse,
 * writes the gained count into the summary, hides the progress bar and hands the achievement list
 * to showGroups for display.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.NewAchievementResponse;
import com.pelrorex.tryfits.common.presenter.AchievementPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

/**
 * The user's achievements (v2): how many are gained, then every achievement by group.
 */
public class NewGainActivity extends GainActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewGainActivity.class));
    }

    @Override
    protected BasePresenter createViewModel() {
        return new AchievementPresenter(this);
    }

    @Override
    protected void loadAchievements() {
        ((AchievementPresenter) viewModel).loadAchievements();
    }

    @Override
    protected void showAchievements(Object data) {
        // The data is expected to be the presenter's NewAchievementResponse; any other type fails
        // this cast.
        NewAchievementResponse response = (NewAchievementResponse) data;
        summaryView.setText(getString(R.string.gain_count, response.getGainCount()));
        progressBar.setVisibility(View.GONE);
        showGroups(response.getAchievementsList());
    }
}
