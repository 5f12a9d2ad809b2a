/*
 * A search box, a tab row and a paged list share one SearchAndFollowInteractor. A tab sets the
 * interactor's search type and reruns the search; the search key or button asks for the first
 * page; scrolling to the last row asks for the page after the last one received. Results arrive as
 * data events on the main thread and either replace or extend the adapter's list, while a pair of
 * counters drops next pages of a search that has since been replaced. Follow taps send the tapped
 * user's index in followTaps, and the answer uses it to update that user's row.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.BaseListAdapter;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.RequestDatas.ISearchRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.ISearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SearchAndFollowInteractor;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Searches users, articles, moments, lessons and answers for a text, one kind per tab, a page at a
 * time; users found can be followed from the list, the others open their detail page.
 * Event codes: 0 search, 2 next page, 3 follow, 4 cancel follow.
 */
public class SearchActivity extends AbsMVVMBaseActivity {
    /**
     * Indexed by tab position, so the search_tabs string array must list its titles in this order
     * and hold no more than five.
     */
    private static final int[] TAB_TYPES = {SearchAndFollowInteractor.TYPE_USERS, SearchAndFollowInteractor.TYPE_ARTICLES,
            SearchAndFollowInteractor.TYPE_MOMENTS, SearchAndFollowInteractor.TYPE_LESSONS, SearchAndFollowInteractor.TYPE_ANSWERS};

    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.search_tabs)
    TabLayout tabLayout;
    @BindView(R.id.search_list)
    RecyclerView recyclerView;
    @BindView(R.id.search_empty)
    TextView emptyView;

    private ResultAdapter adapter;
    /** The text of the search shown, and the last page of it that came back. */
    private String searchText;
    /**
     * Last page received: reset to 0 by a new search's results and raised by each accepted next
     * page.
     */
    private int page;
    /**
     * True from the moment a next page is asked for until its loading event ends, so repeated
     * scroll events send one request.
     */
    private boolean loading;
    /**
     * Set when a page came back shorter than ISearchRequest.DEFAULT_COUNT; it stops next-page
     * requests until a full page arrives.
     */
    private boolean loadEnd;
    /** Searches started, and the one whose next page was asked for; a late page of an earlier one goes. */
    private int searches;
    private int pageSearch;
    /** The users whose follow was tapped; a follow's answer names its user by the index here. */
    private final List<SimpleUserInfo> followTaps = new ArrayList<>();

    @Override
    protected BasePresenter createViewModel() {
        return new SearchAndFollowInteractor(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected String getPageName() {
        return "搜索页";
    }

    @Override
    protected void initData() {
        for (String title : getResources().getStringArray(R.array.search_tabs)) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // A tab change reruns the current text under the new type; with an empty box nothing is
        // sent and the old results stay.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((SearchAndFollowInteractor) viewModel).setSearchType(TAB_TYPES[tab.getPosition()]);
                search();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits; other actions return false and get
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        adapter = new ResultAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Runs on every scroll state change, and asks for more only when the last row is
                // visible, nothing is loading, the last page was full and a search has been made.
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (!loading && !loadEnd && searchText != null && last + 1 == adapter.getItemCount()) {
                    loading = true;
                    // Records which search this page belongs to, so it is dropped if a new search
                    // starts before it returns.
                    pageSearch = searches;
                    ((SearchAndFollowInteractor) viewModel).loadMore(searchText, page + 1);
                }
            }
        });
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                // && binds tighter than ||, so first-page results are always taken and a next page
                // only when no search has started since it was asked for.
                if (event.requestId == 0 || event.requestId == 2 && pageSearch == searches) {
                    List items = ((ISearchResponse) event.data).getItems();
                    if (event.requestId == 0) {
                        page = 0;
                        adapter.setItems(items);
                    } else {
                        page++;
                        adapter.addItems(items);
                    }
                    // Any page shorter than DEFAULT_COUNT, including an empty one, marks the end.
                    loadEnd = items.size() < ISearchRequest.DEFAULT_COUNT;
                    // The empty view shows only when the whole list is empty, not when just a next
                    // page is.
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                } else if (event.requestId == 3 || event.requestId == 4) {
                    // event.data is the index sent with toggleFollow; the user in followTaps is
                    // the same object the list holds, so changing it updates that row.
                    adapter.setFollowStatus(followTaps.get((Integer) event.data),
                            event.requestId == 3 ? FollowType.follow.getValue() : FollowType.clean.getValue());
                }
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                // A null message falls back to the generic service error text.
                ToastUtils.show(SearchActivity.this, event.message != null ? "" + event.message : getString(R.string.service_error_msg));
            }
        }));
        addDisposable(viewModel.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                // Only search and page requests move the loading flag, but every request toggles
                // the spinner.
                if (event.requestId == 0 || event.requestId == 2) {
                    loading = event.loading;
                }
                setLoadingVisible(event.loading);
            }
        }));
    }

    @OnClick(R.id.search_submit)
    public void search() {
        // A blank or whitespace-only text does nothing, keeping the previous search and list.
        String text = searchEdit.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        searchText = text;
        // Raising the count makes any next page still in flight for the previous search be
        // dropped.
        searches++;
        ((SearchAndFollowInteractor) viewModel).search(text);
    }

    /**
     * One row per result: a user with a follow button, or a moment, article or answer that opens
     * its detail page.
     */
    class ResultAdapter extends BaseListAdapter {

        ResultAdapter(Context context) {
            super(context);
        }

        /**
         * Replaces the rows with a new search's first page.
         */
        void setItems(List items) {
            dataList.clear();
            dataList.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Appends a next page after the existing rows.
         */
        void addItems(List items) {
            dataList.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Changes the shared user object in place and redraws every row.
         */
        void setFollowStatus(SimpleUserInfo user, int followStatus) {
            user.setFollowStatus(followStatus);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(inflate(R.layout.item_search_result, parent, false)) {
            };
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TextView textView = holder.itemView.findViewById(R.id.search_item_text);
            TextView followView = holder.itemView.findViewById(R.id.search_item_follow);
            Object item = dataList.get(position);
            if (item instanceof SimpleUserInfo) {
                final SimpleUserInfo user = (SimpleUserInfo) item;
                // Following is read as a bit of the status, set when the follow value's bit is
                // present; a null status counts as not following.
                final boolean following = user.getFollowStatus() != null && (user.getFollowStatus() & FollowType.follow.getValue()) != 0;
                textView.setText(user.getUserName());
                followView.setVisibility(user.isSelf() ? View.GONE : View.VISIBLE);
                followView.setText(following ? R.string.social_followed : R.string.social_follow);
                followView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap adds an entry, even for the same user, and sends its index, so
                        // the answer maps back to this exact user; the request asks for the
                        // opposite of the state shown.
                        followTaps.add(user);
                        ((SearchAndFollowInteractor) viewModel).toggleFollow(user.getUserId(), !following, followTaps.size() - 1);
                    }
                });
                // Rows are recycled, so a user row clears a click listener left by a lesson or
                // moment row it showed before.
                holder.itemView.setOnClickListener(null);
            } else if (item instanceof CourseIntroduction) {
                final CourseIntroduction lesson = (CourseIntroduction) item;
                textView.setText(lesson.getName());
                // Non-user rows hide the follow button, which a recycled user row may have shown.
                followView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CourseDetailActivity.start(SearchActivity.this, lesson.getId());
                    }
                });
            } else {
                // Anything that is neither a user nor a lesson is taken as a MomentInfo; its title
                // falls back to the content when null.
                final MomentInfo moment = (MomentInfo) item;
                textView.setText(moment.getTitle() != null ? moment.getTitle() : moment.getContent());
                followView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionDetailActivity.start(SearchActivity.this, moment.getId());
                    }
                });
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }
}
