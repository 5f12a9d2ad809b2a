/*
 * Shows the user's achievements through an AchievementViewModel. initData subscribes to its data,
 * loading and error streams and then asks for the data. A data event fills the progress summary
 * and rebuilds the list of groups and badges. Loading and error events only switch the CommonView
 * between its loading and error states, and its reload button repeats the request.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Achievements;
import com.pelrorex.tryfits.common.presenter.AchievementViewModel;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

import butterknife.BindView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * The user's achievements: the progress towards the next one, then every achievement by group,
 * those not gained yet faded.
 */
public class GainActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.commonView)
    CommonView commonView;
    @BindView(R.id.gain_summary)
    TextView summaryView;
    @BindView(R.id.gain_progress)
    ProgressBar progressBar;
    @BindView(R.id.gain_list)
    LinearLayout listLayout;

    /**
     * Needs no extras; the view model loads everything.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GainActivity.class));
    }

    @Override
    protected BasePresenter createViewModel() {
        return new AchievementViewModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gain_layout;
    }

    @Override
    protected String getPageName() {
        return "成就页";
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.gain_title));
        setBackEnabled(true);
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                // Every data event is taken as an AchievementResponse, because this view model
                // serves only one request.
                showAchievements(event.data);
                commonView.showContentView();
            }
        }));
        addDisposable(viewModel.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                // Only the start of loading is shown; the loading view is replaced by the data or
                // error handler.
                if (event.loading) {
                    commonView.showLoadingView();
                }
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                // Code -2 selects the network-error view, and every other code selects the general
                // error view.
                if (event.code == -2) {
                    commonView.showNetErrorView();
                } else {
                    commonView.showErrorView();
                }
            }
        }));
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                loadAchievements();
            }
        });
        loadAchievements();
    }

    /**
     * Called for the first load and again from the reload button.
     */
    protected void loadAchievements() {
        ((AchievementViewModel) viewModel).loadAchievements();
    }

    protected void showAchievements(Object data) {
        AchievementResponse response = (AchievementResponse) data;
        summaryView.setText(response.getProgressStr());
        // The fraction is scaled and truncated: 0.35 gives 35, and 0.999 gives 99.
        progressBar.setProgress((int) (response.getCurrentProgress() * 100));
        showGroups(response.getAchievementsList());
    }

    protected void showGroups(List<Achievements> groups) {
        // Cleared first, so a reload does not append a second copy of the list.
        listLayout.removeAllViews();
        if (groups == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Achievements group : groups) {
            // Each group gets a header row; a group whose badge list is null shows only that
            // header.
            TextView groupView = (TextView) inflater.inflate(R.layout.item_gain_group_layout, listLayout, false);
            groupView.setText(group.getName());
            listLayout.addView(groupView);
            if (group.getAchievementInfos() == null) {
                continue;
            }
            for (AchievementInfo info : group.getAchievementInfos()) {
                View itemView = inflater.inflate(R.layout.item_gain_badge_layout, listLayout, false);
                ((TextView) itemView.findViewById(R.id.gain_badge_name)).setText(info.getName());
                ((TextView) itemView.findViewById(R.id.gain_badge_description)).setText(info.getDescription());
                ((TextView) itemView.findViewById(R.id.gain_badge_state)).setText(info.isGained() ? R.string.gain_gained : R.string.gain_locked);
                // Badges not yet gained are drawn at 40% opacity, and gained ones fully opaque.
                itemView.setAlpha(info.isGained() ? 1f : 0.4f);
                listLayout.addView(itemView);
            }
        }
    }
}
