/*
 * Shows a growing list of articles with one footer row that also drives paging. Binding the footer
 * calls onLoadMore when more pages are expected, and appendData or setErrorType ends that request
 * by clearing loadingMore. setData starts over with a first page, and setState lets the owner put
 * loading, empty or an error into the footer. The footer's retry either asks for the next page
 * again or calls onRefresh to start from the first page. bindArticle is static so that another
 * list can draw the same row.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.FindArticlesActivity;
import com.lormevio.sports.fitness.adapter.base.ErrorType;
import com.lormevio.sports.fitness.adapter.base.ListState;
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SearchTagData;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles, a page at a time. The footer row asks for the next page when it shows, tells that
 * there are no more, or shows the list's state (loading, empty, an error to tap for a retry).
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    /**
     * Rows in display order; the footer, when enabled, comes after the last one.
     */
    private final List<MomentInfo> articles = new ArrayList<>();
    /**
     * When off, the footer neither asks for pages nor shows its spinner, except in the Loading
     * state.
     */
    private boolean loadMoreEnabled;
    private boolean footerEnabled;
    private OnLoadMoreListener onLoadMoreListener;
    /** What the list shows in place of its rows; null while it shows them. */
    private ListState state;
    /** Why the last next page failed; null when it did not. */
    private ErrorType errorType;
    /**
     * True when the last page held at least articleCount items, meaning more may follow; a shorter
     * page was the last.
     */
    private boolean hasMore;
    /**
     * Set when a next page is requested and cleared by appendData and setErrorType, so rebinding
     * the footer in between does not ask a second time.
     */
    private boolean loadingMore;

    public ArticleAdapter(Context context) {
        this.context = context;
    }

    public ArticleAdapter setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        return this;
    }

    public ArticleAdapter setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
        return this;
    }

    public ArticleAdapter setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        return this;
    }

    /** A first page; an empty one shows the Empty state. */
    public void setData(List<MomentInfo> list) {
        articles.clear();
        // A null list sets no state and leaves hasMore as it was. An empty list shows Empty and,
        // unless articleCount is 0, also ends paging.
        state = list != null && list.isEmpty() ? ListState.Empty : null;
        appendData(list);
    }

    public void appendData(List<MomentInfo> list) {
        if (list != null) {
            articles.addAll(list);
            hasMore = list.size() >= ArticlesRequest.articleCount;
        }
        // Any new page clears an earlier next-page error and the pending request.
        errorType = null;
        loadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * Only the rows go; the state, hasMore and any error stay as they were.
     */
    public void clearData() {
        articles.clear();
        notifyDataSetChanged();
    }

    public void setState(ListState state) {
        this.state = state;
        notifyDataSetChanged();
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
        loadingMore = false;
        notifyDataSetChanged();
    }

    /** The last article shown, where the next page starts; null before the first page. */
    public String getLastId() {
        return articles.isEmpty() ? null : articles.get(articles.size() - 1).getId();
    }

    @Override
    public int getItemCount() {
        return articles.size() + (footerEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the articles is the footer; getItemCount adds at most one such row.
        return position < articles.size() ? TYPE_ARTICLE : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ARTICLE ? R.layout.item_article : R.layout.item_load_more;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the rows are
        // bound through itemView and need no stored views.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ARTICLE) {
            bindArticle(holder.itemView, articles.get(position));
        } else {
            bindFooter(holder.itemView);
        }
    }

    private void bindFooter(View view) {
        TextView textView = view.findViewById(R.id.load_more_text);
        // The spinner shows in the Loading state, or when no state or error is set, paging is on
        // and more pages are expected.
        boolean loading = state == ListState.Loading || state == null && errorType == null && loadMoreEnabled && hasMore;
        view.findViewById(R.id.load_more_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        // Cleared first, because a recycled footer would otherwise keep an old retry listener.
        view.setOnClickListener(null);
        if (state == ListState.Empty) {
            textView.setText(R.string.common_empty);
        } else if (state == ListState.NetError || state == ListState.ServiceError || errorType != null) {
            textView.setText(state == ListState.NetError || errorType == ErrorType.NetError ? R.string.common_net_error : R.string.common_service_error);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failed next page is retried as a next page. loadingMore is set before the
                    // call so the rebind started by setErrorType does not ask again. A list-level
                    // error reloads from the start through onRefresh.
                    if (errorType != null) {
                        setErrorType(null);
                        loadingMore = true;
                        onLoadMoreListener.onLoadMore();
                    } else {
                        onLoadMoreListener.onRefresh();
                    }
                }
            });
        } else if (loading) {
            textView.setText(R.string.social_load_more);
            // Asks only when no list state is set, so the Loading state shows a spinner without
            // requesting a page.
            if (state == null && !loadingMore) {
                loadingMore = true;
                onLoadMoreListener.onLoadMore();
            }
        } else {
            textView.setText(R.string.social_no_more);
        }
    }

    /**
     * One article row, also used by the discussion feed: a tap opens the article, a tap on one of
     * its labels the articles with that label.
     */
    static void bindArticle(View view, final MomentInfo article) {
        final Context context = view.getContext();
        ((TextView) view.findViewById(R.id.article_title)).setText(article.getTitle());
        ((TextView) view.findViewById(R.id.article_content)).setText(article.getContent());
        ((TextView) view.findViewById(R.id.article_info)).setText(context.getString(R.string.article_info,
                article.getName(), article.getLikeCount(), article.getCommentCount()));
        ImageView imageView = view.findViewById(R.id.article_img);
        imageView.setVisibility(article.getImg() == null ? View.GONE : View.VISIBLE);
        if (article.getImg() != null) {
            Glide.with(context).load(article.getImg()).into(imageView);
        }
        LinearLayout labelsView = view.findViewById(R.id.article_labels);
        // A recycled row still holds the labels of its previous article, so they are removed
        // before the current ones are added.
        labelsView.removeAllViews();
        if (article.getLabels() != null) {
            for (final SearchTagData label : article.getLabels()) {
                TextView labelView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_article_label, labelsView, false);
                labelView.setText(label.getName());
                labelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FindArticlesActivity.start(context, label.getId(), label.getName());
                    }
                });
                labelsView.addView(labelView);
            }
        }
        // A tap on the row itself opens the article's detail page by its id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDetailActivity.start(context, article.getId());
            }
        });
    }
}
