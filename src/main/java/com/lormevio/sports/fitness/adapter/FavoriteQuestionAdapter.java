/*
 * Fills FavoriteListAdapter's hooks for FavoriteQuestionInfo items, keyed by question id. A
 * question row shows its title alone, and only deleted rows react to a tap.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteQuestionInfo;

/**
 * Favourite questions, by their title (the app has no question page to open).
 */
public class FavoriteQuestionAdapter extends FavoriteListAdapter {

    public interface OnDeleteClickListener {
        void onDeleteClick(FavoriteQuestionInfo info, int position);
    }

    private OnDeleteClickListener listener;

    public FavoriteQuestionAdapter(Context context) {
        super(context);
    }

    public void setOnDeleteListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getId(Object item) {
        return ((FavoriteQuestionInfo) item).getQuestionId();
    }

    @Override
    protected String getTitle(Object item) {
        return ((FavoriteQuestionInfo) item).getTitle();
    }

    @Override
    protected String getContent(Object item) {
        // Returning null makes the base class hide the content view for every question row.
        return null;
    }

    @Override
    protected boolean isDeleted(Object item) {
        return ((FavoriteQuestionInfo) item).isDeleted();
    }

    @Override
    protected void onDeletedClick(Object item, int position) {
        // setOnDeleteListener must be called before a deleted question is tapped, since the
        // listener is used unchecked.
        listener.onDeleteClick((FavoriteQuestionInfo) item, position);
    }

    @Override
    protected void open(Object item) {
    }
}
