/*
 * Shows one user's moments in a paged list and handles actions on each one: like, unlike, share,
 * report, edit and delete. initData reads the user id and self flag from the arguments and builds
 * the list and adapter. It then subscribes to the presenter's data, error and loading streams,
 * starts the first load and wires the listeners. List loads, likes and deletes go through the
 * presenter, and each result comes back on those streams, tagged with its request id. The matching
 * update to the adapter or page view is then made on the main thread.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.EditArticleActivity;
import com.lormevio.sports.fitness.adapter.MomentListAdapter;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.ActionSheet;
import com.lormevio.sports.fitness.widget.MomentShareDialog;
import com.lormevio.sports.fitness.widget.ReportDialog;
import com.pelrorex.tryfits.common.presenter.MainDataPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UserMomentFragment extends ButterKnifeFragment {
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.gotoTopView)
    ImageView gotoTopView;
    private MomentListAdapter adapter;
    private String userId;
    private boolean isSelf;
    /**
     * True while a list request runs. The loading stream sets it for request ids 11 and 12, and
     * the scroll listener sets it early, so reaching the end again does not ask for the same page
     * twice.
     */
    private boolean loadingMore = false;
    private ActionSheet actionSheet = null;
    /**
     * Id of the moment last confirmed for deletion. The delete success handler reads no id from
     * the event, so it removes this one.
     */
    private String pendingDeleteId = null;

    @Override
    protected BasePresenter createViewModel() {
        // subscribeEvents later replaces this presenter with a new one that gets the user id. The
        // streams, listeners and refresh all use that later one.
        return newPresenter();
    }

    private void subscribeEvents() {
        // The user id is set on this presenter before the first load starts at the end of this
        // method.
        viewModel = newPresenter();
        ((MainDataPresenter) viewModel).setUserId(userId);

        // Each handler is observed on the main thread because each one changes views or the
        // adapter.
        addDisposable(((MainDataPresenter) viewModel).getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                        //最新动态列表
                        if (dataEvent.requestId == 11) {
                            // A first page replaces the whole list and swaps the loading or error
                            // view for the content.
                            List<MomentInfo> list = ((TimeLineModel) dataEvent.data).getMoments();
                            adapter.setMoments(list);
                            mCommonView.showContentView();
                        } // 加载更多动态 
                        else if (dataEvent.requestId == 12) {
                            List<MomentInfo> list = ((TimeLineModel) dataEvent.data).getMoments();
                            adapter.addMoments(list);
                        } //删除动态
                        else if (dataEvent.requestId == 2) {
                            ToastUtils.show(getActivity(), "删除成功");
                            // Removes whichever id confirmDelete stored last; the event data is
                            // not read here.
                            adapter.removeMoment(pendingDeleteId);
                        } // 喜欢
                        else if (dataEvent.requestId == 3) {
                            LikeInfo data = (LikeInfo) dataEvent.data;
                            // The event's row position and id let the adapter update just that
                            // row.
                            adapter.markLiked(data.getPosition(), data.getId());
                        } // 取消喜欢
                        else if (dataEvent.requestId == 4) {
                            LikeInfo data = (LikeInfo) dataEvent.data;
                            adapter.markUnliked(data.getPosition(), data.getId());
                        }
                    }
                }));

        addDisposable(((MainDataPresenter) viewModel).getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                        // Only a failed first-page load changes the page view: code -2 shows the
                        // network-error view and any other code the general error view. Every
                        // other failed request, load-more included, only shows its message in a
                        // toast.
                        if (errorEvent.requestId == 11) {
                            if (errorEvent.code != -2) {
                                mCommonView.showErrorView();
                            } else {
                                mCommonView.showNetErrorView();
                            }
                        } else {
                            ToastUtils.show(getActivity(), "" + errorEvent.message);
                        }
                    }
                }));

        addDisposable(((MainDataPresenter) viewModel).getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                        // For the first page only the start is shown, as the loading view. Its end
                        // is shown by the content or error view that the other streams set. Both
                        // list requests keep loadingMore in step with the request.
                        if (loadingEvent.requestId == 11) {
                            if (loadingEvent.loading) {
                                mCommonView.showLoadingView();
                            }
                            loadingMore = loadingEvent.loading;
                        } else if (loadingEvent.requestId == 12) {
                            if (loadingEvent.loading) {
                                adapter.showLoadMoreFooter();
                            } else {
                                adapter.hideLoadMoreFooter();
                            }
                            loadingMore = loadingEvent.loading;
                        } else {
                            // Other requests, such as like and delete, use the shared loading
                            // indicator.
                            setLoadingVisible(loadingEvent.loading);
                        }
                    }
                }));

        ((MainDataPresenter) viewModel).loadMomentAllLatest();
    }

    private void initListeners() {
        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击回到顶部
                mRecyclerView.scrollToPosition(0);
                gotoTopView.setVisibility(View.GONE);
            }
        });
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((MainDataPresenter) viewModel).loadMomentAllLatest();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each early return also leaves the go-to-top button as it was. Paging stops while
                // the activity finishes, when offline, or when the adapter has no last id to page
                // from.
                if (getActivity().isFinishing()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    return;
                }
                if (adapter.getLastId() == null) {
                    return;
                }
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // The button shows once the last visible row is index 12 or more. For example,
                // rows 8 to 12 visible show it, and rows 0 to 11 hide it.
                if (lastVisibleItemPosition >= 12) {
                    gotoTopView.setVisibility(View.VISIBLE);
                } else {
                    gotoTopView.setVisibility(View.GONE);
                }
                if (adapter.isAllLoaded()) {
                    return;
                }
                // A page is requested only when the last adapter item is visible; with 20 items
                // that is last visible position 19. loadingMore is set at once so later
                // scroll-state changes don't repeat the request before its loading event arrives.
                // The last id tells the presenter where the next page starts.
                if (!loadingMore && (lastVisibleItemPosition + 1) == adapter.getItemCount()) {
                    loadingMore = true;
                    ((MainDataPresenter) viewModel).loadMomentAllMore(adapter.getLastId());
                }
            }
        });
        adapter.setOnActionListener(new MomentListAdapter.OnActionListener() {
            @Override
            public void onMoreClick(final MomentInfo info) {
                // 更多
                showMomentMenu(info);
            }

            @Override
            public void onShareClick(MomentInfo info) {
                // 分享
                new MomentShareDialog(getActivity(), info.getId(), info, null).show();
            }

            @Override
            public void onLikeClick(final int position, final String momentId) {
                // 喜欢
                ((MainDataPresenter) viewModel).likeMoment(momentId,
                        position);
            }

            @Override
            public void onCancelLikeClick(final int position, final String momentId) {
                // 取消喜欢
                ((MainDataPresenter) viewModel).cancelLikeMoment(momentId,
                        position);
            }
        });
    }

    /**
     * Builds the menu from the owner and the type. Others' moments get share (unless type 5) and
     * report. The user's own get share (unless type 5), edit only for type 1, and delete. The
     * click handler chooses the action by the item's text, so the labels here and there must
     * match.
     */
    private void showMomentMenu(final MomentInfo info) {
        List<CharSequence> menus = new ArrayList<>();
        if (!info.isSelf()) {
            if (info.getType() != 5) {
                menus.add("分享");
            }
            menus.add("举报");
        } else {
            if (info.getType() != 5) {
                menus.add("分享");
            }
            if (info.getType() == 1) {
                menus.add("编辑");
            }
            menus.add("删除");
        }
        // The one action sheet made in initRecyclerView is reused, and its items are replaced on
        // each open.
        actionSheet
                .setItems(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onItemClick(CharSequence menu, int which) {
                        String title = menu.toString();
                        if (title.equals("删除")) {
                            confirmDelete(info.getId());
                        } else if (title.equals("分享")) {
                            // 分享
                            new MomentShareDialog(getActivity(), info.getId(), info,
                                    null).show();
                        } else if (title.equals("举报")) {
                            showReportDialog(info.getId());
                        } else if (title.equals("编辑")) {
                            // 跳转编辑页面
                            EditArticleActivity.start(getActivity(), info.getId());
                        }
                    }
                }, menus);
        actionSheet.show();
    }

    private ReportDialog reportDialog;

    private void showReportDialog(String targetId) {
        // Created once and reused for later reports; onDestroy dismisses and drops it.
        if (reportDialog == null) {
            reportDialog = new ReportDialog();
        }
        reportDialog.show(getActivity(), targetId, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_moment_main_layout;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Order matters: the adapter and action sheet built here are used by the stream handlers
        // and listeners. userId must also be read before subscribeEvents passes it to the
        // presenter.
        initRecyclerView();
        subscribeEvents();
        initListeners();
    }

    private void initRecyclerView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, userId stays null and isSelf stays false.
            userId = arguments.getString(USER_ID_TAG);
            isSelf = arguments.getBoolean(SELF_ID_TAG, false);
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MomentListAdapter(getActivity());
        adapter.setSelf(isSelf);
        mRecyclerView.setAdapter(adapter);
        actionSheet = new ActionSheet(getActivity());
    }

    @Override
    public void refresh() {
        // If there is no presenter yet, the reload is skipped.
        if (viewModel != null) {
            ((MainDataPresenter) viewModel).loadMomentAllLatest();
        }
    }

    private void confirmDelete(final String momentId) {
        DialogHelper.showConfirmDialog(getActivity(), "温馨提示", "是否确定删除该条动态？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainDataPresenter) viewModel).deleteAction(momentId);
                // Kept for the delete success handler, which removes this id from the list.
                pendingDeleteId = momentId;
            }
        });
    }

    /**
     * Both createViewModel and subscribeEvents get their presenter here, and a subclass may
     * override it.
     */
    protected MainDataPresenter newPresenter() {
        return new MainDataPresenter(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
    }

    @Override
    public void onPageStart() {
        // Reports this page to the analytics agent. showInstead in the base class calls this after
        // showing the tab, and calls onPageEnd when it hides it.
        MobclickAgent.onPageStart("用户动态列表");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("用户动态列表");
    }

    protected static final String USER_ID_TAG = "USER_ID.TAG";
    protected static final String SELF_ID_TAG = "SELF_ID.TAG";

    /**
     * Returned as the base type, the type that showInstead and restoredOr work with. The arguments
     * carry the user id and self flag that initRecyclerView reads.
     */
    public static ButterKnifeFragment newInstance(String userId, boolean isSelf) {
        UserMomentFragment fragment = new UserMomentFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID_TAG, userId);
        args.putBoolean(SELF_ID_TAG, isSelf);
        fragment.setArguments(args);
        return fragment;
    }
}
