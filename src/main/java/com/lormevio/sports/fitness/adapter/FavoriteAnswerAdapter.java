/*
 * Fills FavoriteListAdapter's hooks for FavoriteAnswerInfo items: the title and content for the
 * row, the answer id for paging and opening, and the deleted flag. That flag sends a tap either to
 * the delete listener or to ActionDetailActivity.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;

import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteAnswerInfo;

/**
 * Favourite answers: the question and the answer; an answer opens its detail page.
 */
public class FavoriteAnswerAdapter extends FavoriteListAdapter {

    public interface OnAnswerDeleteListener {
        void onItemDeleted(FavoriteAnswerInfo answer, int position);
    }

    private OnAnswerDeleteListener listener;

    public FavoriteAnswerAdapter(Context context) {
        super(context);
    }

    public void setOnAnswerDeleteListener(OnAnswerDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getId(Object item) {
        return ((FavoriteAnswerInfo) item).getAnswerId();
    }

    @Override
    protected String getTitle(Object item) {
        return ((FavoriteAnswerInfo) item).getTitle();
    }

    @Override
    protected String getContent(Object item) {
        return ((FavoriteAnswerInfo) item).getContent();
    }

    @Override
    protected boolean isDeleted(Object item) {
        return ((FavoriteAnswerInfo) item).isDeleted();
    }

    @Override
    protected void onDeletedClick(Object item, int position) {
        // The listener is called without a null check, so setOnAnswerDeleteListener must run
        // before a deleted answer can be tapped. The position is the holder's adapter position at
        // tap time.
        listener.onItemDeleted((FavoriteAnswerInfo) item, position);
    }

    @Override
    protected void open(Object item) {
        ActionDetailActivity.start(context, getId(item));
    }
}
