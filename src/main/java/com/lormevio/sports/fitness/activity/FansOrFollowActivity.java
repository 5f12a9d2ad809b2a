/*
 * Lists the fans of a user, or the users they follow, depending on the isFans extra. The first
 * page comes from loadFansAndFollow, and later pages come from loadFansAndFollowPage, which uses
 * the last listed user id as a cursor. The data, error and loading streams are each routed by
 * requestId. A first-page result replaces the list, a later page is appended to it, and any other
 * result is a follow toggle that carries the adapter position of the row to refresh.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.BaseListAdapter;
import com.lormevio.sports.fitness.adapter.base.ErrorType;
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.RequestDatas.GetFansAndFollowRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.FansAndFollowBean;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.FansAndFollowViewModel;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * A user's fans or the users they follow, a page at a time; each can be followed or unfollowed
 * from its row, and opens its user page.
 */
public class FansOrFollowActivity extends AbsMVVMBaseActivity {
    /**
     * Intent keys written by start and read by handleIntent.
     */
    private static final String EXTRA_IS_FANS = "IS_FANS";
    private static final String EXTRA_USER_ID = "USER_ID";

    @BindView(R.id.fans_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fans_list)
    RecyclerView recyclerView;
    @BindView(R.id.fans_common_view)
    CommonView commonView;

    /**
     * Defaults to true, so an intent without the flag shows fans.
     */
    private boolean isFans;
    private String userId;
    private FansAdapter adapter;

    @Override
    protected BasePresenter createViewModel() {
        return new FansAndFollowViewModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans_follow_layout;
    }

    @Override
    protected String getPageName() {
        // Depends on isFans, which handleIntent sets.
        return isFans ? "粉丝列表页" : "关注列表页";
    }

    @Override
    protected void handleIntent(Intent intent) {
        isFans = intent.getBooleanExtra(EXTRA_IS_FANS, true);
        userId = intent.getStringExtra(EXTRA_USER_ID);
    }

    @Override
    protected void initData() {
        setTitleText(isFans ? "粉丝" : "关注");
        setBackEnabled(true);
        adapter = new FansAdapter(this);
        // Paging tags its request with LOAD_FOLLOW_LIST, so the result is appended through addData
        // rather than replacing the list.
        adapter.setLoadMoreEnabled(true).setFooterEnabled(true).setEmptyEnabled(true)
                .setEmptyText(isFans ? "还没有粉丝" : "还没有关注的人")
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        ((FansAndFollowViewModel) viewModel).loadFansAndFollowPage(
                                new GetFansAndFollowRequest(isFans, userId, adapter.getLastId(), ""), FansAndFollowViewModel.LOAD_FOLLOW_LIST);
                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // A pull refresh and the error view's reload both restart from the first page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                loadFirstPage();
            }
        });
        // The streams are subscribed before the first request goes out, so its events already have
        // handlers.
        subscribeEvents();
        loadFirstPage();
    }

    private void loadFirstPage() {
        ((FansAndFollowViewModel) viewModel).loadFansAndFollow(new GetFansAndFollowRequest(isFans, userId));
    }

    private void subscribeEvents() {
        addDisposable(viewModel.getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent event) {
                        // A first page replaces the adapter's data and switches the common view
                        // from any loading or error state to the list.
                        if (event.requestId == FansAndFollowViewModel.LOAD_FANS_AND_FOLLOW) {
                            adapter.setData((List) event.data);
                            commonView.showContentView();
                        } else if (event.requestId == FansAndFollowViewModel.LOAD_FOLLOW_LIST) {
                            adapter.addData((List) event.data);
                        } else {
                            // Every other requestId is taken as a follow toggle: event.data is the
                            // row position, and the new status comes from followStatus, given true
                            // only for ADD_FOLLOW.
                            int position = (Integer) event.data;
                            FansAndFollowBean user = (FansAndFollowBean) adapter.getItem(position);
                            user.setFollowStatus(UserActionActivity.followStatus(user.getFollowStatus(),
                                    event.requestId == FansAndFollowViewModel.ADD_FOLLOW));
                            adapter.notifyItemChanged(position);
                        }
                    }
                }));
        addDisposable(viewModel.getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent event) {
                        // A failed first load replaces the whole screen only while nothing has
                        // been loaded (offset 0), and code -2 picks the network-error view; a
                        // failed later page only marks the list's footer.
                        if (event.requestId == FansAndFollowViewModel.LOAD_FANS_AND_FOLLOW && adapter.getOffset() == 0) {
                            if (event.code == -2) {
                                commonView.showNetErrorView();
                            } else {
                                commonView.showErrorView();
                            }
                        } else if (event.requestId == FansAndFollowViewModel.LOAD_FOLLOW_LIST) {
                            adapter.setErrorType(event.code == -2 ? ErrorType.NetError : ErrorType.ServiceError);
                        }
                        // Every error is also shown as a toast, whichever branch ran.
                        ToastUtils.show(FansOrFollowActivity.this, "" + event.message);
                    }
                }));
        addDisposable(viewModel.getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent event) {
                        // When the first load ends it stops the pull indicator. When it starts,
                        // the full loading view appears only for an empty list that is not being
                        // pulled to refresh. A later page shows no overlay, and any other request,
                        // such as a follow toggle, shows the screen's loading overlay.
                        if (event.requestId == FansAndFollowViewModel.LOAD_FANS_AND_FOLLOW) {
                            if (!event.loading) {
                                swipeRefreshLayout.setRefreshing(false);
                            } else if (adapter.getOffset() == 0 && !swipeRefreshLayout.isRefreshing()) {
                                commonView.showLoadingView();
                            }
                        } else if (event.requestId != FansAndFollowViewModel.LOAD_FOLLOW_LIST) {
                            setLoadingVisible(event.loading);
                        }
                    }
                }));
    }

    /**
     * Inner class, so the row click handlers can reach the activity's view model.
     */
    class FansAdapter extends BaseListAdapter {

        FansAdapter(Context context) {
            super(context);
        }

        Object getItem(int position) {
            return dataList.get(position);
        }

        /**
         * Paging cursor: the user id of the last row, or "" when the list is empty.
         */
        String getLastId() {
            return dataList.isEmpty() ? "" : ((FansAndFollowBean) dataList.get(dataList.size() - 1)).getUserId();
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(inflate(R.layout.item_fans_follow_layout, parent, false)) {
            };
        }

        @Override
        public void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final FansAndFollowBean user = (FansAndFollowBean) dataList.get(position);
            View view = holder.itemView;
            Glide.with(context).load(user.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar)
                    .into((ImageView) view.findViewById(R.id.fans_avatar));
            ((TextView) view.findViewById(R.id.fans_name)).setText(user.getName());
            TextView followView = view.findViewById(R.id.fans_follow);
            // A user's own row has no follow button.
            followView.setVisibility(user.isSelf() ? View.GONE : View.VISIBLE);
            followView.setText(UserActionActivity.followText(user.getFollowStatus()));
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the follow bit of the status: if it is set, the call asks to unfollow
                    // (false); otherwise it asks to follow. getAdapterPosition is read at click
                    // time, so the position sent back still matches the row if rows have shifted.
                    boolean following = (user.getFollowStatus() & FollowType.follow.getValue()) != 0;
                    ((FansAndFollowViewModel) viewModel).toggleFollow(user.getUserId(), !following, holder.getAdapterPosition());
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap on the row outside the button opens that user's page.
                    UserActionActivity.start(FansOrFollowActivity.this, user.getUserId(), user.isSelf());
                }
            });
        }
    }

    public static void start(Context context, boolean isFans, String userId) {
        Intent intent = new Intent(context, FansOrFollowActivity.class);
        intent.putExtra(EXTRA_IS_FANS, isFans);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }
}
