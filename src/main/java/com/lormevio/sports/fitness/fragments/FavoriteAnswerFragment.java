/*
 * Lists the user's favorited answers with pull-to-refresh, scroll paging, and cancelling a
 * favorite whose content is gone. initData sets up the list, then subscribeData makes a
 * FavoritePresenter, subscribes to its data, error and loading streams and starts the first load,
 * and setupListeners wires reload, refresh and paging. Responses are routed by request id: 0 is
 * the first load, 1 replaces the list, 2 appends, and 10 is a cancel. The loading flag keeps
 * refresh and paging apart, while pendingPosition and cancelling carry one cancel from its dialog
 * to its result.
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
import com.lormevio.sports.fitness.adapter.FavoriteAnswerAdapter;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.FavoritePresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteAnswerInfo;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class FavoriteAnswerFragment extends ButterKnifeFragment {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    /**
     * Built in setupRecyclerView, which runs before subscribeData, so the handlers can use it.
     */
    private FavoriteAnswerAdapter answerAdapter;

    /**
     * Follows the loading events for requests 0, 1 and 2, and the scroll listener sets it early.
     * While it is true, a refresh is cancelled at once and no page request is sent.
     */
    private boolean loading = false;

    //暂存待删除条目的position,删除成功后再移除
    private int pendingPosition = -1;

    // True from a confirmed cancel until its request 10 result or error arrives.
    private boolean cancelling = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite_answer_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }

    @Override
    protected void initData(View rootView,  Bundle savedInstanceState) {
        setupRecyclerView();
        subscribeData();
        setupListeners();
    }

    private void setupRecyclerView() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        // A vertical list. The scroll listener casts the layout manager back to
        // LinearLayoutManager, so it must stay one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        answerAdapter = new FavoriteAnswerAdapter(getActivity());
        // The adapter reports a row whose favorited content is gone. The dialog shows a fixed
        // message, and only its button starts the cancel.
        answerAdapter.setOnAnswerDeleteListener(new FavoriteAnswerAdapter.OnAnswerDeleteListener() {
            @Override
            public void onItemDeleted(final FavoriteAnswerInfo answer, final int position) {
                DialogHelper.showConfirmDialog(getActivity(), "收藏的内容已被删除!", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A second confirm while a cancel is in flight is ignored, so
                        // pendingPosition keeps the first row.
                        if (cancelling) {
                            return;
                        }
                        cancelling = true;

                        // Kept for the request 10 success handler to remove this row. Only one
                        // cancel runs at a time.
                        pendingPosition = position;
                        ((FavoritePresenter) viewModel).cancelFavorite(answer.getAnswerId(), 0);
                    }
                });
            }
        });
        mRecyclerView.setAdapter(answerAdapter);
    }

    private void subscribeData() {
        // Puts a new presenter into viewModel. The subscriptions below and every later call in
        // this fragment go to this instance.
        viewModel = createPresenter();
        addDisposable(((FavoritePresenter) viewModel).getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                        if (dataEvent.requestId == 0) {
                            // The cast is unchecked: data for requests 0, 1 and 2 is taken to be a
                            // list of FavoriteAnswerInfo. The first load also switches the screen
                            // from the spinner to the content.
                            List<FavoriteAnswerInfo> mData = (List<FavoriteAnswerInfo>) dataEvent.data;
                            answerAdapter.setData(mData);
                            pendingPosition = -1;
                            mCommonView.showContentView();
                        } else if (dataEvent.requestId == 1) {
                            List<FavoriteAnswerInfo> mData = (List<FavoriteAnswerInfo>) dataEvent.data;
                            answerAdapter.setData(mData);
                            // Replacing the list forgets any pending row, because its index may no
                            // longer match. For example, if the user confirms a cancel on row 3
                            // and then refreshes, pendingPosition becomes -1 and the later request
                            // 10 result removes nothing.
                            pendingPosition = -1;
                        } else if (dataEvent.requestId == 2) {
                            List<FavoriteAnswerInfo> mData = (List<FavoriteAnswerInfo>) dataEvent.data;
                            // Appending leaves pendingPosition as it is, since added rows go after
                            // the earlier ones and don't shift them.
                            answerAdapter.addData(mData);
                        } else if (10 == dataEvent.requestId) {
                            // Removes the row remembered when the cancel was confirmed, unless the
                            // list was replaced since.
                            cancelling = false;
                            if (pendingPosition >= 0) {
                                answerAdapter.removeItem(pendingPosition);
                            }
                            pendingPosition = -1;
                        }
                    }
                }));

        addDisposable(((FavoritePresenter) viewModel).getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                        // A failed cancel frees the dialog for a new cancel and forgets the row,
                        // which stays in the list.
                        if (errorEvent.requestId == 10) {
                            cancelling = false;
                            pendingPosition = -1;
                        }
                        // Only the first load switches the whole screen to an error view. Code -2
                        // gives the network-error view and any other code the generic one.
                        if (errorEvent.requestId == 0) {
                            if (errorEvent.code != -2) {
                                mCommonView.showErrorView();
                            }else {
                                mCommonView.showNetErrorView();
                            }
                        }
                        // Every error is toasted, whatever its request id. The "" + turns a null
                        // message into the text null.
                        ToastUtils.show(getActivity(),"" + errorEvent.message);
                    }
                }));

        addDisposable(((FavoritePresenter) viewModel).getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                        if (loadingEvent.requestId == 0) {
                            //初次加载,未能显示数据前显示进度条
                            if (loadingEvent.loading) {
                                mCommonView.showLoadingView();
                            }
                            // loading tracks each of requests 0, 1 and 2, so it clears when any of
                            // them reports done.
                            loading = loadingEvent.loading;
                        } else if (loadingEvent.requestId == 1) {
                            //下拉刷新
                            if (!loadingEvent.loading) {
                                // Only the end of a refresh is handled, because the swipe gesture
                                // itself starts the spinner.
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            loading = loadingEvent.loading;
                        } else if (loadingEvent.requestId == 2) {
                            //上拉加载
                            if (loadingEvent.loading) {
                                // The footer spinner follows the page request: it shows while
                                // loading and hides when done.
                                answerAdapter.showLoadMore();
                            }else {
                                answerAdapter.hideLoadMore();
                            }
                            loading = loadingEvent.loading;
                        } else if(loadingEvent.requestId == 10) {
                            // Cancel progress uses the inherited loading indicator. It leaves the
                            // loading flag alone, so refresh and paging are not blocked during a
                            // cancel.
                            setLoadingVisible(loadingEvent.loading);
                        }
                    }
                }));
        //初次加载数据
        ((FavoritePresenter) viewModel).loadFavoriteAnswers();
    }

    private void setupListeners() {
        //重新加载数据
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((FavoritePresenter) viewModel).loadFavoriteAnswers();
            }
        });

        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh gesture during any load is dropped by stopping the spinner at once,
                // with no request sent.
                if (loading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {

                    // When offline, the network message is shown and the spinner stopped without
                    // sending a request.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.show(getActivity(), R.string.net_error_msg);
                        mSwipeRefreshLayout.setRefreshing(false);
                        return;
                    }

                    ((FavoritePresenter) viewModel).loadMoreFavoriteAnswers();
                }
            }
        });

        //上拉加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int s) {
                super.onScrollStateChanged(rv, s);
                // Scroll callbacks can arrive while the host activity is finishing, and nothing is
                // requested then.
                if (getActivity().isFinishing()) return;
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    return;
                }

                // A null last id leaves no cursor for the next page, so paging waits until data
                // has loaded.
                if (null == answerAdapter.getLastId()) {
                    return;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Requests the next page only when the last visible row is the adapter's last item
                // and no end-of-data, refresh or load blocks it. With 20 items, last visible
                // position 19 gives 19 + 1 == 20. loading is set before the call so further scroll
                // events don't send the same page again.
                if (!answerAdapter.isNoMoreData() && !mSwipeRefreshLayout.isRefreshing() && !loading && lastPosition + 1 == answerAdapter.getItemCount()) {
                    loading = true;
                    ((FavoritePresenter) viewModel).searchFavoriteAnswers(answerAdapter.getLastId());
                }
            }
        });
    }

    /**
     * Each call makes a new presenter bound to the host activity.
     */
    protected FavoritePresenter createPresenter() {
        return new FavoritePresenter(getActivity());
    }

    @Override
    public void onPageStart() {
        // Opens an analytics page session under a fixed name. onPageEnd closes it under the same
        // name.
        com.umeng.analytics.MobclickAgent.onPageStart("收藏-回答");
    }

    @Override
    public void onPageEnd() {
        com.umeng.analytics.MobclickAgent.onPageEnd("收藏-回答");
    }
}
