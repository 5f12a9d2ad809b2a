/*
 * Lists the courses carrying one label, with the label coming from the intent and serving as both
 * page title and query. CourseListPresenter3 is asked for the courses at start and again from
 * CommonView's reload. The answer fills CourseIntroAdapter and selects the content or empty view.
 * Loading starts show the loading view, and errors show the network or generic error view.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseIntroAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.CourseListPresenter3;

import butterknife.BindView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * The courses of one label.
 */
public class CourseIntroActivity extends AbsMVVMBaseActivity {
    private static final String EXTRA_LABEL = "label";

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.commonView)
    CommonView commonView;

    private String label;
    private CourseIntroAdapter adapter;

    public static void start(Context context, String label) {
        Intent intent = new Intent(context, CourseIntroActivity.class);
        intent.putExtra(EXTRA_LABEL, label);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createViewModel() {
        return new CourseListPresenter3(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_list_layout;
    }

    @Override
    protected String getPageName() {
        return "标签课程页";
    }

    @Override
    protected void initData() {
        // The label is kept in a field because the reload listener repeats the same query with it.
        label = getIntent().getStringExtra(EXTRA_LABEL);
        setTitle(label);
        setBackEnabled(true);
        adapter = new CourseIntroAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                List intros = (List) event.data;
                adapter.setData(intros);
                // The adapter receives the answer first; a null or empty answer then shows the
                // empty view.
                if (intros == null || intros.isEmpty()) {
                    commonView.showEmpty();
                } else {
                    commonView.showContentView();
                }
            }
        }));
        addDisposable(viewModel.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                // Only the start of loading is handled; the answer or error replaces the loading
                // view.
                if (event.loading) {
                    commonView.showLoadingView();
                }
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                // Code -2 selects the network error view; any other code selects the generic one.
                if (event.code == -2) {
                    commonView.showNetErrorView();
                } else {
                    commonView.showErrorView();
                }
            }
        }));
        // Reload sends the same label and count as the first load.
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((CourseListPresenter3) viewModel).loadCoursesByTag(label, 50);
            }
        });
        ((CourseListPresenter3) viewModel).loadCoursesByTag(label, 50);
    }
}
