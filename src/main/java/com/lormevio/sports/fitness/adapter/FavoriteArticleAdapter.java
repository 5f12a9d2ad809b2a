/*
 * Fills FavoriteListAdapter's hooks for FavoriteArticleInfo items: the row's title and content,
 * and the article id that getLastId pages from and open passes to ActionDetailActivity. It also
 * supplies the deleted flag, which sends a tap to the delete listener instead.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;

import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteArticleInfo;

/**
 * Favourite articles: the title and the text; an article opens its detail page.
 */
public class FavoriteArticleAdapter extends FavoriteListAdapter {

    public interface OnArticleDeleteListener {
        void onItemDeleted(FavoriteArticleInfo article, int position);
    }

    private OnArticleDeleteListener listener;

    public FavoriteArticleAdapter(Context context) {
        super(context);
    }

    public void setOnArticleDeleteListener(OnArticleDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getId(Object item) {
        return ((FavoriteArticleInfo) item).getArticleId();
    }

    @Override
    protected String getTitle(Object item) {
        return ((FavoriteArticleInfo) item).getTitle();
    }

    @Override
    protected String getContent(Object item) {
        return ((FavoriteArticleInfo) item).getContent();
    }

    @Override
    protected boolean isDeleted(Object item) {
        return ((FavoriteArticleInfo) item).isDeleted();
    }

    @Override
    protected void onDeletedClick(Object item, int position) {
        // There is no null check here, so setOnArticleDeleteListener must be called before a
        // deleted article is tapped. The caller gets the item and its adapter position, for
        // example to pass to removeItem.
        listener.onItemDeleted((FavoriteArticleInfo) item, position);
    }

    @Override
    protected void open(Object item) {
        ActionDetailActivity.start(context, getId(item));
    }
}
