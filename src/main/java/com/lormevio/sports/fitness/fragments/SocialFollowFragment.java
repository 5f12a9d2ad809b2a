/*
 * Shows a feed of moments mixed with user recommendations, with pull-to-refresh, paging, like,
 * follow, share, report, edit and delete actions, all routed through a SocialActionLoader
 * presenter. Adapter callbacks call loader methods, and the results come back on data, error and
 * loading streams observed on the main thread. There, requestId picks the adapter update: ids 0 to
 * 2 load, refresh and page the feed, and ids 3 to 8 apply like, unlike, delete, follow, unfollow
 * and recommendation results. A loading flag, shared by ids 0 to 2 and the scroll listener, keeps
 * feed requests from overlapping. Results returned from another screen patch a single moment.
 */
package com.lormevio.sports.fitness.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.EditArticleActivity;
import com.lormevio.sports.fitness.adapter.FollowAdapter;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.lormevio.sports.fitness.widget.ActionSheet;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.MomentShareDialog;
import com.lormevio.sports.fitness.widget.ReportDialog;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.SocialFollowInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserFollowInfo;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SocialActionLoader;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SocialFollowFragment extends ButterKnifeFragment {

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Holds the feed rows and owns the load-more cursor and end state used for paging.
     */
    private FollowAdapter feedAdapter;

    /**
     * A single sheet is reused for every "more" click; its items are rebuilt each time.
     */
    private ActionSheet actionMenu;
    /**
     * Created lazily on the first report, then dismissed and dropped in onDestroyView.
     */
    private ReportDialog reportDialog;

    /**
     * Tracks only feed requests (ids 0 to 2, plus the scroll listener's eager set); like, follow
     * and delete requests never change it.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }

    /**
     * Called by createViewModel and bindData; each call creates a new loader for the current
     * activity.
     */
    protected SocialActionLoader newPresenter() {
        return new SocialActionLoader(getActivity());
    }

    @Override
    protected void initData(View root, Bundle savedInstanceState) {
        // initViews must run first because bindData's first load delivers into feedAdapter.
        initViews();
        bindData();
        setListeners();
    }

    private void initViews() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        feedAdapter = new FollowAdapter(getActivity(), this);
        mRecyclerView.setAdapter(feedAdapter);
        actionMenu = new ActionSheet(getActivity());
    }

    private void bindData() {
        viewModel = newPresenter();
        // All handlers run on the main thread because they update the adapter or views.
        addDisposable(((SocialActionLoader)viewModel).getDataEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent dataEvent) {
                if (dataEvent.requestId == 0) {
                    SocialFollowInfo followInfo = (SocialFollowInfo) dataEvent.data;
                    // Ids 0 and 1 both replace moments and recommendations together; only 0 also
                    // leaves the loading or error screen.
                    feedAdapter.setData(followInfo.getMomentInfos(), followInfo.getUserRecommendations());
                    mCommonView.showContentView();
                } else if (dataEvent.requestId == 1) {
                    SocialFollowInfo followInfo = (SocialFollowInfo) dataEvent.data;
                    feedAdapter.setData(followInfo.getMomentInfos(), followInfo.getUserRecommendations());
                } else if (dataEvent.requestId == 2) {
                    List elements = (List) dataEvent.data;
                    // Page results are appended as an untyped List.
                    feedAdapter.addMoments(elements);
                } else if (dataEvent.requestId == 3) {
                    LikeInfo likeInfo = (LikeInfo) dataEvent.data;
                    // The position and id passed to likeMoment by onLike come back in LikeInfo, so
                    // the adapter updates the right row.
                    feedAdapter.setLiked(likeInfo.getPosition(), likeInfo.getId());
                } else if (dataEvent.requestId == 4) {
                    LikeInfo likeInfo = (LikeInfo) dataEvent.data;
                    feedAdapter.setUnliked(likeInfo.getPosition(), likeInfo.getId());
                } else if (dataEvent.requestId == 5) {
                    String id = (String) dataEvent.data;
                    // Deletion removes the moment by id rather than by position.
                    feedAdapter.removeMoment(id);
                } else if (dataEvent.requestId == 6) {
                    UserFollowInfo followInfo = (UserFollowInfo) dataEvent.data;
                    // Ids 6 and 7 differ only in the FollowType value written; the position and
                    // child index passed to followUser or unfollowUser locate the entry.
                    feedAdapter.updateFollowState(followInfo.getPosition(), followInfo.getChildPos(),
                            FollowType.follow.getValue());
                } else if (dataEvent.requestId == 7) {
                    UserFollowInfo followInfo = (UserFollowInfo) dataEvent.data;
                    feedAdapter.updateFollowState(followInfo.getPosition(), followInfo.getChildPos(),
                            FollowType.clean.getValue());
                } else if (dataEvent.requestId == 8) {
                    List elements = (List) dataEvent.data;
                    // Replaces only the recommendations, leaving the moments untouched.
                    feedAdapter.setRecommendations(elements);
                }
            }
        }));
        addDisposable(((SocialActionLoader)viewModel).getErrorEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent errorEvent) {
                // Only a failed initial load gets a full-screen state (code -2 shows the
                // network-error view, other codes the generic one); every other failure only
                // toasts its message.
                if (errorEvent.requestId == 0) {
                    if (-2 == errorEvent.code) {
                        mCommonView.showNetErrorView();
                    } else {
                        mCommonView.showErrorView();
                    }
                } else {
                    ToastUtils.show(getActivity(), errorEvent.message+"");
                }
            }
        }));
        addDisposable(((SocialActionLoader)viewModel).getLoadingEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent loadingEvent) {
                // Ids 0 to 2 update the shared flag and their own indicator. All other ids go to
                // setLoadingVisible, so a like or follow in flight never blocks refresh or paging.
                if (loadingEvent.requestId == 0) {
                    if (loadingEvent.loading) {
                        mCommonView.showLoadingView();
                    }
                    loading = loadingEvent.loading;
                } else if (loadingEvent.requestId == 2) {
                    if (loadingEvent.loading) {
                        feedAdapter.showLoadMore();
                    } else {
                        feedAdapter.hideLoadMore();
                    }
                    loading = loadingEvent.loading;
                } else if (loadingEvent.requestId == 1) {
                    if (!loadingEvent.loading) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    loading = loadingEvent.loading;
                } else {
                    setLoadingVisible(loadingEvent.loading);
                }
            }
        }));

        ((SocialActionLoader)viewModel).loadRecommendations();
    }

    private void setListeners() {
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((SocialActionLoader)viewModel).loadRecommendations();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is refused while a feed request is in flight or offline, and the
                // gesture's spinner is cleared right away.
                if (loading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                ((SocialActionLoader)viewModel).refreshRecommendations();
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
                // Without a cursor there is no next page to request.
                if(feedAdapter.getLoadMoreCursor() == null) return;
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (feedAdapter.isLoadEnd() || mSwipeRefreshLayout.isRefreshing() || loading) return;
                // load the next page once the last item is visible
                if (lastPosition + 1 != feedAdapter.getItemCount()) return;

                // Set before the loader reports loading so repeated scroll-state changes cannot
                // request the same page twice.
                loading = true;
                ((SocialActionLoader)viewModel).loadFollows(feedAdapter.getLoadMoreCursor());
            }
        });

        feedAdapter.setFeedActionListener(new FollowAdapter.FeedActionListener() {
            @Override
            public void onMoreClick(final MomentInfo momentInfo) {
                // The menu depends on ownership and type. Someone else's moment offers share
                // (unless type 5) and report. Your own offers share (unless type 5), edit (type 1
                // only) and delete. For example, your own type 1 moment gives share, edit, delete,
                // and someone else's type 5 moment gives report only.
                final List<CharSequence> menuList = new ArrayList<CharSequence>();
                if (!momentInfo.isSelf()) {
                    if (momentInfo.getType().intValue() != 5) {
                        menuList.add("分享");
                    }
                    menuList.add("举报");
                } else {
                    if (momentInfo.getType().intValue() != 5) {
                        menuList.add("分享");
                    }
                    if (momentInfo.getType().intValue() == 1) {
                        menuList.add("编辑");
                    }
                    menuList.add("删除");
                }
                actionMenu.setItems(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        String title = text.toString();
                        if (title.equals("分享")) {
                            new MomentShareDialog(getActivity(), momentInfo.getId(),
                                    momentInfo, null).show();
                        } else if (title.equals("举报")) {
                            showReportDialog(momentInfo.getId());
                        } else if (title.equals("编辑")) {
                            EditArticleActivity.start(getActivity(), momentInfo.getId());
                        } else if (title.equals("删除")) {
                            confirmDelete(momentInfo.getId());
                        }
                    }
                }, menuList);
                actionMenu.show();
            }

            // The position is passed through so result event 3 can find the row.
            @Override
            public void onLike(int position, String momentId) {
                ((SocialActionLoader)viewModel).likeMoment(momentId, position);
            }

            @Override
            public void onCancelLike(int position, String momentId) {
                ((SocialActionLoader)viewModel).cancelLikeMoment(momentId, position);
            }

            // Asks for a new batch of recommendations, which arrives as event 8.
            @Override
            public void onChangeRecommendations(int position) {
                ((SocialActionLoader)viewModel).loadUserRecommendations();
            }

            // The id, row position and child index are sent along so event 6 or 7 can update that
            // one entry.
            @Override
            public void onFollow(String id, int position, int childPos) {
                ((SocialActionLoader)viewModel).followUser(id, position, childPos);
            }

            @Override
            public void onUnfollow(String id, int position, int childPos) {
                ((SocialActionLoader)viewModel).unfollowUser(id, position, childPos);
            }
        });
    }

    private void confirmDelete(final String momentId) {
        // The cancel button has no listener. Confirming calls deleteMoment, whose result (event 5)
        // removes the moment by id.
        DialogHelper.showConfirmDialog(getActivity(), "温馨提示", "是否确定删除该条动态？",
                "取消", null,
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SocialActionLoader)viewModel).deleteMoment(momentId);
                    }
                });
    }

    private void showReportDialog(String momentId) {
        // The dialog is reused across reports until the view is destroyed.
        if (reportDialog == null) {
            reportDialog = new ReportDialog();
        }
        reportDialog.show(getActivity(), momentId, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing and dropping the dialog keeps it from outliving the view; the next report
        // then creates a fresh one.
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        // Only requestCode 1002 with a ResultTag.ID of 2001 is applied. Missing int extras read as
        // 0 and a missing Liked.ID reads as false, so the like state and comment count of the
        // moment at the given position are overwritten.
        if (requestCode == 1002) {
            int viewId = data.getIntExtra("ResultTag.ID", 0);
            String momentId = data.getStringExtra("MomentModel.ID");
            int position = data.getIntExtra("Position.ID", 0);
            boolean isLiked = data.getBooleanExtra("Liked.ID", false);
            int commentCount = data.getIntExtra("CommentCount.ID", 0);
            if (viewId == 2001) {
                feedAdapter.updateMoment(position, momentId, isLiked, commentCount);
            }
        }
    }

    @Override
    public void onPageStart() {
        // Uses the same page name as onPageEnd so the two analytics calls pair up.
        MobclickAgent.onPageStart("首页关注页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("首页关注页");
    }
}
