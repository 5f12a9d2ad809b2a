/*
 * Lists one user's moments from a MainDataPresenter, using its photo-moment load calls. It
 * supports first-page loading, paging on scroll, a go-to-top button, a per-item action menu, a
 * direct share button, and like and unlike. Arguments from newInstance supply the user id for the
 * presenter. Results arrive on three streams observed on the main thread and are routed by request
 * id. loadingMore, shared by the scroll listener and the loading handler, blocks a new next-page
 * request while a load is pending. pendingDeleteId carries a confirmed delete's id to the success
 * handler.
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
import com.lormevio.sports.fitness.adapter.UserArticlesAdapter;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.lormevio.sports.fitness.widget.ActionSheet;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.MomentShareDialog;
import com.lormevio.sports.fitness.widget.ReportDialog;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.MainDataPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UserArticlesFragment extends ButterKnifeFragment {

    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.gotoTopView)
    ImageView gotoTopView;

    /**
     * Holds the moment rows and reports the last id and whether every page has been loaded, which
     * paging relies on.
     */
    private UserArticlesAdapter articlesAdapter;

    private String userId;
    private boolean selfOnly;
    /**
     * True while a first or next page is loading. The scroll listener sets it before sending so a
     * second scroll-state change cannot send a duplicate.
     */
    private boolean loadingMore = false;

    /**
     * Report dialog, created lazily by showLoading and released in onDestroy.
     */
    private ReportDialog loadingDialog4;
    private ActionSheet actionSheet = null;
    /**
     * Id of the last moment whose delete was confirmed; the request-2 handler removes it from the
     * adapter.
     */
    private String pendingDeleteId = null;

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }

    /**
     * Presenter factory used both by createViewModel and by bindPresenter.
     */
    protected MainDataPresenter newPresenter() {
        return new MainDataPresenter(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_moment_main_layout;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // initViews must come first: it reads userId for bindPresenter and builds the adapter that
        // setListeners attaches its listener to.
        initViews();
        bindPresenter();
        setListeners();
    }

    private void initViews() {
        Bundle bundle = getArguments();
        // Without arguments, userId stays null and selfOnly stays false.
        if (bundle != null) {
            userId = bundle.getString("USER_ID.TAG");
            selfOnly = bundle.getBoolean("SELF_ID.TAG");
        }

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Change animations are disabled next, so like and unlike rebinds update a row without a
        // cross-fade.
        mRecyclerView.setLayoutManager(manager);

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        articlesAdapter = new UserArticlesAdapter(getActivity());
        mRecyclerView.setAdapter(articlesAdapter);

        actionSheet = new ActionSheet(getActivity());
    }

    // Request 7 is the first page, 8 the next page, 2 delete, 3 like, 4 cancel like.
    private void bindPresenter() {
        // Replaces the presenter from createViewModel; the user id must be set before the
        // first-page load that ends this method.
        viewModel = newPresenter();
        ((MainDataPresenter) viewModel).setUserId(userId);
        addDisposable(((MainDataPresenter) viewModel).getDataEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                if (dataEvent.requestId == 7) {
                    // The first page replaces the adapter's list, while request 8 appends the next
                    // page to it.
                    List<MomentInfo> momentInfos = ((TimeLineModel) dataEvent.data).getMoments();
                    articlesAdapter.setMoments(momentInfos);
                    mCommonView.showContentView();
                } else if (dataEvent.requestId == 8) {
                    List<MomentInfo> momentInfos = ((TimeLineModel) dataEvent.data).getMoments();
                    articlesAdapter.addMoments(momentInfos);
                } else if(dataEvent.requestId == 2) {
                    ToastUtils.show(getActivity(), "删除成功");
                    // The event is not used for the id; the removed row is the one stored by
                    // confirmDelete.
                    articlesAdapter.removeMoment(pendingDeleteId);
                } else if(dataEvent.requestId == 3) {
                    LikeInfo likeInfo = (LikeInfo) dataEvent.data;
                    // LikeInfo returns the position and id sent with the request, so only that row
                    // changes.
                    articlesAdapter.markLiked(likeInfo.getPosition(), likeInfo.getId());
                } else if(dataEvent.requestId == 4) {
                    LikeInfo likeInfo = (LikeInfo) dataEvent.data;
                    articlesAdapter.markUnliked(likeInfo.getPosition(), likeInfo.getId());
                }
            }
        }));

        addDisposable(((MainDataPresenter) viewModel).getErrorEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                if (errorEvent.requestId == 7) {
                    // A first-page failure with code -2 shows the network-error view, and any
                    // other code shows the generic error view. Failures of later pages, deletes
                    // and likes only show a toast.
                    if (errorEvent.code != -2) {
                        mCommonView.showErrorView();
                    } else {
                        mCommonView.showNetErrorView();
                    }
                } else {
                    ToastUtils.show(getActivity(), ""+errorEvent.message);
                }
            }
        }));

        addDisposable(((MainDataPresenter) viewModel).getLoadingEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                if (loadingEvent.requestId == 7) {
                    if (loadingEvent.loading) {
                        mCommonView.showLoadingView();
                    }
                    // The first-page load also sets loadingMore, which keeps paging off until it
                    // finishes.
                    loadingMore = loadingEvent.loading;
                } else if(loadingEvent.requestId == 8) {
                    if (loadingEvent.loading) {
                        // The footer row is visible only while a next page is loading.
                        articlesAdapter.showLoadMoreFooter();
                    } else {
                        articlesAdapter.hideLoadMoreFooter();
                    }
                    loadingMore = loadingEvent.loading;
                } else {
                    // Other requests, such as delete and like, toggle the shared loading
                    // indicator.
                    setLoadingVisible(loadingEvent.loading);
                }
            }
        }));

        ((MainDataPresenter) viewModel).loadMomentPhotoLatest();
    }

    @Override
    public void refresh() {
        // Re-requests the first page; it is skipped if no presenter has been created.
        if (viewModel != null) {
            ((MainDataPresenter) viewModel).loadMomentPhotoLatest();
        }
    }

    private void setListeners() {
        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the top and hides the button; a later scroll-state change can
                // show it again.
                mRecyclerView.scrollToPosition(0);
                gotoTopView.setVisibility(View.GONE);
            }
        });
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((MainDataPresenter) viewModel).loadMomentPhotoLatest();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Each early return also skips the go-to-top update: a finishing activity, no
                // network, or no last id in the adapter to page from.
                if (getActivity().isFinishing()) return;
                if (!NetworkUtils.isNetworkConnected(getActivity())) return;
                if (articlesAdapter.getLastId() == null) return;
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // The threshold is position 12; for example, a last visible position of 15 shows
                // the button and 3 hides it.
                if (lastVisibleItemPosition >= 12) {
                    gotoTopView.setVisibility(View.VISIBLE);
                } else {
                    gotoTopView.setVisibility(View.GONE);
                }
                // Pages only when the adapter has more data, no load is running, and the last item
                // is on screen, for example position 29 with 30 items. loadingMore is set before
                // the call so no duplicate request goes out before the loading event.
                if ((!articlesAdapter.isAllLoaded() && !loadingMore)
                        && (lastVisibleItemPosition + 1 == articlesAdapter.getItemCount())) {
                    loadingMore = true;
                    ((MainDataPresenter) viewModel).loadMomentPhotoMore(articlesAdapter.getLastId());
                }
            }
        });

        // Besides the menu and like or unlike, this adapter exposes a direct share action that
        // opens the same share dialog as the menu entry.
        articlesAdapter.setOnActionListener(new UserArticlesAdapter.OnActionListener() {
            @Override
            public void onMoreClick(MomentInfo momentInfo) {
                showMomentMenu(momentInfo);
            }

            @Override
            public void onShareClick(MomentInfo momentInfo) {
                new MomentShareDialog(getActivity(), momentInfo.getId(), momentInfo, null)
                        .show();
            }

            @Override
            public void onLikeClick(int position, String id) {
                ((MainDataPresenter) viewModel).likeMoment(id, position);
            }

            @Override
            public void onCancelLikeClick(int position, String id) {
                ((MainDataPresenter) viewModel).cancelLikeMoment(id, position);
            }
        });
    }

    /**
     * Builds the menu from ownership and type. Another user's moment gets share and report. The
     * viewer's own moment gets share, edit only for type 1, and delete. For example, an own type 1
     * moment shows share, edit and delete, while an own type 3 moment shows share and delete.
     */
    private void showMomentMenu(MomentInfo data) {
        List<CharSequence> strings = new ArrayList<>();
        if (!data.isSelf()) {
            strings.add("分享");
            strings.add("举报");
        } else {
            strings.add("分享");
            if (data.getType() == 1) {
                strings.add("编辑");
            }
            strings.add("删除");
        }
        actionSheet.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence s, int position) {
                // Dispatch matches the label text, so these strings must stay identical to the
                // ones added above.
                String command = s.toString();
                if (command.equals("删除")) {
                    confirmDelete(data.getId());
                } else if (command.equals("分享")) {
                    new MomentShareDialog(getActivity(), data.getId(), data, null)
                            .show();
                } else if(command.equals("举报")) {
                    // The report entry opens the ReportDialog for this moment through showLoading.
                    showLoading(data.getId());
                }else if(command.equals("编辑")) {
                    EditArticleActivity.start(getActivity(), data.getId());
                }
            }
        }, strings);
        actionSheet.show();
    }

    /**
     * Reuses one dialog instance per fragment and creates it the first time it is needed.
     */
    private void showLoading(String momentItemId) {
        if (loadingDialog4 == null) {
            loadingDialog4 = new ReportDialog();
        }
        loadingDialog4.show(getActivity(), momentItemId, null);
    }

    private void confirmDelete(final String momentId) {
        // The cancel button has no listener; only the confirm button triggers the delete.
        DialogHelper.showConfirmDialog(getActivity(),
                "温馨提示",
                "是否确定删除该条动态？",
                "取消", null,
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainDataPresenter) viewModel).deleteAction(momentId);
                        // Stored for the request-2 handler, which removes this id from the adapter
                        // when the delete succeeds.
                        pendingDeleteId = momentId;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the report dialog so it does not outlive the fragment, then drops the
        // reference.
        if (loadingDialog4 != null) {
            loadingDialog4.dismiss();
            loadingDialog4 = null;
        }
    }

    /**
     * The argument keys must match the ones initViews reads back.
     */
    public static ButterKnifeFragment newInstance(String userId, boolean selfOnly) {
        ButterKnifeFragment fragment = new UserArticlesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID.TAG", userId);
        bundle.putBoolean("SELF_ID.TAG", selfOnly);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPageStart() {
        // Analytics page name; onPageEnd passes the same string so the two calls pair up.
        MobclickAgent.onPageStart("用户文章列表");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("用户文章列表");
    }
}
