/*
 * Shows the team moments feed through a MomentInteractor, with first load, pull-to-refresh, paging
 * by the last moment id, likes, deletion and a per-moment menu. initData builds the list and its
 * listeners, then subscribes to loading, error and data streams split by request id: 0 initial, 1
 * refresh, 2 load more, 3 like, 4 unlike, 5 delete. Publishing opens the publish screen and sets
 * publishPending. An EventBus PublishActionSuccess then refreshes the list only while that flag is
 * set, and any initial or refresh data clears it.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.PublishActionActivity;
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;
import com.lormevio.sports.fitness.adapter.base.ErrorType;
import com.lormevio.sports.fitness.adapter.TeamMomentsAdapter;
import com.lormevio.sports.fitness.callback.PageCallback;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.lormevio.sports.fitness.widget.ActionSheet;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.MomentShareDialog;
import com.lormevio.sports.fitness.widget.ReportDialog;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.MomentInteractor;
import com.pelrorex.tryfits.common.data.Enum.MomentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommonResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.eventData.PublishActionSuccess;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.RxTransformers;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TeamMomentsFragment extends ButterKnifeFragment implements PageCallback {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.commonview)
    CommonView commonView;

    private TeamMomentsAdapter adapter;

    private ActionSheet moreMenu = null;
    private ReportDialog actionDialog;
    /**
     * Set when the publish screen is opened from this fragment, and cleared whenever request 0 or
     * 1 delivers a fresh list.
     */
    private boolean publishPending = false;

    public static ButterKnifeFragment newInstance() {
        TeamMomentsFragment fragment = new TeamMomentsFragment();
        return fragment;
    }

    @Override
    protected BasePresenter createViewModel() {
        return newTeamMomentsPresenter();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onPageStart() {
        MobclickAgent.onPageStart("求组动态页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("求组动态页");
    }

    protected MomentInteractor newTeamMomentsPresenter() {
        return new MomentInteractor(getActivity());
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        initRecyclerView(view);
        bindPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_moments_layout;
    }

    private void initRecyclerView(View v) {
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        // Like clicks pass the current like state, the moment id and the row position. The view
        // model echoes the position and id back in the request-3 or request-4 data, which updates
        // that row.
        adapter = new TeamMomentsAdapter(getActivity(), true, new TeamMomentsAdapter.TeamMomentsListener() {
            @Override
            public void onLikeClick(boolean like, int position, String momentId) {
                ((MomentInteractor) viewModel).toggleLike(like, momentId, position);
            }

            @Override
            public void onMoreClick(int position, MomentInfo data) {
                showMomentMenu(position, data);
            }

            @Override
            public void onPublishClick(int type) {
                TeamMomentsFragment.this.onPublishClick(type);
            }
        });
        // Pages hold 10 items. The last moment id is the cursor for the next page. An empty or
        // null id means there is nothing to page from, so no request is sent.
        adapter.setPageSize(10).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                String momentId = adapter.getLastMomentId();
                if (!TextUtils.isEmpty(momentId)) {
                    ((MomentInteractor) viewModel).seekTeamMoments(false, momentId);
                }
            }
        });
        recyclerview.setAdapter(adapter);
        // A zero change duration makes like updates redraw the row at once.
        recyclerview.getItemAnimator().setChangeDuration(0L);
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((MomentInteractor) viewModel).seekTeamMoments(true, null);
            }
        });

        refreshLayout.setColorSchemeResources(R.color.text_color_black);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MomentInteractor) viewModel).seekTeamMoments(false, null);
            }
        });
    }

    private void bindPresenter() {
        viewModel = newTeamMomentsPresenter();
        // request ids: 0 initial load, 1 refresh, 2 load more, 3 like, 4 unlike, 5 delete
        addDisposable(((MomentInteractor) viewModel).getLoadingEvents()
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                        // Request 0 shows the full-page loading view, request 1 stops the swipe
                        // spinner when it ends, and request 2 is ignored here. The other requests
                        // (like, unlike, delete) toggle the loading indicator through
                        // setLoadingVisible.
                        if (loadingEvent.requestId == 0) {
                            if (loadingEvent.loading) {
                                commonView.showLoadingView();
                            }
                        } else if (loadingEvent.requestId != 2) {
                            if (loadingEvent.requestId == 1) {
                                if (!loadingEvent.loading) {
                                    refreshLayout.setRefreshing(false);
                                }
                            } else {
                                setLoadingVisible(loadingEvent.loading);
                            }
                        }
                    }
                }));

        addDisposable(((MomentInteractor) viewModel).getErrorEvents()
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                        // -2: network failure, -1: service failure
                        if (errorEvent.requestId == 0) {
                            if (errorEvent.code == -2) {
                                commonView.showNetErrorView();
                            } else if (errorEvent.code == -1) {
                                commonView.showServiceError();
                            }
                            ToastUtils.show(getContext(), "" + errorEvent.message);
                        } else if (errorEvent.requestId == 2) {
                            ToastUtils.show(getContext(), "" + errorEvent.message);
                            if (errorEvent.code == -2) {
                                adapter.showError(ErrorType.NetError);
                            } else if (errorEvent.code == -1) {
                                adapter.showError(ErrorType.ServiceError);
                            }
                        } else {
                            ToastUtils.show(getContext(), "" + errorEvent.message);
                        }
                    }
                }));

        addDisposable(((MomentInteractor) viewModel).getDataEvents()
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                        if (dataEvent.requestId == 0) {
                            commonView.showContentView();
                            adapter.setData((List<MomentInfo>) dataEvent.data);
                            // A fresh list has arrived, so a pending publish no longer needs its
                            // own refresh.
                            publishPending = false;
                        } else if (dataEvent.requestId == 1) {
                            adapter.setData((List<MomentInfo>) dataEvent.data);
                            publishPending = false;
                        } else if (dataEvent.requestId == 2) {
                            adapter.addData((List<MomentInfo>) dataEvent.data);
                        } else if (dataEvent.requestId == 3) {
                            CommonResponse data = (CommonResponse) dataEvent.data;
                            adapter.updateLike(data.getPosition(), true, data.getRequestStringValue());
                        } else if (dataEvent.requestId == 4) {
                            CommonResponse data = (CommonResponse) dataEvent.data;
                            adapter.updateLike(data.getPosition(), false, data.getRequestStringValue());
                        } else if (dataEvent.requestId == 5) {
                            CommonResponse data = (CommonResponse) dataEvent.data;
                            adapter.removeMoment(data.getPosition(), data.getRequestStringValue());
                        }
                    }
                }));

        ((MomentInteractor) viewModel).seekTeamMoments(true, null);
    }

    @Override
    public void onPublishClick(int type) {
        PublishActionActivity.start(getContext(), MomentType.team.getValue());
        // The flag is set as the publish screen is launched, so it is already true when the
        // success event is posted.
        publishPending = true;
    }

    @Subscribe
    public void onSuccessPublishAction(PublishActionSuccess success){
        // The viewModel check covers an event that arrives before bindPresenter has created the
        // view model.
        if(publishPending && viewModel != null) {
            LogUtils.log("TeamMomentsFragment", "发布动态成功刷新页面");
            ((MomentInteractor) viewModel).seekTeamMoments(false, null);
        }
    }

    private void showMomentMenu(final int position, final MomentInfo info) {
        List<CharSequence> itemNames = new ArrayList();

        // The first entry is "举报" for others' moments or "删除" for the user's own, and "分享" is
        // always second. onItemClick maps index 1 to share and every other index back to delete or
        // report, using isSelf again.
        if (!info.isSelf()) {
            itemNames.add("举报");
        } else {
            itemNames.add("删除");
        }

        itemNames.add("分享");

        moreMenu = new ActionSheet(getActivity());
        moreMenu.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence name, int index) {
                if (index == 1) {
                    new MomentShareDialog(getActivity(), info.getId(), info, null).show();
                } else {
                    if (info.isSelf()) {
                        confirmDelete(position, info.getId());
                    } else {
                        showToast(info.getId());
                    }
                }
            }
        }, itemNames);
        moreMenu.show();

    }

    /**
     * Deletion only runs after the user confirms in the dialog. Its request-5 data removes the row
     * at `position`, together with the id echoed back.
     */
    private void confirmDelete(final int position, final String id) {
        DialogHelper.showConfirmDialog(getActivity(), "温馨提示",
                "是否确定删除该条动态？",
                "取消", null, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MomentInteractor) viewModel).deleteMoment(position, id);
                    }
                });
    }

    /**
     * One ReportDialog is created the first time it is needed and reused for every later report,
     * with the moment id passed each time.
     */
    private void showToast(String info) {
        if (actionDialog == null) {
            actionDialog = new ReportDialog();
        }
        actionDialog.show(getActivity(), info, null);
    }
}
