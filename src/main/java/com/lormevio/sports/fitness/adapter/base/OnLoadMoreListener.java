package com.lormevio.sports.fitness.adapter.base;

/**
 * Asked for the next page when a list reaches its end. onRefresh is the retry of a list whose
 * first page failed; lists without a retry leave it empty.
 */
public abstract class OnLoadMoreListener {

    public abstract void onLoadMore();

    public void onRefresh() {
    }
}
