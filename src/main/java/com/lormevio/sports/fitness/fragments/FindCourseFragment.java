/*
 * Shows the course labels in a pull-to-refresh list and opens a course intro screen for a tapped
 * label. One presenter request, id 0, feeds three main-thread subscriptions. Data fills the
 * adapter and picks the content or empty view, errors pick the error or network error view, and
 * loading events choose between the full-page loading view and the swipe spinner. The first load,
 * the reload button and a pull refresh all call loadCourseLabels. initData builds the adapter
 * before subscribing, and before setupListeners attaches the label click listener to it.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseIntroActivity;
import com.lormevio.sports.fitness.adapter.CourseLabelAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.CourseLabelPresenter;

import io.reactivex.functions.Consumer;

import java.util.List;

public class FindCourseFragment extends ButterKnifeFragment {

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.commonView)
    CommonView commonView;

    private CourseLabelAdapter adapter;

    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        setupViews();
        subscribeData();
        setupListeners();
    }

    private void setupViews(){
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        adapter = new CourseLabelAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void subscribeData() {
        // Replaces viewModel with a fresh presenter, so the streams below and every later load use
        // the same instance.
        viewModel = createPresenter();

        addDisposable(((CourseLabelPresenter) viewModel)
                .getDataEvents()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) {
                        // Replaces the adapter's list; an empty result then shows the empty view
                        // instead of a blank list. The size check assumes the data is never null.
                        if(dataEvent.requestId == 0){
                            List labels = (List) dataEvent.data;
                            adapter.setData(labels);
                            if(labels.size() == 0){
                                commonView.showEmpty();
                            }else{
                                commonView.showContentView();
                            }
                        }
                    }
                }));

        addDisposable(((CourseLabelPresenter) viewModel)
                .getErrorEvents()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) {
                        if(errorEvent.requestId == 0){
                            // Code -2 shows the network error view; every other code shows the
                            // generic error view.
                            if(errorEvent.code != -2){
                                commonView.showErrorView();
                            }else{
                                commonView.showNetErrorView();
                            }
                        }
                    }
                }));

        addDisposable(((CourseLabelPresenter) viewModel)
                .getLoadingEvents()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) {
                        if(loadingEvent.requestId == 0){
                            // The full-page loading view appears only when a load starts with no
                            // pull refresh showing, so a refresh keeps the list visible. The else
                            // branch covers the end of any load and a start during a pull refresh;
                            // both hide the swipe spinner.
                            if(loadingEvent.loading && !mSwipeRefreshLayout.isRefreshing()){
                                commonView.showLoadingView();
                            }else{
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }));
        ((CourseLabelPresenter) viewModel).loadCourseLabels();
    }

    private void setupListeners(){
        // Passes the tapped label and the current activity to CourseIntroActivity.start.
        adapter.setOnLabelClickListener(new CourseLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(String label) {
                CourseIntroActivity.start(getActivity(),label);
            }
        });

        // Reload and pull refresh both repeat the full label load; nothing here pages.
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((CourseLabelPresenter) viewModel).loadCourseLabels();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((CourseLabelPresenter) viewModel).loadCourseLabels();
            }
        });
    }

    /**
     * Builds a new presenter for the current activity on each call.
     */
    protected CourseLabelPresenter createPresenter() {
        return new CourseLabelPresenter(getActivity());
    }

    @Override
    public void onPageStart() {
        // Analytics page timer, paired by this name with onPageEnd.
        com.umeng.analytics.MobclickAgent.onPageStart("首页课程标签页");
    }

    @Override
    public void onPageEnd() {
        com.umeng.analytics.MobclickAgent.onPageEnd("首页课程标签页");
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_course_main_layout;
    }
}
