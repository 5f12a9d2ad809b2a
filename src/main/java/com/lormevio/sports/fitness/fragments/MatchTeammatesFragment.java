/*
 * Shows a paged list of teammate matches with pull-to-refresh, fetched through
 * MatchTeammatesLoader. initData sets up the views and listeners first; then subscribeData
 * attaches to the loader's loading, error and data streams and starts the first load. Each event
 * carries a requestId, which the fragment handles as 0 for the first full-screen load, 1 for a
 * swipe refresh and 2 for a next page, updating the CommonView state, the swipe spinner or the
 * adapter to match. The listeners read viewModel only when they fire, so they reach the loader
 * that subscribeData assigns after them.
 */
package com.lormevio.sports.fitness.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.TeammateAdapter;
import com.lormevio.sports.fitness.adapter.base.ErrorType;
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.MatchTeammatesLoader;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.RxTransformers;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.pelrorex.tryfits.common.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MatchTeammatesFragment extends ButterKnifeFragment {
    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    @BindView(R.id.commonview) CommonView commonView;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout swipeRefresh;

    private TeammateAdapter adapter;
    private DividerDecoration itemDecoration;


    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }

    @Override
    public void onPageStart() {
        MobclickAgent.onPageStart("匹配队友页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("匹配队友页");
    }

    /**
     * Overridable factory, called by createViewModel and again by subscribeData; each call makes a
     * new loader.
     */
    protected MatchTeammatesLoader createPresenter() {
        return new MatchTeammatesLoader(getActivity());
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        initViews();
        subscribeData();
    }

    private void initViews() {
        swipeRefresh.setColorSchemeResources(R.color.text_color_black);
        // A swipe refresh passes false and no last id, while the reload button and the first load
        // pass true.
        swipeRefresh.setOnRefreshListener(() -> {
            ((MatchTeammatesLoader) viewModel).loadTeammates(false, null);
        });
        commonView.setReloadListener(() -> {
            ((MatchTeammatesLoader) viewModel).loadTeammates(true, null);
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeammateAdapter(getContext(), true, false);
        // Paging is cursor based: the next page is requested after the id of the last item shown.
        // When the adapter has no last id, for example for an empty list, no request is sent.
        adapter.setPageSize(20).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                String lastId = adapter.getLastId();
                if (!TextUtils.isEmpty(lastId)) {
                    ((MatchTeammatesLoader) viewModel).loadTeammates(false, lastId);
                }
            }
        });
        itemDecoration = new DividerDecoration(Color.parseColor("#eeeeee"), FontUtils.dpToPx(getContext(), 0.5f));
        itemDecoration.setLeftOffset(FontUtils.dpToPx(getContext(), 75f)).init();
        recyclerview.addItemDecoration(itemDecoration);
        recyclerview.setAdapter(adapter);
    }


    private void subscribeData() {
        // Replaces the loader from createViewModel, so the streams below and the listeners from
        // initViews all use this instance.
        viewModel = createPresenter();
        addDisposable(((MatchTeammatesLoader) viewModel).getLoadingEvents()
                .compose(RxTransformers.applySchedulers())
                .subscribe(loadingEvent -> {
                    // Only id 0 switches CommonView to its loading view. Id 2 loading changes are
                    // ignored, and id 1 only ends the swipe spinner once loading stops.
                    if (loadingEvent.requestId == 0) {
                        if (loadingEvent.loading) {
                            commonView.showLoadingView();
                        }
                    } else if (loadingEvent.requestId == 2) {
                    } else if (loadingEvent.requestId == 1) {
                        if (!loadingEvent.loading) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }));
        addDisposable(((MatchTeammatesLoader) viewModel).getErrorEvents()
                .compose(RxTransformers.applySchedulers())
                .subscribe(errorEvent -> {
                    // Every error is toasted, whatever its request id.
                    ToastUtils.show(getContext(), "" + errorEvent.message);
                    // Code -2 shows the network error state and -1 the service error state. An id
                    // 0 failure replaces the whole list area, while an id 2 failure only shows an
                    // error row in the adapter. Other codes, and id 1 errors, get only the toast.
                    if (errorEvent.requestId == 0) {
                        if (errorEvent.code == -2) {
                            commonView.showNetErrorView();
                        } else if (errorEvent.code == -1) {
                            commonView.showServiceError();
                        }
                    } else if (errorEvent.requestId == 2) {
                        if (errorEvent.code == -2) {
                            adapter.showError(ErrorType.NetError);
                        } else if (errorEvent.code == -1) {
                            adapter.showError(ErrorType.ServiceError);
                        }
                    }
                }));
        addDisposable(((MatchTeammatesLoader) viewModel).getDataEvents()
                .compose(RxTransformers.applySchedulers())
                .subscribe(dataEvent -> {
                    List teammates = (List) dataEvent.data;
                    if (dataEvent.requestId == 0) {
                        commonView.showContentView();
                        // The divider is removed and then re-added only for a non-empty list. This
                        // way it is never added twice, and an empty result shows no lines.
                        recyclerview.removeItemDecoration(itemDecoration);
                        if (teammates != null && !teammates.isEmpty()) {
                            recyclerview.addItemDecoration(itemDecoration);
                        }
                        adapter.setData(teammates);
                    } else if (dataEvent.requestId == 1) {
                        recyclerview.removeItemDecoration(itemDecoration);
                        if (teammates != null && !teammates.isEmpty()) {
                            recyclerview.addItemDecoration(itemDecoration);
                        }
                        adapter.setData(teammates);
                    } else if (dataEvent.requestId == 2) {
                        // Next page: the items are appended, and the divider set up by the earlier
                        // load stays as it is.
                        adapter.addData(teammates);
                    }
                }));
        ((MatchTeammatesLoader) viewModel).loadTeammates(true, null);
    }


    public static ButterKnifeFragment newInstance() {
        return new MatchTeammatesFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_teammates_layout;
    }

}
