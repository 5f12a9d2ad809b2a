/*
 * Renders the items of BaseListAdapter's dataList as article rows with a title and a cover image.
 * Tapping a row hands the article's url to RunMapUtils.handleScheme, which decides how the link is
 * opened.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.helper.RunMapUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdvocateArticle;

/**
 * The articles shown on the pause panel of a run; a tap opens the article's link.
 */
public class RunningListAdapter extends BaseListAdapter {

    public RunningListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ArticleHolder(inflate(R.layout.item_running_article, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item in dataList must be an AdvocateArticle; any other type fails at this cast.
        final AdvocateArticle article = (AdvocateArticle) dataList.get(position);
        ArticleHolder articleHolder = (ArticleHolder) holder;
        articleHolder.titleTv.setText(article.getTitle());
        // Loading into the reused image view replaces the cover of whichever article the view
        // showed before.
        Glide.with(context).load(article.getImg()).into(articleHolder.coverIv);
        articleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RunMapUtils.handleScheme(context, article.getUrl());
            }
        });
    }

    /**
     * Looks up the cover and title views once per holder.
     */
    static class ArticleHolder extends RecyclerView.ViewHolder {
        final ImageView coverIv;
        final TextView titleTv;

        ArticleHolder(View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.article_cover);
            titleTv = itemView.findViewById(R.id.article_title);
        }
    }
}
