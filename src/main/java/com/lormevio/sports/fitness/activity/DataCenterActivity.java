/*
 * Shows the user's workout totals and a paged list of records from DataCenterPresenter. The first
 * page fills the totals and replaces the list, with CommonView showing its loading and error
 * states. Pulling to refresh asks for the next page, whose answer also replaces the totals and the
 * list. Scrolling to the end asks for the records after the last shown id and appends them.
 * Request ids decide how each data, error and loading event is handled, and every error is also
 * shown as a toast.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.BaseListAdapter;
import com.lormevio.sports.fitness.adapter.base.ErrorType;
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.Enum.RecordDataType;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataCenterBean;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.DataCenterPresenter;
import com.pelrorex.tryfits.common.utils.DateUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 运动数据: the totals of the user's trainings and runs, and the records, newest first.
 */
public class DataCenterActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.data_count)
    TextView countTv;
    @BindView(R.id.data_minutes)
    TextView minutesTv;
    @BindView(R.id.data_calorie)
    TextView calorieTv;
    @BindView(R.id.data_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.data_common_view)
    CommonView commonView;

    private RecordAdapter adapter;

    @Override
    protected BasePresenter createViewModel() {
        return new DataCenterPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_center_layout;
    }

    @Override
    protected String getPageName() {
        return "运动数据页";
    }

    @Override
    protected void initData() {
        setTitleText("运动数据");
        setBackEnabled(true);
        adapter = new RecordAdapter(this);
        // Enables load-more, a footer and empty text with a page size of 10. The load-more
        // callback passes the id of the last record the adapter holds.
        adapter.setLoadMoreEnabled(true).setFooterEnabled(true).setEmptyEnabled(true).setPageSize(10)
                .setEmptyText("还没有运动记录")
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        ((DataCenterPresenter) viewModel).loadPageSince(adapter.getLastId());
                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Pull to refresh calls loadNextPage, whose answer goes to the replace branch below. The
        // spinner stops when that request reports it is no longer loading.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((DataCenterPresenter) viewModel).loadNextPage();
            }
        });
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((DataCenterPresenter) viewModel).loadFirstPage();
            }
        });
        subscribeEvents();
        ((DataCenterPresenter) viewModel).loadFirstPage();
    }

    private void subscribeEvents() {
        addDisposable(viewModel.getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent event) {
                        DataCenterBean data = (DataCenterBean) event.data;
                        // Only the since-page answer is appended; first-page and next-page answers
                        // reset the totals and replace the list.
                        if (event.requestId == DataCenterPresenter.SINCE_PAGE_EVENT) {
                            adapter.addData(data.getRecords());
                        } else {
                            countTv.setText(String.valueOf(data.getCount()));
                            minutesTv.setText(String.valueOf(data.getMinutes()));
                            calorieTv.setText(String.valueOf(data.getCalorie()));
                            adapter.setData(data.getRecords());
                            commonView.showContentView();
                        }
                    }
                }));
        addDisposable(viewModel.getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent event) {
                        if (event.requestId == DataCenterPresenter.FIRST_PAGE_EVENT) {
                            if (event.code == -2) {
                                commonView.showNetErrorView();
                            } else {
                                commonView.showErrorView();
                            }
                        } else if (event.requestId == DataCenterPresenter.SINCE_PAGE_EVENT) {
                            // A failed since-page sets the adapter's error type using the same -2
                            // rule: network error for -2, service error otherwise.
                            adapter.setErrorType(event.code == -2 ? ErrorType.NetError : ErrorType.ServiceError);
                        }
                        // The toast runs for every error, including errors that are also shown in
                        // the views above.
                        ToastUtils.show(DataCenterActivity.this, "" + event.message);
                    }
                }));
        addDisposable(viewModel.getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent event) {
                        // The first page shows the loading view when it starts, and the next page
                        // only clears the refresh spinner when it ends. Other loading events are
                        // ignored.
                        if (event.requestId == DataCenterPresenter.FIRST_PAGE_EVENT && event.loading) {
                            commonView.showLoadingView();
                        } else if (event.requestId == DataCenterPresenter.NEXT_PAGE_EVENT && !event.loading) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }));
    }

    static class RecordAdapter extends BaseListAdapter {

        RecordAdapter(Context context) {
            super(context);
        }

        String getLastId() {
            // Requires at least one record, because with an empty list the index would be -1.
            return ((DataCenterBean.Record) dataList.get(dataList.size() - 1)).getId();
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(inflate(R.layout.item_data_record_layout, parent, false)) {
            };
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Records whose type equals RecordDataType.run show as 跑步, and any other type as 训练.
            // The detail line is the duration cast to int and formatted, two spaces, then the
            // calories followed by 千卡.
            DataCenterBean.Record record = (DataCenterBean.Record) dataList.get(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.record_type)).setText(record.getType() == RecordDataType.run.valueof() ? "跑步" : "训练");
            ((TextView) view.findViewById(R.id.record_title)).setText(record.getTitle());
            ((TextView) view.findViewById(R.id.record_date)).setText(record.getDate());
            ((TextView) view.findViewById(R.id.record_detail)).setText(
                    DateUtils.formatDuration((int) record.getDuration()) + "  " + record.getCalorie() + "千卡");
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DataCenterActivity.class));
    }
}
