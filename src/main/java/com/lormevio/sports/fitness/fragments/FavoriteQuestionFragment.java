/*
 * Shows favorite question entries in a pull-to-refresh list that pages on scroll and lets each row
 * be cancelled after a confirm dialog. Three presenter streams (data, error and loading events)
 * are observed on the main thread and dispatched by request id. Id 6 drives the full-page
 * CommonView states, 7 ends the pull spinner, 8 appends a page and toggles the adapter's load-more
 * indicator, and 10 completes a cancel. The loading, cancelling and deletePosition fields are
 * shared between those handlers and the UI listeners. They stop the swipe and scroll paths from
 * starting a load, and the dialog from sending a second cancel, while one is in flight.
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
import com.lormevio.sports.fitness.adapter.FavoriteQuestionAdapter;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.FavoritePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteQuestionInfo;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class FavoriteQuestionFragment extends ButterKnifeFragment {

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout  mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView        mRecyclerView;
    @BindView(R.id.mCommonView)
    CommonView        mCommonView;

    private FavoriteQuestionAdapter adapter;

    /**
     * Follows the loading events of requests 6, 7 and 8. The scroll listener also sets it eagerly
     * before asking for a page. Swipe refresh and scroll paging both refuse to start while it is
     * true.
     */
    private boolean loading = false;

    /**
     * Adapter position of the row whose cancel is pending, or -1 for none. Every cancel result or
     * error resets it, as does every list replacement by request 6 or 7.
     */
    private int deletePosition = -1;

    // True from a confirmed cancel until its request 10 result or error arrives.
    private boolean cancelling = false;

    /**
     * Both this and subscribeData build a presenter; what is observed and called later is whatever
     * subscribeData leaves in viewModel.
     */
    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }

    /**
     * Order matters: the adapter must exist before subscribeData's handlers and the scroll
     * listener use it, and subscribeData also starts the first load.
     */
    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        setupRecyclerView();
        subscribeData();
        setupListeners();
    }

    private void setupRecyclerView(){
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new FavoriteQuestionAdapter(getActivity());
        // The adapter reports the tapped row's info and position; nothing is sent until the user
        // confirms the dialog.
        adapter.setOnDeleteListener(new FavoriteQuestionAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(final FavoriteQuestionInfo info, final int postion) {
                DialogHelper.showConfirmDialog(getActivity(), "收藏的内容已被删除!", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores further confirmations while a cancel is outstanding, so two taps
                        // cannot send two cancels or overwrite the recorded position.
                        if (cancelling) {
                            return;
                        }
                        cancelling = true;
                        deletePosition = postion;
                        ((FavoritePresenter)viewModel)
                                .cancelFavorite(info.getQuestionId(), 2);
                    }
                });
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void subscribeData(){
        // Replaces viewModel with a new presenter before subscribing, so the subscriptions and
        // every later call through viewModel share this one instance.
        viewModel = createPresenter();
        this.addDisposable(((FavoritePresenter) viewModel)
                .getDataEvents()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                        // Request 6 replaces the whole list and switches CommonView from loading
                        // to content.
                        if(dataEvent.requestId == 6){
                            List<FavoriteQuestionInfo > infos = (List<FavoriteQuestionInfo > )dataEvent.data;
                            adapter.setData(infos);
                            // Clearing the pending position here means a cancel answered after
                            // this reload removes nothing.
                            deletePosition = -1;
                            mCommonView.showContentView();
                        }
                        else if(dataEvent.requestId == 7){
                            List<FavoriteQuestionInfo > infos = (List<FavoriteQuestionInfo > )dataEvent.data;
                            adapter.setData(infos);
                            deletePosition = -1;
                        }
                        else if(dataEvent.requestId == 8){
                            // Request 8 appends a page after the existing rows.
                            List<FavoriteQuestionInfo> data = (List<FavoriteQuestionInfo >)dataEvent.data;
                            adapter.addData(data);
                        }
                        else if(dataEvent.requestId == 10){
                            // Removes the row recorded on confirmation, unless the list was
                            // replaced since. It does not look the row up again by question id.
                            cancelling = false;
                            if (deletePosition >= 0) {
                                adapter.removeItem(deletePosition);
                            }
                            deletePosition = -1;
                        }
                    }
                }));
        this.addDisposable(((FavoritePresenter) viewModel)
                .getErrorEvents()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                        // A failed cancel clears both the guard and the pending position, so the
                        // user can try again and no row is removed later.
                        if(errorEvent.requestId == 10){
                            cancelling = false;
                            deletePosition = -1;
                        }
                        // Only request 6 switches the full-page view: code -2 gives the network
                        // error view, any other code the generic one; errors of other requests
                        // keep the current list.
                        if(errorEvent.requestId == 6)
                        {
                            if(errorEvent.code != -2){
                                mCommonView.showErrorView();
                            }
                            else
                            {
                                mCommonView.showNetErrorView();
                            }
                        }
                        // Every error, whatever its request id, is toasted; appending an empty
                        // string turns a null message into the text "null" instead of passing
                        // null.
                        ToastUtils.show(getActivity(),errorEvent.message + "");
                    }
                }));
        this.addDisposable(((FavoritePresenter) viewModel)
                .getLoadingEvents()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                        // Request 6 only shows the loading view on start; the data or error
                        // handler replaces it with content or an error view.
                        if(loadingEvent.requestId == 6)
                        {
                            if(loadingEvent.loading){
                                mCommonView.showLoadingView();
                            }
                            loading = loadingEvent.loading;
                        }else if(loadingEvent.requestId == 7)
                        {
                            // Request 7 only stops the pull spinner when loading ends, since the
                            // user's gesture started it.
                            if(!loadingEvent.loading){
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            loading = loadingEvent.loading;
                        }
                        else if(loadingEvent.requestId == 8)
                        {
                            // Request 8 shows or hides the adapter's load-more indicator to match
                            // its loading state.
                            if(loadingEvent.loading){
                                adapter.showLoadMore();
                            }else{
                                adapter.hideLoadMore();
                            }
                            loading = loadingEvent.loading;
                        }
                        else if(loadingEvent.requestId == 10){
                           // A cancel leaves the loading flag alone, so paging and refresh stay
                           // allowed while it runs.
                           setLoadingVisible(loadingEvent.loading);
                        }
                    }
                }));
        ((FavoritePresenter)viewModel).loadFavoriteQuestions();
    }

    private void setupListeners(){
        // Reload from an error view repeats the first load without checking the loading flag.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((FavoritePresenter)viewModel).loadFavoriteQuestions();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While another load is running the gesture is dropped and its spinner hidden at
                // once, since no request is sent that could end it.
                if(loading){
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Without a network the refresh is also abandoned with a toast instead of sending
                // a request.
                if(!NetworkUtils.isNetworkAvailable(getActivity())){
                    ToastUtils.show(getActivity(),R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                ((FavoritePresenter)viewModel).loadMoreFavoriteQuestions();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll callbacks can still arrive while the activity is closing; returning early
                // avoids starting a load then.
                if (getActivity().isFinishing()) {
                    return;
                }
                if(!NetworkUtils.isNetworkAvailable(getActivity())){
                    return;
                }
                // A null last id leaves no key to page from, so nothing is requested.
                if(adapter.getLastId() == null)
                {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                // Pages only when more data remains, no pull refresh or other load is running, and
                // the last item is visible: with 20 items and last visible position 19, 19 + 1 ==
                // 20 triggers a request.
                if(!adapter.isNoMoreData()&&!mSwipeRefreshLayout.isRefreshing()&&!loading&&lastItem+1 == adapter.getItemCount()){
                    // Set before the call so that further scroll-state changes, arriving before
                    // the first loading event, cannot ask for the same page again.
                    loading = true;
                    ((FavoritePresenter)viewModel).searchFavoriteQuestions(adapter.getLastId());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite_answer_main_layout;
    }

    /**
     * Builds a new presenter tied to the current activity on each call.
     */
    protected FavoritePresenter createPresenter() {
        return new FavoritePresenter(getActivity());
    }

    @Override
    public void onPageStart() {
        // Page name for the analytics page timer; onPageEnd passes the same string so the two
        // calls pair up.
        com.umeng.analytics.MobclickAgent.onPageStart("收藏-话题");
    }

    @Override
    public void onPageEnd() {
        com.umeng.analytics.MobclickAgent.onPageEnd("收藏-话题");
    }
}
