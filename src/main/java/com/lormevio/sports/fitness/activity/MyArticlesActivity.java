/*
 * Lists one user's articles: drafts come first and published articles after them, and more
 * published articles load a page at a time. A TimelineArticlesLoader is given the user id from the
 * intent. Its data, error and loading events are routed by request type: a first load or a pull to
 * refresh replaces every row, a load-more appends, and a delete removes one row. The loading view
 * and the error views appear only for the first load. Each row is either a draft
 * (ArticleEditModel) or a published article (MomentInfo), and tapping a row does something
 * different for each kind.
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
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.lormevio.sports.fitness.widget.ActionSheet;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.commonDatas.ArticlesResource;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.TimelineArticlesLoader;
import com.pelrorex.tryfits.common.utils.DateUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的文章: the drafts kept on this device, then the published articles, a page at a time. The
 * title bar's end button writes a new article. An article opens its page, or is edited or deleted
 * from its menu; a draft of an article opens it for editing.
 */
public class MyArticlesActivity extends AbsMVVMBaseActivity {
    private static final String EXTRA_USER_ID = "USER_ID";
    /**
     * A page with fewer published articles than this ends the list; for example, 20 articles may
     * have more after them, but 7 do not.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.articles_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.articles_list)
    RecyclerView recyclerView;
    @BindView(R.id.articles_common_view)
    CommonView commonView;

    private ArticleRowsAdapter adapter;
    /**
     * Id of the article whose delete was last confirmed; the delete event's data is not read, so
     * this is how the success handler knows which row to remove.
     */
    private String pendingDeleteId;

    @Override
    protected BasePresenter createViewModel() {
        return new TimelineArticlesLoader(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_articles_layout;
    }

    @Override
    protected String getPageName() {
        return "我的文章页";
    }

    @Override
    protected void initData() {
        setTitleText("我的文章");
        setBackEnabled(true);
        setToolbarEnd(null, -1, 15, getString(R.string.edit_article_title_new));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id opens the editor for a new article.
                EditArticleActivity.start(MyArticlesActivity.this, null);
            }
        });
        ((TimelineArticlesLoader) viewModel).setUserId(getIntent().getStringExtra(EXTRA_USER_ID));
        // Load-more asks for the page after the last row's id, so its cursor depends on what
        // getLastId returns.
        adapter = new ArticleRowsAdapter(this);
        adapter.setLoadMoreEnabled(true).setFooterEnabled(true).setEmptyEnabled(true).setEmptyText("还没有文章")
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        ((TimelineArticlesLoader) viewModel).loadMore(adapter.getLastId());
                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The spinner is stopped by the end-of-loading event for TYPE_LATEST, not here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((TimelineArticlesLoader) viewModel).loadLatest();
            }
        });
        // Reload from the error view repeats the first load, so the loading view shows again.
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((TimelineArticlesLoader) viewModel).loadFirst();
            }
        });
        // Handlers are subscribed before the first load is asked for, so its loading view, rows
        // and errors have somewhere to go.
        subscribeEvents();
        ((TimelineArticlesLoader) viewModel).loadFirst();
    }

    @Override
    protected void onRestart() {
        // onRestart runs only when returning from a stopped state, never on first creation, so it
        // does not repeat the first load.
        super.onRestart();
        // back from writing or editing: the new drafts and articles
        ((TimelineArticlesLoader) viewModel).loadLatest();
    }

    private void subscribeEvents() {
        addDisposable(viewModel.getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent event) {
                        // A delete event carries no ArticlesResource, so it returns before the
                        // cast below.
                        if (event.requestId == TimelineArticlesLoader.TYPE_DELETE) {
                            ToastUtils.show(MyArticlesActivity.this, "删除成功");
                            adapter.removeArticle(pendingDeleteId);
                            return;
                        }
                        ArticlesResource resource = (ArticlesResource) event.data;
                        // TYPE_MORE appends published articles only; every other type (first and
                        // latest) rebuilds the list with drafts included.
                        if (event.requestId == TimelineArticlesLoader.TYPE_MORE) {
                            adapter.addData(resource.getArticlesInfo());
                        } else {
                            // The title shows a count only when the response gives one; otherwise
                            // it keeps its previous text.
                            if (resource.getArticlesSize() != null) {
                                setTitleText("我的文章(" + resource.getArticlesSize() + ")");
                            }
                            // Drafts go in front of published articles, so the list mixes two row
                            // types that the adapter tells apart with instanceof.
                            List<Object> rows = new ArrayList<Object>(resource.getDraftArticles());
                            rows.addAll(resource.getArticlesInfo());
                            adapter.setData(rows);
                            commonView.showContentView();
                        }
                        // Counts only the published articles in this response, never the drafts;
                        // for example, 5 drafts plus 20 articles still leave load-more on.
                        adapter.setNoMoreData(resource.getArticlesInfo().size() < PAGE_SIZE);
                    }
                }));
        addDisposable(viewModel.getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent event) {
                        // Only a first-load failure replaces the content with an error view; code
                        // -2 picks the network error view. Later failures just toast.
                        if (event.requestId == TimelineArticlesLoader.TYPE_FIRST) {
                            if (event.code == -2) {
                                commonView.showNetErrorView();
                            } else {
                                commonView.showErrorView();
                            }
                        }
                        // String concatenation always yields a String, even when the message is
                        // null.
                        ToastUtils.show(MyArticlesActivity.this, "" + event.message);
                    }
                }));
        addDisposable(viewModel.getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent event) {
                        // The page-wide loading indicator follows the delete request from start to
                        // end.
                        if (event.requestId == TimelineArticlesLoader.TYPE_FIRST && event.loading) {
                            commonView.showLoadingView();
                        } else if (event.requestId == TimelineArticlesLoader.TYPE_LATEST && !event.loading) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else if (event.requestId == TimelineArticlesLoader.TYPE_DELETE) {
                            setLoadingVisible(event.loading);
                        }
                    }
                }));
    }

    /**
     * Item 0 edits the article; item 1, and any other position, asks for confirmation and then
     * deletes it.
     */
    private void showArticleMenu(final MomentInfo article) {
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    EditArticleActivity.start(MyArticlesActivity.this, article.getId());
                } else {
                    DialogHelper.showConfirmDialog(MyArticlesActivity.this, "温馨提示", "是否确定删除该篇文章？", "取消", null, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Set before the request goes out, so the success handler sees this
                            // id.
                            pendingDeleteId = article.getId();
                            ((TimelineArticlesLoader) viewModel).deleteMoment(article.getId());
                        }
                    });
                }
            }
        }, Arrays.<CharSequence>asList("编辑", "删除"));
        actionSheet.show();
    }

    /**
     * dataList holds ArticleEditModel drafts and MomentInfo articles, in the order setData and
     * addData gave them.
     */
    class ArticleRowsAdapter extends BaseListAdapter {

        ArticleRowsAdapter(Context context) {
            super(context);
        }

        /**
         * The list must hold at least one row. If the last row is a draft, meaning no published
         * article has loaded, the cursor is an empty string.
         */
        String getLastId() {
            Object last = dataList.get(dataList.size() - 1);
            return last instanceof MomentInfo ? ((MomentInfo) last).getId() : "";
        }

        /**
         * Only published rows can match; the first one with this id is removed, and nothing
         * happens if there is none.
         */
        void removeArticle(String id) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) instanceof MomentInfo && ((MomentInfo) dataList.get(i)).getId().equals(id)) {
                    dataList.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Both row kinds share one layout; the anonymous subclass is needed because
            // RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(inflate(R.layout.item_my_article_layout, parent, false)) {
            };
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = dataList.get(position);
            View view = holder.itemView;
            TextView titleTv = view.findViewById(R.id.my_article_title);
            TextView stateTv = view.findViewById(R.id.my_article_state);
            View moreView = view.findViewById(R.id.my_article_more);
            // Drafts show 草稿 in place of a date and hide the menu button, so they can be neither
            // edited from the menu nor deleted.
            if (item instanceof ArticleEditModel) {
                final ArticleEditModel draft = (ArticleEditModel) item;
                titleTv.setText(draft.getTitle());
                stateTv.setText("草稿");
                moreView.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // a draft of a new article has no id: it is not on the server to edit
                        if (draft.getId() != 0) {
                            // The draft's numeric id is passed as the editor's string article id.
                            EditArticleActivity.start(MyArticlesActivity.this, String.valueOf(draft.getId()));
                        }
                    }
                });
            } else {
                // Every row that is not a draft is taken to be a published article.
                final MomentInfo article = (MomentInfo) item;
                titleTv.setText(article.getTitle());
                stateTv.setText(DateUtils.formatTime(article.getCreateTime(), true));
                moreView.setVisibility(View.VISIBLE);
                // The menu button and the row itself have separate handlers: one opens edit or
                // delete, the other opens the article's page.
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showArticleMenu(article);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionDetailActivity.start(MyArticlesActivity.this, article.getId());
                    }
                });
            }
        }
    }

    /**
     * The user id is handed to the loader in initData, where it picks whose articles are listed.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, MyArticlesActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }
}
