/*
 * Builds the Discover recommend page from the RecommendPresenter's three event streams: loading,
 * error and data. Each stream is observed on the main thread and registered with addDisposable.
 * The reload button and the pull to refresh both feed back into loadRecommend. The subscriptions
 * are made before the first loadRecommend call at the end of initData, so they are in place when
 * that request starts. Each data event rebuilds both the ad strip and the ranking list from
 * scratch.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.RankModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.RecommendInfo;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.RecommendPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * The 推荐 tab of Discover: the ads of the find position above the running ranking that
 * RecommendPresenter loads. Request ids: 0 the first load (a failure covers the page with a
 * reload), 1 a pull to refresh (a failure only toasts).
 */
public class RecommendFragment extends ButterKnifeFragment {
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.adLayout)
    LinearLayout adLayout;
    @BindView(R.id.rankLayout)
    LinearLayout rankLayout;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    @Override
    protected BasePresenter createViewModel() {
        return new RecommendPresenter(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_layout;
    }

    /**
     * The same page name opens and closes the analytics page span.
     */
    @Override
    public void onPageStart() {
        MobclickAgent.onPageStart("发现-推荐");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("发现-推荐");
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // The view model is created here, in initData, and this method casts it to
        // RecommendPresenter.
        viewModel = createViewModel();
        final RecommendPresenter presenter = (RecommendPresenter) viewModel;
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh asks with true. The first load and the reload button ask with
                // false.
                presenter.loadRecommend(true);
            }
        });
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                presenter.loadRecommend(false);
            }
        });
        addDisposable(presenter.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                // Only the start of request 0 covers the page with the loading view, and only the
                // end of request 1 stops the refresh spinner. When request 0 finishes, the data or
                // error handler changes the page.
                if (event.requestId == 0 && event.loading) {
                    mCommonView.showLoadingView();
                } else if (event.requestId == 1 && !event.loading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }));
        addDisposable(presenter.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                // A failed refresh only shows its message and keeps the current content. For any
                // other request, code -2 shows the network error view and every other code shows
                // the service error view.
                if (event.requestId == 1) {
                    ToastUtils.show(getActivity(), "" + event.message);
                } else if (event.code == -2) {
                    mCommonView.showNetErrorView();
                } else {
                    mCommonView.showServiceError();
                }
            }
        }));
        addDisposable(presenter.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                mCommonView.showContentView();
                showRecommend((RecommendInfo) event.data);
            }
        }));
        presenter.loadRecommend(false);
    }

    private void showRecommend(RecommendInfo info) {
        // The old views are removed first, so a refresh replaces the ads and ranks instead of
        // adding more.
        adLayout.removeAllViews();
        for (AdModelResponse ad : info.getListAbsResponse().data) {
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width 0 with weight 1 shares the row equally, so each of three ads takes a third of
            // it.
            adLayout.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            Glide.with(this).load(ad.getImgUrl()).into(image);
        }
        rankLayout.removeAllViews();
        RankModelResponse.SportBean run = info.getRankModelResponseAbsResponse().data.getRun();
        // Without run data the rank area stays empty, while the ads are still shown.
        if (run == null) {
            return;
        }
        // The user's own entry leads the list, as on the ranking pages.
        if (run.getMyself() != null) {
            addRankRow(run.getMyself());
        }
        for (RankModelResponse.RankListBean item : run.getRankList()) {
            addRankRow(item);
        }
    }

    private void addRankRow(RankModelResponse.RankListBean item) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_rank, rankLayout, false);
        ((TextView) row.findViewById(R.id.sortTv)).setText(item.getSort() == 0 ? "-" : item.getSort() + "");
        ((TextView) row.findViewById(R.id.nameTv)).setText(item.getName());
        ((TextView) row.findViewById(R.id.distanceTv)).setText(getString(R.string.recommend_rank_distance, item.getDistance()));
        rankLayout.addView(row);
    }
}
