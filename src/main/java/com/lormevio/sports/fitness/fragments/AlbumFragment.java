/*
 * Shows one user's album entries in a two-column grid that pages 20 at a time. newInstance puts
 * the user id in the arguments. initData builds the grid and adapter first, then loadData reads
 * the id, hands it to a fresh MainDataPresenter, subscribes to its loading, error and data
 * streams, and asks for the first page. Events tagged request 0 drive the first page and the
 * whole-screen states of the CommonView. Events tagged 13 append pages and set the adapter's
 * footer error state.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.DynamicAlbumAdapter;
import com.lormevio.sports.fitness.adapter.base.ErrorType;
import com.lormevio.sports.fitness.adapter.base.ListState;
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.MainDataPresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 用户相册页面
 */

public class AlbumFragment extends ButterKnifeFragment{

    /**
     * Bundle key under which newInstance stores the user id and loadData reads it back.
     */
    public static final String ARG_USER_ID = "userId";

    @BindView(R.id.commonview)
    CommonView commonview;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Created in setupRecyclerView, which runs before loadData subscribes, so every event handler
     * finds it set.
     */
    private DynamicAlbumAdapter albumAdapter;

    /**
     * Stays null when the fragment has no arguments, and is passed to the presenter either way.
     */
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }

    /**
     * Each call builds a new presenter. loadData puts the one it gets from here into viewModel, so
     * the subscriptions, reloads and page requests all go to that instance.
     */
    protected MainDataPresenter createPresenter() {
        return new MainDataPresenter(getActivity());
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // The adapter must exist before loadData subscribes, because its handlers call
        // albumAdapter directly.
        setupRecyclerView();
        loadData();
    }
    private void loadData(){
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_USER_ID);
        }
        viewModel = createPresenter();
        ((MainDataPresenter) viewModel).setUserId(userId);
        // Streams are subscribed on the io scheduler but delivered on the main thread, since every
        // handler changes views. Only the start of request 0 is handled here: it shows the
        // full-screen spinner. The data and error handlers switch the view away from it.
        addDisposable(((MainDataPresenter) viewModel).getLoadingEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) {
                        if (loadingEvent.requestId == 0) {
                            if (loadingEvent.loading) {
                                commonview.showLoadingView();
                            }
                        }
                    }
                }));

        addDisposable(((MainDataPresenter) viewModel).getErrorEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) {
                        // For the first page, code -2 gives the network-error screen and any other
                        // code gives the generic error screen.
                        if (errorEvent.requestId == 0) {
                            if (-2 == errorEvent.code) {
                                commonview.showNetErrorView();
                            } else {
                                commonview.showErrorView();
                            }
                        } else if (13 == errorEvent.requestId) {
                            // A failed later page keeps the content on screen. The adapter footer
                            // gets NetError for -2 or ServiceError for -1, and any other code
                            // leaves its error type unchanged.
                            if (-2 == errorEvent.code) {
                                albumAdapter.setErrorType(ErrorType.NetError);
                            } else if (-1 == errorEvent.code) {
                                albumAdapter.setErrorType(ErrorType.ServiceError);
                            }
                            // The message is toasted for every request 13 error. The "" + turns a
                            // null message into the text null instead of passing null.
                            ToastUtils.show(getActivity(), "" + errorEvent.message);
                        }
                    }
                }));

        addDisposable(((MainDataPresenter) viewModel).getDataEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) {
                        if (dataEvent.requestId == 0) {
                            if (dataEvent.data instanceof TimeLineModel) {
                                TimeLineModel data = (TimeLineModel) dataEvent.data;
                                // A null model or a null or empty album list on the first page is
                                // not an error. The adapter is marked as having no more data and
                                // shows its Empty state inside the content view.
                                if (data != null && data.getAlbums() != null && data.getAlbums().size() > 0) {
                                    commonview.showContentView();
                                    albumAdapter.setData(data.getAlbums());
                                }else {
                                    albumAdapter.setNoMoreData(true);
                                    albumAdapter.setListState(ListState.Empty);
                                    commonview.showContentView();
                                }
                            }
                        } else if (dataEvent.requestId == 13) {
                            if (dataEvent.data instanceof TimeLineModel) {
                                TimeLineModel data = (TimeLineModel) dataEvent.data;
                                // Later pages append whatever list arrives, even an empty one. A
                                // null model or a null list is ignored.
                                if (data != null && data.getAlbums() != null) {
                                    albumAdapter.addData(data.getAlbums());
                                }
                            }
                        }
                    }
                }));

        ((MainDataPresenter) viewModel).loadAlbumTimeline(null);
    }
    private void setupRecyclerView() {
        // Reload from the error screens asks for the first page with a null cursor, the same call
        // loadData makes.
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((MainDataPresenter) viewModel).loadAlbumTimeline(null);
            }
        });
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(layoutManager);
        albumAdapter = new DynamicAlbumAdapter(getActivity());
        // Paging is driven by the adapter: with load-more on and a page size of 20, it calls
        // onLoadMore, and the id it reports as last becomes the cursor for the next request.
        albumAdapter
                .setLoadMoreEnabled(true)
                .setPageSize(20)
                .setFooterEnabled(true)
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // TextUtils.isEmpty treats null and "" alike, so without a last id no page
                        // request is sent.
                        String keyword = albumAdapter.getLastId();
                        if ( !TextUtils.isEmpty(keyword) ) {
                            ((MainDataPresenter) viewModel).loadAlbumTimeline(keyword);
                        }
                    }
                });
        mRecyclerView.setAdapter(albumAdapter);
    }

    /**
     * Opens an analytics page session under a fixed name. onPageEnd must use the same name so the
     * two calls pair up.
     */
    @Override
    public void onPageStart() {
        com.umeng.analytics.MobclickAgent.onPageStart("用户相册列表");
    }

    @Override
    public void onPageEnd() {
        com.umeng.analytics.MobclickAgent.onPageEnd("用户相册列表");
    }

    /**
     * Puts the user id in the arguments bundle, where loadData finds it when the view is set up.
     */
    public static AlbumFragment newInstance(String userId) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }
}
