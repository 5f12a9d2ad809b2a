/*
 * Shows the body evaluation report passed in by launch as a vertical list through
 * BodyReportAdapter, with a button that opens HomeActivity and closes this page. The report parcel
 * is read once in setupViews and handed to the adapter after the adapter is attached; the menu
 * icon passes the same report on to ScoreActivity. Pausing the activity is forwarded to
 * adapter.pause.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.BodyReportAdapter;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;

public class PagecompleteActivity extends AbsMVVMBaseActivity {
    /**
     * Key shared by launch and setupViews; both must use it for the report to arrive.
     */
    public static final String EXTRA_BODY_REPORT = "bodyReport.tag";
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.startTv)
    TextView startTv;
    @BindView(R.id.moreImageView)
    ImageView moreImageView;

    private BodyReport bodyReport;
    private BodyReportAdapter adapter;

    @Override
    protected void initData() {
        setupViews();
        bindListeners();
    }

    private void setupViews() {
        setTitleText("身体测评");
        moreImageView.setVisibility(View.GONE);
        // The icon is set while the view starts GONE, so the ScoreActivity listener stays inactive
        // until the view is shown.
        moreImageView.setImageResource(R.drawable.score_menu_icon);
        setLightStatusBar(true);
        bodyReport = getIntent().getParcelableExtra(EXTRA_BODY_REPORT);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new BodyReportAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setBodyReport(bodyReport);
    }

    private void bindListeners() {
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the home screen first, then closes this page.
                HomeActivity.start(PagecompleteActivity.this);
                closePage();
            }
        });
        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreActivity.start(PagecompleteActivity.this, bodyReport);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guards against a pause that comes before setupViews has created the adapter.
        if (adapter != null) {
            adapter.pause();
        }
    }

    public static void launch(Activity activity, BodyReport bodyReport) {
        Intent intent = new Intent(activity, PagecompleteActivity.class);
        intent.putExtra(PagecompleteActivity.EXTRA_BODY_REPORT, bodyReport);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "方案概述页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_page_complete_main_layout;
    }

    @Override
    protected com.pelrorex.tryfits.common.presenter.BasePresenter createViewModel() {
        return null;
    }
}
