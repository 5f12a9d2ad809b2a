/*
 * Lists articles for one tag taken from the fragment arguments, with a full-page status view for
 * the first load, pull-to-refresh, and refresh and paging driven by the adapter. Presenter
 * loading, error and data events are observed on the main thread and dispatched by request ids 1
 * to 5. Only id 1 drives CommonView; the others act on the swipe layout or on the adapter's list
 * state. Results for ids 2 to 5 are applied only when the response's tag equals tagId, so results
 * for another tag leave the list untouched. setupViews runs before subscribeData, which needs
 * tagId and the adapter and starts the first load.
 */
package com.lormevio.sports.fitness.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ArticleAdapter;
import com.lormevio.sports.fitness.adapter.base.ErrorType;
import com.lormevio.sports.fitness.adapter.base.ListState;
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.ArticlePresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.pelrorex.tryfits.common.widget.DividerDecoration;

import io.reactivex.functions.Consumer;

import java.util.List;

public class FindArticlesFragment extends ButterKnifeFragment {

    /**
     * Argument keys written by newInstance; setupViews reads back only the tag key.
     */
    public static final String ARTICLE_TAG = "Article_Tag";
    public static final String ARTICLE_NAME  ="Article_Name";

    /**
     * Sent with every load and compared with each response's tag; it stays empty when the fragment
     * has no arguments.
     */
    private String tagId = "";

    @BindView(R.id.articles_swiperefresh)
    SwipeRefreshLayout     mSwiperefresh;
    @BindView(R.id.articles_recyclerview)
    RecyclerView         mRecyclerView;
    @BindView(R.id.commonview)
    CommonView commonview;

    /**
     * Built once by setupAdapter and used by every event handler and by the load-more callbacks.
     */
    private ArticleAdapter adapter;

    @Override
    protected BasePresenter createViewModel() {

        return createPresenter();
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        setupViews();
        subscribeData();
    }

    protected ArticlePresenter createPresenter() {
        return new ArticlePresenter(getActivity());
    }

    private void setupViews() {
        // Bundle.getString returns null for a missing key, so arguments without the tag leave
        // tagId null rather than empty.
        if(getArguments() != null){
            tagId = getArguments().getString(FindArticlesFragment.ARTICLE_TAG);
        }
        mSwiperefresh.setColorSchemeResources(R.color.text_color_black);
        // A pull refresh goes through loadArticlesById; the spinner is stopped only by request 2's
        // finished-loading or error event.
        mSwiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ArticlePresenter)viewModel).loadArticlesById(tagId);
            }
        });
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                // Skips the reload while no presenter is set.
                if(viewModel != null)
                ((ArticlePresenter)viewModel).loadArticlesByTag(tagId);
            }
        });
        // Starts the adapter with no list; the first data event fills it.
        setupAdapter(null);
    }

    private void setupAdapter(final List<MomentInfo> infos) {
        adapter = new ArticleAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each setter returns the adapter, so load-more, the footer and the callbacks are
        // configured in one chain.
        adapter
                .setLoadMoreEnabled(true)
                .setFooterEnabled(true)
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onRefresh() {
                        // The adapter's own refresh shows its loading state first, then reloads
                        // this tag's articles.
                        adapter.setState(ListState.Loading);
                        ((ArticlePresenter) viewModel).loadArticles(tagId, true);
                    }
                    @Override
                    public void onLoadMore() {
                        ((ArticlePresenter) viewModel).loadArticlesByUser(tagId, adapter.getLastId());
                    }
                });

        // The divider's thickness is 0.5 dp converted to pixels for the screen density before the
        // decoration is added.
        Paint dividerLine = new Paint();
        adapter.setData(infos);
        dividerLine.setColor(Color.parseColor("#e1e1e1"));
        mRecyclerView.addItemDecoration(new DividerDecoration(dividerLine,1, FontUtils.dpToPx(getActivity(),0.5f)));
        mRecyclerView.setAdapter(adapter);
    }

    private void subscribeData(){
        viewModel = createPresenter();

        // subscribeOn only moves the subscription; observeOn delivers every event on the main
        // thread because all handlers touch views.
        addDisposable(((ArticlePresenter) viewModel).getLoadingEvents()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) {
                        // Request 1 shows the full-page loading view and keeps pull-to-refresh
                        // disabled until it finishes; the data or error handler then replaces the
                        // loading view.
                        if (loadingEvent.requestId == 1) {
                            if (loadingEvent.loading) {
                                commonview.showLoadingView();
                                mSwiperefresh.setEnabled(false);
                            } else {
                                mSwiperefresh.setEnabled(true);
                            }
                        } else if (loadingEvent.requestId == 2) {
                            // Request 2 only stops the spinner once it finishes.
                            if (!loadingEvent.loading) {
                                mSwiperefresh.setRefreshing(false);
                            }
                        } else if (loadingEvent.requestId == 3) {

                        } else if (loadingEvent.requestId == 4) {
                            // Request 4 blocks pull-to-refresh while it runs, and on start empties
                            // the list so the adapter shows its loading state instead of old rows.
                            mSwiperefresh.setEnabled(!loadingEvent.loading);
                            if (loadingEvent.loading) {
                                adapter.clearData();
                                adapter.setState(ListState.Loading);
                            }
                        } else if (loadingEvent.requestId == 5) {
                            // Request 5 shows the loading state but keeps the existing rows.
                            if (loadingEvent.loading) {
                                adapter.setState(ListState.Loading);
                            }
                            mSwiperefresh.setEnabled(!loadingEvent.loading);
                        }
                    }
                }));

        addDisposable(((ArticlePresenter) viewModel).getErrorEvents()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) {
                        // Request 1 errors pick the full-page view by code: -2 gives the network
                        // error view, -1 the service error view, and any other code the empty
                        // view.
                        if (errorEvent.requestId == 1) {
                            if(-2 == errorEvent.code){
                                commonview.showNetErrorView();
                            }else if(-1 == errorEvent.code){
                                commonview.showErrorView();
                            }else{
                                commonview.showEmpty();
                            }
                            ToastUtils.show(getActivity(),errorEvent.message + "");
                        } else if (errorEvent.requestId == 2) {
                            ToastUtils.show(getActivity(), errorEvent.message + "");
                            // The spinner is stopped on error as well as on the finished-loading
                            // event.
                            mSwiperefresh.setRefreshing(false);
                        } else if (errorEvent.requestId == 3) {
                            // Paging errors set the adapter's error type only for codes -2 and -1;
                            // other codes change nothing but still show the toast.
                            if (-2 == errorEvent.code)
                                adapter.setErrorType(ErrorType.NetError);
                            else if(-1 == errorEvent.code){
                                adapter.setErrorType(ErrorType.ServiceError);
                            }
                            ToastUtils.show(getActivity(), errorEvent.message + "");
                        } else if (errorEvent.requestId == 4
                                || errorEvent.requestId == 5
                                ) {
                            // Requests 4 and 5 map the code to a list state and default to Empty:
                            // -2 gives NetError, -1 ServiceError, and code 0 for example leaves
                            // Empty.
                            ListState state = ListState.Empty;
                            if (-2 == errorEvent.code)
                                state = ListState.NetError;
                            else if(-1 == errorEvent.code){
                                state = ListState.ServiceError;
                            }
                            adapter.setState(state);
                            ToastUtils.show(getActivity(), errorEvent.message + "");
                        }
                    }
                }));

        addDisposable(((ArticlePresenter) viewModel).getDataEvents()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) {
                        // Request 1 skips the tag check and switches CommonView to content before
                        // filling the list.
                        if (dataEvent.requestId == 1) {
                            commonview.showContentView();
                            ArticlesInfoResponse response = (ArticlesInfoResponse) dataEvent.data;
                            adapter.setData(response.getMoments());
                        } else if (dataEvent.requestId == 2
                                || dataEvent.requestId == 4
                                || dataEvent.requestId == 5) {
                            ArticlesInfoResponse response = (ArticlesInfoResponse) dataEvent.data;
                            // Responses carrying another tag are dropped; a null response tag just
                            // fails the equals check.
                            if(tagId.equals(response.getmTagId())){
                                List<MomentInfo> momentList = response.getMoments();
                                adapter.setData(momentList);
                            }
                        } else if (dataEvent.requestId == 3) {
                            ArticlesInfoResponse response = (ArticlesInfoResponse) dataEvent.data;
                            // Request 3 appends the page, under the same tag check.
                            if(tagId.equals(response.getmTagId())){
                                List<MomentInfo> momentList = response.getMoments();
                                adapter.appendData(momentList);
                            }
                        }
                    }
                }));

        ((ArticlePresenter) viewModel).loadArticlesByTag(tagId);
    }

    /**
     * Stores tag and name as arguments, which the platform keeps when the fragment is recreated;
     * setupViews reads the tag back.
     */
    public static FindArticlesFragment newInstance(String tag,String name) {
        FindArticlesFragment f = new FindArticlesFragment();
        Bundle args = new Bundle();
        args.putString(FindArticlesFragment.ARTICLE_TAG,tag);
        args.putString(FindArticlesFragment.ARTICLE_NAME,name);
        f.setArguments(args);
        return f;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_articles_layout;
    }


    @Override
    public void onPageStart() {
        // Analytics page name; onPageEnd passes the same string to close this page.
        com.umeng.analytics.MobclickAgent.onPageStart("发现-心得列表页");
    }

    @Override
    public void onPageEnd() {
        com.umeng.analytics.MobclickAgent.onPageEnd("发现-心得列表页");
    }
}
