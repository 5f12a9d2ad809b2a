/*
 * Shows one tab of the message centre through NotificationPresenter: a paged notification list
 * whose kind is set by the TYPE argument, 0, 1 or 2. onCreate reads the arguments, initData builds
 * the adapter and listeners, and subscribeData creates the presenter, gives it the type and routes
 * its events by requestId. Id 1 is a swipe refresh, 2 the first full-screen load, 3 a next page,
 * and 4 and 5 are the reject and accept results for team invites, as their success toasts show.
 * Only the tab whose type equals DEFAULT_POSITION loads at once; the others load when refresh2 or
 * refreshIfFirstLoad is called. updateAttach keeps an attachment's read state in step between
 * AppDatabase and the screen.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.InteractionAdapter;
import com.lormevio.sports.fitness.adapter.NotificationAdapter;
import com.lormevio.sports.fitness.adapter.SystemMessageAdapter;
import com.lormevio.sports.fitness.adapter.base.ErrorType;
import com.lormevio.sports.fitness.adapter.base.ListState;
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;
import com.lormevio.sports.fitness.helper.RunMapUtils;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommonResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.data.eventData.NotificationRefreshData;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.NotificationPresenter;
import com.pelrorex.tryfits.common.utils.EventReporter;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.List;

public class MessageFragment extends ButterKnifeFragment {
    private static final String TAG = "MessageFragment";
    private static final String ARG_TYPE = "TYPE";
    private static final String ARG_DEFAULT_POSITION = "DEFAULT_POSITION";
    @BindView(R.id.commonview) CommonView commonview;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.message_recyclerview) RecyclerView recyclerview;

    /**
     * Chosen in initViews by type: SystemMessageAdapter for type 2, InteractionAdapter for any
     * other type.
     */
    NotificationAdapter adapter;
    /**
     * Tab type from the arguments. It also picks the analytics page name, the adapter, the empty
     * text, and whether invites can be answered.
     */
    private int fragmentType = 0;
    /**
     * Type of the tab that should load on creation; subscribeData compares it with fragmentType.
     */
    private int defaultPosition = 0;
    /**
     * True until the first id 2 data event arrives, and passed to refreshNotifications on every
     * refresh.
     */
    private boolean firstLoad = true;

    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }

    @Override
    public void onPageStart() {
        // A type outside 0 to 2 reports no page.
        if (fragmentType == 0) {
            MobclickAgent.onPageStart("消息中心-互动页");
        } else if(fragmentType == 1){
            MobclickAgent.onPageStart("消息中心-评论页");
        }else if(fragmentType == 2){
            MobclickAgent.onPageStart("消息中心-系统页");
        }
    }

    @Override
    public void onPageEnd() {
        if (fragmentType == 0) {
            MobclickAgent.onPageEnd("消息中心-互动页");
        } else if(fragmentType == 1){
            MobclickAgent.onPageEnd("消息中心-评论页");
        }else if(fragmentType == 2){
            MobclickAgent.onPageEnd("消息中心-系统页");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Without arguments both values stay 0. The fragment then acts as type 0 and, since 0
        // equals the default position 0, loads at once.
        if (arg != null) {
            this.fragmentType = arg.getInt(ARG_TYPE);
            this.defaultPosition = arg.getInt(ARG_DEFAULT_POSITION);
        }
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        initViews();
        subscribeData();
    }

    private void subscribeData() {
        // A new presenter replaces the one from createViewModel, and setType is called on it
        // before any load is started below.
        viewModel = createPresenter();
        ((NotificationPresenter) this.viewModel).setType(this.fragmentType);
        // Work is subscribed on the io scheduler and delivered on the main thread, so the handlers
        // can touch views.
        addDisposable(((NotificationPresenter) viewModel).getLoadingEvents()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) {
                        // Id 1 only ends the swipe spinner, and id 2 shows the full-screen loader
                        // when loading starts. Id 3 is ignored, and ids 4 and 5 toggle the loading
                        // indicator while an invite answer is pending.
                        if (loadingEvent.requestId == 1) {
                            if (!loadingEvent.loading) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        } else if (loadingEvent.requestId == 3) {

                        } else if (loadingEvent.requestId == 2) {
                            if (loadingEvent.loading) {
                                commonview.showLoadingView();
                            }
                        } else if (loadingEvent.requestId == 5 || loadingEvent.requestId == 4) {
                            setLoadingVisible(loadingEvent.loading);
                        }
                    }
                }));
        addDisposable(((NotificationPresenter) viewModel).getErrorEvents()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) {
                        // Ids 2 and 3 map code -2 to a network error and -1 to a service error: on
                        // the full screen for 2, in the adapter for 3. Id 1 stops the spinner.
                        // Every branch toasts a message.
                        if (errorEvent.requestId == 1) {
                            swipeRefreshLayout.setRefreshing(false);
                            ToastUtils.show(getContext(), "" + errorEvent.message);
                        } else if (errorEvent.requestId == 3) {
                            if (-2 == errorEvent.code) {
                                adapter.showError(ErrorType.NetError);
                            } else if (-1 == errorEvent.code) {
                                adapter.showError(ErrorType.ServiceError);
                            }
                            ToastUtils.show(getContext(), "" + errorEvent.message);
                        } else if (errorEvent.requestId == 2) {
                            if (-2 == errorEvent.code) {
                                commonview.showNetErrorView();
                            } else if (-1 == errorEvent.code) {
                                commonview.showServiceError();
                            }
                            ToastUtils.show(getContext(), "" + errorEvent.message);
                        } else if (errorEvent.requestId == 5) {
                            String message;
                            // For these codes the error payload is a CommonResponse for the affected item
                            if (errorEvent.code == 2211 || errorEvent.code == 2208 ||
                                    errorEvent.code == 2212 || errorEvent.code == 2207) {
                                CommonResponse ok = (CommonResponse) errorEvent.message;
                                message = ok.getResponseStringValue();
                                // The state passed to getAttach is 1 for code 2212 and 4 for the
                                // other three codes; for example, code 2207 gives 4. The item is
                                // then marked read and saved without redrawing its row.
                                int type = errorEvent.code == 2212 ? 1 : 4;
                                NotificationAttach attach = adapter.getAttach(ok.getPosition(), type,
                                        ok.getRequestStringValue());
                                updateAttach(ok.getPosition(), attach, false);
                            } else {
                                message = "" + errorEvent.message;
                            }
                            ToastUtils.show(getContext(), message);
                        } else {
                            ToastUtils.show(getContext(), "" + errorEvent.message);
                        }
                    }
                }));

        addDisposable(((NotificationPresenter) viewModel).getDataEvents()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent event) {
                        if (event.requestId == 1) {
                            // Id 1 replaces the list and 3 appends. Only 1 and 2 hand a
                            // NotificationRefreshData for this type to
                            // org.greenrobot.eventbus.EventBus.
                            List notifications = (List) event.data;
                            adapter.setData(notifications);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new NotificationRefreshData(fragmentType));
                            LogUtils.debug(TAG, "refresh " + notifications.toString());
                        } else if (event.requestId == 3) {
                            List notifications = (List) event.data;
                            adapter.addData(notifications);
                            LogUtils.debug(TAG, "loadmore " + notifications.toString());
                        } else if (event.requestId == 2) {
                            // First load: leaves the full-screen state and clears firstLoad, so
                            // later refreshes pass false. With zero items it sets ListState.Empty
                            // instead of setting an empty list.
                            commonview.showContentView();
                            firstLoad = false;
                            List notifications = (List) event.data;
                            LogUtils.debug(TAG, "initView " + notifications.toString());
                            org.greenrobot.eventbus.EventBus.getDefault().post(new NotificationRefreshData(fragmentType));
                            if (notifications.size() > 0) {
                                adapter.setData(notifications);
                            } else {
                                adapter.setListState(ListState.Empty);
                            }
                        } else if (event.requestId == 4) {
                            // Invite rejected: the attachment at the item's position gets state 2
                            // and is saved as read, then a success toast is shown.
                            CommonResponse ok = (CommonResponse) event.data;
                            NotificationAttach attach = adapter.getAttach(ok.getPosition(), 2,
                                    ok.getRequestStringValue());
                            updateAttach(ok.getPosition(), attach, false);
                            ToastUtils.show(getContext(), "拒绝组队成功");
                        } else if (event.requestId == 5) {
                            // Invite accepted: handled as for id 4, but with state 3 and a toast
                            // that prompts the user to greet the teammate.
                            CommonResponse ok = (CommonResponse) event.data;
                            NotificationAttach attach = adapter.getAttach(ok.getPosition(), 3,
                                    ok.getRequestStringValue());
                            updateAttach(ok.getPosition(), attach, false);
                            ToastUtils.show(getContext(), "组队成功\n快去跟队友打声招呼吧！");
                        }
                    }
                }));
        // Only the tab chosen as default starts loading here. For example, newInstance(1, 0)
        // creates a tab that waits for refresh2 or refreshIfFirstLoad.
        if (firstLoad && fragmentType == defaultPosition) {
            ((NotificationPresenter) viewModel).refreshNotifications(firstLoad);
        }
    }

    private void initViews() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh2();
            }
        });
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                // A reload from the error screen starts the refresh, then shows the loader itself.
                refresh2();
                commonview.showLoadingView();
            }
        });
        this.recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (fragmentType == 2) {
            adapter = new SystemMessageAdapter(getActivity());
        } else {
            adapter = new InteractionAdapter(getActivity());
        }
        adapter.setItemActionListener(new NotificationAdapter.ItemActionListener() {
            @Override
            public NotificationAttach onAttachOpen(int position, NotificationAttach attach) {
                if (attach != null) {
                    if (!TextUtils.isEmpty(attach.getUri())) {
                        RunMapUtils.handleScheme(getActivity(), attach.getUri());
                    }
                    updateAttach(position, attach, true);
                }
                return attach;
            }

            @Override
            public void onAccept(int position, NotificationAttach attach) {
                // Accept, reject and attachment updates act only in the type 2 tab; in other tabs
                // they do nothing.
                if (attach != null && fragmentType == 2) {
                    ((NotificationPresenter) viewModel).acceptTeamsInvite(position, attach.get_id());
                }
            }

            @Override
            public void onReject(int position, NotificationAttach attach) {
                if (attach != null && fragmentType == 2) {
                    ((NotificationPresenter) viewModel).rejectTeamsInvite(position, attach.get_id());
                }
            }

            @Override
            public void onAttachUpdate(int position, NotificationAttach attach) {
                if (attach != null && fragmentType == 2) {
                    updateAttach(position, attach, false);
                }
            }
        });
        // Empty-list text per type; type 0 and any unknown type keep this first value.
        String msg = "暂无互动消息";
        if (fragmentType == 2) {
            msg = "暂无系统消息";
        } else if (fragmentType == 1) {
            msg = "暂无评论消息";
        }
        this.adapter.setEmptyEnabled(true)
                .setLoadMoreEnabled(true)
                .setPageSize(20)
                .setEmptyText(msg)
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // No next page is requested while a swipe refresh is running, so a page is
                        // not appended to a list the refresh is about to replace. The request
                        // argument is adapter.getOffset() + the report suffix for this type.
                        if (viewModel != null
                                && !swipeRefreshLayout.isRefreshing()) {
                            ((NotificationPresenter) viewModel).loadNotifications(adapter.getOffset() +
                                    EventReporter.getReportSuffix(getActivity(), fragmentType));
                        }
                    }
                });
        recyclerview.setAdapter(adapter);

    }

    /**
     * With needUpdateUI false, the attachment is always marked read and written to AppDatabase.
     * With true, it is written only if still unread, and then the row is redrawn. For example,
     * opening an already-read item does no database write but still refreshes its row. A null
     * attach does nothing.
     */
    private void updateAttach(int position, NotificationAttach attach, boolean needUpdateUI) {
        if (attach != null) {
            if (!needUpdateUI || attach.isUnRead()) {
                attach.setUnRead(false);
                AppDatabase.getInstance(getContext()).updateAttach(attach);
            }
            if (needUpdateUI) {
                // position is passed through getItemPosition before the adapter is notified.
                adapter.notifyItemChanged(adapter.getItemPosition(position));
            }
        }
    }

    /**
     * Does nothing while viewModel is null. It passes firstLoad, which is true until the first id
     * 2 data event arrives.
     */
    public void refresh2() {
        if (viewModel != null) {
            ((NotificationPresenter) viewModel).refreshNotifications(firstLoad);
        }
    }

    /**
     * Lets a tab that skipped its initial load start it; after the first id 2 data event it does
     * nothing.
     */
    public void refreshIfFirstLoad() {
        if (firstLoad) {
            refresh2();
        }
    }

    protected NotificationPresenter createPresenter() {
        return new NotificationPresenter(getActivity());
    }

    /**
     * type fills ARG_TYPE and defautType fills ARG_DEFAULT_POSITION; onCreate reads both back.
     */
    public static MessageFragment newInstance(int type, int defautType) {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_DEFAULT_POSITION, defautType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_layout;
    }

}
