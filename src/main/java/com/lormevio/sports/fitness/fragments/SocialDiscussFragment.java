/*
 * Shows a discussion feed in a pull-to-refresh list, fed by a HotDiscussLoader presenter. The
 * presenter's data, error and loading streams are observed on the main thread and dispatched by
 * requestId: 0 drives the full-screen CommonView states, 1 the swipe-refresh spinner, and 2 the
 * adapter's load-more footer and appended articles. One loading flag is written by the loading
 * events and by the scroll listener, and it blocks overlapping refresh and load-more requests.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.DiscussAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.SocialDiscussResponse;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.HotDiscussLoader;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

public class SocialDiscussFragment extends ButterKnifeFragment {

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Holds the feed, and also owns the load-more cursor and end-of-list state that the scroll
     * listener checks before paging.
     */
    private DiscussAdapter adapter;

    /**
     * True while a request with id 0, 1 or 2 is in flight; the scroll listener also sets it
     * eagerly before its own request.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discuss_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        // bindData assigns its own newPresenter() instance to viewModel, and that instance is the
        // one whose streams are subscribed and whose load methods the listeners call.
        return newPresenter();
    }

    @Override
    protected void initData(View root, Bundle savedInstanceState) {
        // The order matters: bindData starts the first load, whose results go to the adapter, so
        // initViews must create the adapter first.
        initViews();
        bindData();
        setListeners();
    }

    private void initViews() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new DiscussAdapter(getActivity(), this);
        mRecyclerView.setAdapter(adapter);
    }

    private void bindData() {
        viewModel = newPresenter();
        // Each subscription goes through addDisposable, and each is moved to the main thread
        // because every handler touches views or the adapter.
        addDisposable(((HotDiscussLoader)viewModel).getDataEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                if (dataEvent.requestId == 0) {
                    SocialDiscussResponse info = (SocialDiscussResponse) dataEvent.data;
                    // Ids 0 and 1 both replace the adapter's data, but only 0 swaps CommonView
                    // from its loading or error state to the list.
                    adapter.setData(info);
                    mCommonView.showContentView();
                } else if (dataEvent.requestId == 1) {
                    SocialDiscussResponse info = (SocialDiscussResponse) dataEvent.data;
                    adapter.setData(info);
                } else if (dataEvent.requestId == 2) {
                    ArticlesInfoResponse info = (ArticlesInfoResponse) dataEvent.data;
                    // Page results are appended to the list rather than replacing it.
                    adapter.addArticles(info);
                }
            }
        }));
        addDisposable(((HotDiscussLoader)viewModel).getErrorEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                if (errorEvent.requestId == 0) {
                    // Only a failed initial load gets a full-screen state: code -2 selects the
                    // network-error view and any other code the generic one. Failures of 1 and 2
                    // only toast, because the list stays on screen.
                    if (errorEvent.code == -2) {
                        mCommonView.showNetErrorView();
                    } else {
                        mCommonView.showErrorView();
                    }
                } else if (errorEvent.requestId == 1) {
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // passing null.
                    ToastUtils.show(getActivity(), errorEvent.message+"");
                } else if (errorEvent.requestId == 2) {
                    ToastUtils.show(getActivity(), errorEvent.message+"");
                }
            }
        }));
        addDisposable(((HotDiscussLoader)viewModel).getLoadingEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                if (loadingEvent.requestId == 0) {
                    // Only the start of the initial load is shown here; the loading view stays
                    // until the data or error handler replaces it.
                    if (loadingEvent.loading) {
                        mCommonView.showLoadingView();
                    }
                    loading = loadingEvent.loading;
                } else if (loadingEvent.requestId == 1) {
                    // The refresh gesture starts the spinner itself, so only the stop has to be
                    // handled.
                    if (!loadingEvent.loading) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    loading = loadingEvent.loading;
                } else if (loadingEvent.requestId == 2) {
                    if (loadingEvent.loading) {
                        adapter.showLoadMore();
                    } else {
                        adapter.hideLoadMore();
                    }
                    loading = loadingEvent.loading;
                }
            }
        }));

        ((HotDiscussLoader)viewModel).loadHotInit();
    }

    private void setListeners() {
        // Retrying from the error view repeats the initial load.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((HotDiscussLoader)viewModel).loadHotInit();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is refused while any request is in flight, and the spinner the gesture
                // just started is cleared at once.
                if (loading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                ((HotDiscussLoader)viewModel).loadHotRefresh();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (getActivity().isFinishing()) return;
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    return;
                }
                // Without a cursor from the adapter there is no page to ask for.
                if(adapter.getLoadMoreCursor() == null) return;
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (adapter.isLoadEnd() || mSwipeRefreshLayout.isRefreshing() || loading) return;
                // load the next page once the last item is visible
                if (lastPosition + 1 != adapter.getItemCount()) return;

                // The flag is set before the loader reports loading so that further scroll-state
                // changes cannot send a second page request. For example, with 20 items and the
                // last visible position at 19, 19 + 1 equals 20 and the request goes out.
                loading = true;
                ((HotDiscussLoader)viewModel).loadArticles(adapter.getLoadMoreCursor());
            }
        });
    }

    /**
     * Called by createViewModel and bindData, so each call yields a new loader bound to the
     * current activity.
     */
    protected HotDiscussLoader newPresenter() {
        return new HotDiscussLoader(getActivity());
    }

    @Override
    public void onPageStart() {
        // Uses the same page name as onPageEnd so the two analytics calls pair up.
        MobclickAgent.onPageStart("首页讨论页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("首页讨论页");
    }
}
