/*
 * Subclasses supply the data rows through createItemViewHolder, bindItemViewHolder and,
 * optionally, getDataViewType; this class owns the extra row at the end. The paging state lives in
 * fields shared by setData and addData, onBindViewHolder and StateViewHolder. loadingMore blocks a
 * second request until a page or an error arrives, noMoreData stops requests, and errorType turns
 * the footer into a tap-to-retry row. listState matters only while dataList is empty.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.base.ErrorType;
import com.lormevio.sports.fitness.adapter.base.ListState;
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list over dataList, one row per element. Subclasses create and bind the rows. A paged list
 * adds one more row after them: the footer (loading, failed, no more), or, while dataList is
 * empty, the list's state (empty text or error). The next page is asked for when the last row is
 * bound; a page shorter than pageSize is the last one.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the extra row. getDataViewType must not return -1, or data rows would be
     * treated as the extra row.
     */
    private static final int TYPE_STATE = -1;

    protected Context context;
    protected List dataList = new ArrayList();

    private boolean loadMoreEnabled = false;
    private boolean footerEnabled = false;
    private boolean emptyEnabled = false;
    /**
     * Compared with the size of each page as it arrives, so a change affects only the pages that
     * come after it.
     */
    private int pageSize = 20;
    private String emptyText;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean noMoreData = false;
    private boolean loadingMore = false;
    private ErrorType errorType;
    private ListState listState;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected View inflate(int layoutId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
    }

    public BaseListAdapter setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    public BaseListAdapter setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
        return this;
    }

    /**
     * An empty page given to setData then shows the empty text.
     */
    public BaseListAdapter setEmptyEnabled(boolean enabled) {
        emptyEnabled = enabled;
        return this;
    }

    public BaseListAdapter setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public BaseListAdapter setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        return this;
    }

    public BaseListAdapter setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    public void setData(List data) {
        // Copies the page, so later changes to the caller's list do not reach the adapter; null
        // gives an empty list.
        dataList = data == null ? new ArrayList() : new ArrayList(data);
        // Empty is set only when setEmptyEnabled(true) was called. Otherwise an empty first page
        // shows no extra row, because hasStateRow then needs a listState.
        listState = dataList.isEmpty() && emptyEnabled ? ListState.Empty : null;
        pageLoaded(data);
    }

    public void addData(List data) {
        if (data != null) {
            dataList.addAll(data);
        }
        pageLoaded(data);
    }

    private void pageLoaded(List page) {
        loadingMore = false;
        errorType = null;
        // With pageSize 20, a page of 20 keeps paging on, a page of 7 ends it, and a null page
        // ends it too.
        noMoreData = page == null || page.size() < pageSize;
        notifyDataSetChanged();
    }

    /**
     * Overrides the page-size rule from pageLoaded until the next page arrives.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        notifyDataSetChanged();
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public void setListState(ListState state) {
        listState = state;
        notifyDataSetChanged();
    }

    /**
     * Loading the next page failed: the footer offers a retry.
     */
    public void setErrorType(ErrorType type) {
        errorType = type;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void showError(ErrorType type) {
        setErrorType(type);
    }

    /**
     * How many rows of data the list holds, where the next page starts.
     */
    public int getOffset() {
        return dataList.size();
    }

    /**
     * The row of the data element at position (no rows come before the data).
     */
    public int getItemPosition(int position) {
        return position;
    }

    private boolean hasStateRow() {
        // With data, the extra row is the footer and needs footerEnabled. Without data, it is the
        // state row and needs a listState, whatever footerEnabled says.
        return dataList.isEmpty() ? listState != null : footerEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        return position < dataList.size() ? getDataViewType(position) : TYPE_STATE;
    }

    protected int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_STATE) {
            return new StateViewHolder(inflate(R.layout.item_list_state_layout, parent, false));
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StateViewHolder) {
            ((StateViewHolder) holder).bind();
            return;
        }
        bindItemViewHolder(holder, position);
        // The next page is requested when the last data row is bound and no request, error or end
        // of data is pending. loadingMore is set before the call, so scrolling back over that row
        // does not ask again.
        if (position == dataList.size() - 1 && loadMoreEnabled && !noMoreData && !loadingMore
                && errorType == null && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (hasStateRow() ? 1 : 0);
    }

    class StateViewHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;
        final TextView textView;

        StateViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.list_state_progress);
            textView = itemView.findViewById(R.id.list_state_text);
        }

        void bind() {
            boolean loading;
            String text;
            if (!dataList.isEmpty()) {
                // With data, the spinner shows while more may come and nothing has failed. The
                // text says failed or no more, or is hidden while a page loads.
                loading = errorType == null && !noMoreData;
                text = errorType != null ? context.getString(R.string.list_load_more_failed)
                        : noMoreData ? context.getString(R.string.list_no_more) : null;
            } else {
                // Without data, the spinner shows only in Loading, and the Empty state prefers the
                // text set by setEmptyText.
                loading = listState == ListState.Loading;
                text = listState == ListState.Empty ? (emptyText != null ? emptyText : context.getString(R.string.common_empty))
                        : listState == ListState.NetError ? context.getString(R.string.common_net_error)
                        : listState == ListState.ServiceError ? context.getString(R.string.common_service_error) : null;
            }
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            textView.setText(text);
            // A retry is offered only when a next page failed; with no data, the row is not
            // clickable.
            itemView.setOnClickListener(errorType == null || dataList.isEmpty() ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // loadingMore becomes true before notifyDataSetChanged, so rebinding the last
                    // row does not start a second request alongside this one.
                    errorType = null;
                    loadingMore = true;
                    notifyDataSetChanged();
                    onLoadMoreListener.onLoadMore();
                }
            });
        }
    }
}
