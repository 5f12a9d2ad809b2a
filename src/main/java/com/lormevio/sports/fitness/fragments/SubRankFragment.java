/*
 * Shows one ranking list for a (rankType, subRankType) pair, loaded through a RankViewModel. The
 * pair must be set with setRankTypes before the fragment's views are built. It is saved in the
 * instance state and restored, because bindPresenter sends the first load with it. Loading, error
 * and data events are split by request id, 0 for the initial load and 1 for refresh. The same pair
 * also picks the analytics page name.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.SubRankAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.RankViewModel;
import com.pelrorex.tryfits.common.data.Enum.RankType;
import com.pelrorex.tryfits.common.data.Enum.SubRankType;
import com.pelrorex.tryfits.common.data.ResponseDatas.RankModelResponse;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

public class SubRankFragment extends ButterKnifeFragment {

    @BindView(R.id.mSwipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.mCommonView) CommonView mCommonView;

    /**
     * Both default to 0 until setRankTypes or a restored state sets them. They are read by the
     * analytics calls, every loadRank call and the adapter update.
     */
    int rankType = 0;
    int subRankType = 0;

    SubRankAdapter adapter;

    /**
     * Returns the fragment so it can be chained right after construction. It has to be called
     * before initData, which loads with these values.
     */
    public SubRankFragment setRankTypes(int rankType, int subRankType) {
        this.rankType = rankType;
        this.subRankType = subRankType;
        return this;
    }

    @Override protected BasePresenter createViewModel() {
        return newSubRankPresenter();
    }

    /**
     * Only the six total/week × fitness/run/sport pairs record a page. Any other pair records
     * nothing here and in onPageEnd, so the start and end names always match.
     */
    @Override public void onPageStart() {
        if(rankType == RankType.total.getValue() && subRankType == SubRankType.fitness.getValue()){
            MobclickAgent.onPageStart("总榜健身");
        }else if(rankType == RankType.total.getValue() && subRankType == SubRankType.run.getValue()){
            MobclickAgent.onPageStart("总榜跑步");
        }else if(rankType == RankType.total.getValue() && subRankType == SubRankType.sport.getValue()){
            MobclickAgent.onPageStart("总榜运动");
        }else if(rankType == RankType.week.getValue() && subRankType == SubRankType.fitness.getValue()){
            MobclickAgent.onPageStart("好友榜健身");
        }else if(rankType == RankType.week.getValue() && subRankType == SubRankType.run.getValue()){
            MobclickAgent.onPageStart("好友榜跑步");
        }else if(rankType == RankType.week.getValue() && subRankType == SubRankType.sport.getValue()){
            MobclickAgent.onPageStart("好友榜运动");
        }
    }

    @Override public void onPageEnd() {

        if(rankType == RankType.total.getValue() && subRankType == SubRankType.fitness.getValue()){
            MobclickAgent.onPageEnd("总榜健身");
        }else if(rankType == RankType.total.getValue() && subRankType == SubRankType.run.getValue()){
            MobclickAgent.onPageEnd("总榜跑步");
        }else if(rankType == RankType.total.getValue() && subRankType == SubRankType.sport.getValue()){
            MobclickAgent.onPageEnd("总榜运动");
        }else if(rankType == RankType.week.getValue() && subRankType == SubRankType.fitness.getValue()){
            MobclickAgent.onPageEnd("好友榜健身");
        }else if(rankType == RankType.week.getValue() && subRankType == SubRankType.run.getValue()){
            MobclickAgent.onPageEnd("好友榜跑步");
        }else if(rankType == RankType.week.getValue() && subRankType == SubRankType.sport.getValue()){
            MobclickAgent.onPageEnd("好友榜运动");
        }
    }

    protected RankViewModel newSubRankPresenter() {
        return new RankViewModel(getActivity());
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a two-element array in the order [rankType, subRankType], which is the order
        // initData reads it back.
        outState.putIntArray("rankTypes", new int[]{rankType, subRankType});
    }

    @Override protected void initData(View view, Bundle savedInstanceState) {
        // a restored tab takes back its rank pair
        if (savedInstanceState != null) {
            int[] rankTypes = savedInstanceState.getIntArray("rankTypes");
            setRankTypes(rankTypes[0], rankTypes[1]);
        }
        bindPresenter();
        // initViews creates `adapter`, which the data handler needs when the first load's data
        // arrives.
        initViews();
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_sub_rank_layout;
    }

    private void initViews() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.dark_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                ((RankViewModel) viewModel).loadRank(true, rankType, subRankType);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SubRankAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override public void onReload() {
                ((RankViewModel) viewModel).loadRank(false, rankType, subRankType);
            }
        });
    }

    private void bindPresenter() {
        viewModel = newSubRankPresenter();
        // request ids: 0 initial load, 1 refresh
        addDisposable(((RankViewModel) viewModel).getLoadingEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                int requestId = loadingEvent.requestId;
                if (requestId == 0) {
                    // Pull-to-refresh is disabled while the initial load runs, so a refresh cannot
                    // start alongside it. It is enabled again when that load stops.
                    mSwipeRefreshLayout.setEnabled(!loadingEvent.loading);
                    if (loadingEvent.loading)
                        mCommonView.showLoadingView();
                } else if (requestId == 1) {
                    if (!loadingEvent.loading)
                        mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }));

        addDisposable(((RankViewModel) viewModel).getErrorEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                int requestId = errorEvent.requestId;
                // Only a failed initial load swaps the whole page to an error view: code -2 shows
                // the network error and any other code shows the service error. A failed refresh
                // only shows a toast and keeps the current list.
                if (requestId == 0) {
                    // -2: network failure
                    if (errorEvent.code == -2) {
                        mCommonView.showNetErrorView();
                    } else {
                        mCommonView.showServiceError();
                    }
                } else if (requestId == 1) {
                    ToastUtils.show(getActivity(), "" + errorEvent.message);
                }
            }
        }));

        addDisposable(((RankViewModel) viewModel).getDataEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                int requestId = dataEvent.requestId;
                if (requestId == 0) {
                    mCommonView.showContentView();
                    // The adapter gets the sub type along with the response for the same pair.
                    adapter.updateRank((RankModelResponse) dataEvent.data, subRankType);
                } else if (requestId == 1) {
                    adapter.updateRank((RankModelResponse) dataEvent.data, subRankType);
                }
            }
        }));

        ((RankViewModel)viewModel).loadRank(false, rankType, subRankType);
    }

    /**
     * Returns whatever model the view model currently holds. It depends on viewModel having been
     * set by bindPresenter.
     */
    public RankModelResponse getRankResponse() {
        return ((RankViewModel)viewModel).getRankModel();
    }
}
