/*
 * Shows a two-column staggered feed of moments with pull-to-refresh, paging, likes and ads, driven
 * by a ChoiceFindLoader. initData first builds the list, then subscribes to the loader's data,
 * error and loading streams on the main thread, starts the first load and the ads load, and then
 * wires the user listeners. Each event carries a request id, and the handlers branch on it: 0
 * initial load, 1 refresh, 2 load more, 3 like, 4 cancel like, 5 ads. The shared `loading` flag
 * keeps a refresh and a load-more from overlapping. onActivityResult patches a single moment after
 * a detail screen returns.
 */
package com.lormevio.sports.fitness.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.SocialMomentAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ChoiceFindLoader;
import com.pelrorex.tryfits.common.data.ResponseDatas.BestTimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.List;

public class SocialPopularFragment extends ButterKnifeFragment {

    @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mCommonView) CommonView mCommonView;

    private SocialMomentAdapter adapter;
    /**
     * Written by the loading events for requests 0, 1 and 2, and set early by the scroll listener.
     * It is read by the refresh and scroll listeners so that only one list request runs at a time.
     */
    private boolean loading = false;

    @Override protected BasePresenter createViewModel() {
        return newSocialPresenter();
    }

    @Override public void onPageStart() {
        MobclickAgent.onPageStart("首页动态页");
    }

    @Override public void onPageEnd() {
        MobclickAgent.onPageEnd("首页动态页");
    }

    /**
     * Each call builds a new loader. bindPresenter stores its result in viewModel, and every later
     * subscription and request goes through that stored instance.
     */
    protected ChoiceFindLoader newSocialPresenter() {
        return new ChoiceFindLoader(this.getActivity());
    }

    /**
     * initRecyclerView must run first, because the event handlers and setListeners both use
     * `adapter`, which it creates.
     */
    @Override protected void initData(View view, Bundle savedInstanceState) {
        initRecyclerView();
        bindPresenter();
        setListeners();
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_popular_main_layout;
    }

    private void initRecyclerView() {
        //swipe
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(2,
            StaggeredGridLayoutManager.VERTICAL);
        // The cast relies on the RecyclerView's default animator being a SimpleItemAnimator. With
        // change animations off, a like update on one item redraws it without a cross-fade.
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        // With no gap handling, the layout manager does not move items between the two columns to
        // close gaps after changes.
        linearLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // 6 dp is converted to pixels once here and reused by the decoration for every eligible
        // item.
        SpacingDecoration spacingDecoration = new SpacingDecoration(FontUtils.dpToPx(getContext(), 6.0F));
        mRecyclerView.addItemDecoration(spacingDecoration);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SocialMomentAdapter(getActivity(),this);
        mRecyclerView.setAdapter(adapter);
    }

    private void bindPresenter() {
        viewModel = newSocialPresenter();
        // request ids: 0 initial load, 1 refresh, 2 load more, 3 like, 4 cancel like, 5 ads
        addDisposable(((ChoiceFindLoader) viewModel).getDataEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override public void accept(BasePresenter.DataEvent dataEvent) {

                if (dataEvent.requestId == 0) {
                    BestTimeLineModel data = (BestTimeLineModel) dataEvent.data;
                    adapter.setData(data);
                    mCommonView.showContentView();
                } else if (dataEvent.requestId == 2) {
                    BestTimeLineModel model = (BestTimeLineModel) dataEvent.data;
                    adapter.appendData(model);
                } else if (dataEvent.requestId == 1) {
                    BestTimeLineModel model = (BestTimeLineModel) dataEvent.data;
                    adapter.refreshData(model);
                } else if (dataEvent.requestId == 3) {
                    LikeInfo likeInfo = (LikeInfo) dataEvent.data;
                    adapter.markLiked(likeInfo.getPosition(), likeInfo.getId());
                } else if (dataEvent.requestId == 4) {
                    LikeInfo likeInfo = (LikeInfo) dataEvent.data;
                    adapter.markUnliked(likeInfo.getPosition(), likeInfo.getId());
                } else if (dataEvent.requestId == 5) {
                    List data = (List) dataEvent.data;
                    adapter.setAds(data);
                }
            }
        }));

        addDisposable(((ChoiceFindLoader) viewModel).getErrorEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override public void accept(BasePresenter.ErrorEvent errorEvent) {
                if (errorEvent.requestId == 0) {
                    // -2: network failure
                    if (-2 == errorEvent.code) {
                        mCommonView.showNetErrorView();
                    } else {
                        mCommonView.showServiceError();
                    }
                } else if (errorEvent.requestId == 2
                    || errorEvent.requestId == 1
                    || errorEvent.requestId == 3
                    || errorEvent.requestId == 4) {
                    // Concatenating with "" always passes a String to the toast, so a null message
                    // shows as the text "null".
                    ToastUtils.show(getActivity(),""+errorEvent.message);
                }
            }
        }));

        // The swipe spinner is started by the user's gesture, so the refresh branch only needs to
        // stop it when loading ends. The initial-load branch only shows the loading view; the
        // content view replaces it when the data arrives.
        addDisposable(((ChoiceFindLoader) viewModel).getLoadingEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override public void accept(BasePresenter.LoadingEvent loadingEvent) {
                if (loadingEvent.requestId == 0) {
                    if (loadingEvent.loading) {
                        mCommonView.showLoadingView();
                    }
                    loading = loadingEvent.loading;
                } else if (loadingEvent.requestId == 2) {
                    if (loadingEvent.loading) {
                        adapter.showLoadMore();
                    } else {
                        adapter.hideLoadMore();
                    }
                    loading = loadingEvent.loading;
                } else if (loadingEvent.requestId == 1) {

                    if (!loadingEvent.loading) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    loading = loadingEvent.loading;
                }
            }
        }));

        ((ChoiceFindLoader) viewModel).loadChoiceInit();
        ((ChoiceFindLoader) viewModel).loadAds();
    }

    private void setListeners() {

        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override public void onReload() {
                ((ChoiceFindLoader) viewModel).loadChoiceInit();
                ((ChoiceFindLoader) viewModel).loadAds();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // While another list request runs, the spinner is cancelled at once and no refresh
                // is sent.
                if (loading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(),R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // The adapter is prepared before the refresh request, so its state is ready when
                // the request-1 data event calls refreshData.
                adapter.prepareRefresh();
                ((ChoiceFindLoader) viewModel).loadChoiceRefresh();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // The check runs on scroll-state changes, not on every scrolled pixel, so a load-more
            // is considered at most once per gesture phase.
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (getActivity().isFinishing())
                    return;

                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    return;
                }

                // A null last id leaves no cursor to page from, so no load-more is sent.
                if (adapter.getLastId() == null) { return; }

                StaggeredGridLayoutManager lm =
                    (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
                // With two spans the array holds the last visible position in each column. For
                // example, with 20 items and result [18, 19], into[1] + 1 == 20, so the end has
                // been reached and a load-more starts.
                int[] into = lm.findLastVisibleItemPositions(new int[2]);
                if (!adapter.isNoMoreData()
                    && !mSwipeRefreshLayout.isRefreshing()
                    && !loading
                    && (into[0] + 1 == adapter.getItemCount() || into[1] + 1
                    == adapter.getItemCount())) {

                    // The flag is set before the request so that another state change arriving
                    // before the request-2 loading event cannot send a second load-more.
                    loading = true;
                    ((ChoiceFindLoader) viewModel).loadMomentChoice(adapter.getLastId());
                }
            }
        });
        adapter.setOnLikeListener(new SocialMomentAdapter.OnLikeListener(){
            @Override public void onLike(int position, String momentId) {
                ((ChoiceFindLoader) viewModel).likeMoment(momentId,position);
            }

            @Override public void onCancelLike(int position, String momentId) {
                ((ChoiceFindLoader) viewModel).cancelLikeMoment(momentId,position);
            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, and any other non-OK result, leave the list unchanged.
        if(Activity.RESULT_OK != resultCode) return;

        if(requestCode == 1001) {

            // Missing extras fall back to 0 or false. Only results with request code 1001 and tag
            // 2001 update the moment at `position` with the returned like state and comment count.
            int tag = data.getIntExtra("ResultTag.ID", 0);
            String id = data.getStringExtra("MomentModel.ID");
            int position = data.getIntExtra("Position.ID", 0);
            boolean like = data.getBooleanExtra("Liked.ID", false);
            int commonCnt = data.getIntExtra("CommentCount.ID", 0);
            if(tag == 2001) {
                adapter.updateMoment(position, id, like, commonCnt);
            }
        }
    }

    /**
     * Adds horizontal space only to items whose view type is 2 or 6. Even span indexes (the left
     * column) get space on the left, and odd ones (the right column) get space on the right, so
     * only the outer edges of the two columns are padded.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing = 0;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        private int firstSpanPosition;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            firstSpanPosition = parent.getChildAdapterPosition(view);
            // The adapter position is negative when the view has no current adapter position. Such
            // a view gets no offset.
            if(firstSpanPosition < 0) { return;}
            int type = parent.getAdapter().getItemViewType(firstSpanPosition);
            if (type != 2 && type != 6){
                return;
            }else {
                StaggeredGridLayoutManager.LayoutParams gridLayoutParams =
                    (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
                int index = gridLayoutParams.getSpanIndex();
                if (index % 2 == 0) { // 0 2 4 6 8
                    outRect.left = spacing;
                } else { // 1 3 5 7
                    outRect.right = spacing;
                }
            }
        }
    }
}
