/*
 * Shows a vertical list of run data from a RunDataPresenter, with a full-screen loading, error and
 * content switcher plus pull-to-refresh. initData sets up the views and then binds the presenter.
 * The presenter's loading, error and data streams are observed on the main thread and split by
 * request id. The first load drives the switcher and locks the swipe gesture while it runs, while
 * a refresh only stops the spinner or shows a toast. Every load goes through the presenter held in
 * viewModel, which bindPresenter replaces before subscribing.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.RunContentAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.RunDataPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

public class TrainRunFragment extends ButterKnifeFragment {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.commonview)
    CommonView commonview;

    @BindView(R.id.rv_run_content)
    RecyclerView recyclerview;

    private RunContentAdapter runAdapter;

    @Override
    protected BasePresenter createViewModel() {
        return newRunPresenter();
    }

    /**
     * Presenter factory used by both createViewModel and bindPresenter, so overriding it changes
     * the presenter for both paths.
     */
    protected RunDataPresenter newRunPresenter() {
        return new RunDataPresenter(getActivity());
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // initViews must run first because the handlers subscribed in bindPresenter use runAdapter
        // and the views it configures.
        initViews();
        bindPresenter();
    }

    private void initViews() {
        swipeRefresh.setColorSchemeResources(R.color.dark_color);
        // A pull gesture loads with true, unlike the reload button and the initial load, which
        // pass false.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((RunDataPresenter) viewModel).loadRunData(true);
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Starts with no data; showRuns fills it when a load delivers a RunModel.
        runAdapter = new RunContentAdapter(getActivity(), null);
        recyclerview.setAdapter(runAdapter);

        // The reload button on the switcher repeats the same call as the initial load in
        // bindPresenter.
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((RunDataPresenter) viewModel).loadRunData(false);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_train_run_layout;
    }

    public void showRuns(RunModel list) {
        // A null payload leaves the adapter's current data in place rather than clearing it.
        if (list == null) return;
        runAdapter.setRunModel(list);
    }

    // Request 0 is the first load, request 1 is the pull-to-refresh.
    private void bindPresenter() {
        // Replaces the presenter from createViewModel, so the subscriptions below and every later
        // load call share one instance.
        viewModel = newRunPresenter();
        addDisposable(((RunDataPresenter) viewModel).getLoadingEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                if (loadingEvent.requestId == 0) {
                    // Disabling the swipe while the first load runs keeps a refresh from starting
                    // on top of the loading view.
                    swipeRefresh.setEnabled(!loadingEvent.loading);
                    if (loadingEvent.loading) {
                        commonview.showLoadingView();
                    }
                } else if(loadingEvent.requestId == 1) {
                    if (!loadingEvent.loading) {
                        // Only the end of a refresh needs handling, because SwipeRefreshLayout
                        // already shows its spinner when the user pulls.
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
        }));

        addDisposable(((RunDataPresenter) viewModel).getErrorEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                if (errorEvent.requestId == 0) {
                    // Code -2 gets the network-error view, and any other code gets the generic
                    // error view.
                    if (errorEvent.code == -2) {
                        commonview.showNetErrorView();
                    } else {
                        commonview.showErrorView();
                    }
                } else if(errorEvent.requestId == 1) {
                    // A failed refresh keeps the current list and only shows the message in a
                    // toast.
                    ToastUtils.show(getActivity(), ""+errorEvent.message);
                }
            }
        }));

        addDisposable(((RunDataPresenter) viewModel).getDataEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                if (dataEvent.requestId == 0) {
                    // Only the first load switches the switcher from loading or error to the
                    // content view.
                    commonview.showContentView();
                    RunModel list = (RunModel) dataEvent.data;
                    showRuns(list);
                } else if (dataEvent.requestId == 1) {
                    RunModel list = (RunModel) dataEvent.data;
                    showRuns(list);
                }
            }
        }));
        ((RunDataPresenter) viewModel).loadRunData(false);
    }

    /**
     * The pull-to-refresh's reload.
     */
    @Override
    public void refresh() {
        ((RunDataPresenter) viewModel).loadRunData(true);
    }

    @Override
    public void onPageStart() {
        // Analytics page name; onPageEnd passes the same string so the start and end calls pair
        // up.
        MobclickAgent.onPageStart("跑步主页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("跑步主页");
    }

}
