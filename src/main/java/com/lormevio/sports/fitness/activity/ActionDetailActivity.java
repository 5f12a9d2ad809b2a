/*
 * Shows one moment above its comment list and keeps every count and flag on screen in step with
 * what the presenter reports. initData builds the list, subscribes to the presenter's data, error
 * and loading events, then asks for the detail page. Each data event changes moment or comments in
 * memory, then showMoment redraws the list and the bottom bar. The loading flag is shared by
 * refresh and paging, so only one of them runs at a time. On close, finish hands the latest like
 * state and comment count back to the caller.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.BaseListAdapter;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.lormevio.sports.fitness.widget.ActionSheet;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.ReportDialog;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.RequestDatas.CreateCommentModel;
import com.pelrorex.tryfits.common.data.RequestDatas.FavoriteRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.MomentActionPresenter;
import com.pelrorex.tryfits.common.utils.DateUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * A moment (or article, or answer) with its comments: like it, comment on it or answer a comment,
 * like, delete or report comments, follow its author, keep it as a favorite, report or delete it.
 * When the screen closes, the list it was opened from gets the like and the comment count back
 * (result tag 2001).
 */
public class ActionDetailActivity extends AbsMVVMBaseActivity {
    /**
     * These same keys name the values in the result Intent that finish returns.
     */
    private static final String EXTRA_MOMENT_ID = "MomentModel.ID";
    private static final String EXTRA_POSITION = "Position.ID";

    @BindView(R.id.moreImageView)
    ImageView moreImageView;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.commentEdit)
    EditText commentEdit;
    @BindView(R.id.sendTv)
    View sendTv;
    @BindView(R.id.commentAndLikeViewGroup)
    View commentAndLikeViewGroup;
    @BindView(R.id.commentViewGroup)
    View commentViewGroup;
    @BindView(R.id.commentTv)
    TextView commentTv;
    @BindView(R.id.likeViewGroup)
    View likeViewGroup;
    @BindView(R.id.likeImageView)
    ImageView likeImageView;
    @BindView(R.id.likeCountTv)
    TextView likeCountTv;

    private String momentId;
    private MomentModel moment;
    /**
     * Holds the comments fetched so far, newest first; the adapter shows comments.get(i) at list
     * position i + 1.
     */
    private final List<CommentInfo> comments = new ArrayList<>();
    private DetailAdapter adapter;
    private ActionSheet actionSheet;
    private ReportDialog reportDialog;
    /** The comment being answered, null for a comment on the moment. */
    private CommentInfo replyTo;
    /**
     * True while the detail page or a further comment page is loading; paging and pull-to-refresh
     * both check it first.
     */
    private boolean loading;
    /**
     * Set once a delete succeeds, so finish doesn't send a result for a moment that is gone.
     */
    private boolean deleted;

    @Override
    protected BasePresenter createViewModel() {
        return new MomentActionPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_detail;
    }

    @Override
    protected String getPageName() {
        return "动态详情页";
    }

    @Override
    protected void handleIntent(Intent intent) {
        momentId = intent.getStringExtra(EXTRA_MOMENT_ID);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.detail_title));
        setBackEnabled(true);
        // The adapter and list are ready before the first request, so showMoment always has an
        // adapter to notify.
        actionSheet = new ActionSheet(this);
        adapter = new DetailAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Subscribing comes before loadActionDetail, so the load's events already have subscribers
        // when they arrive.
        bindPresenter();
        setListeners();
        ((MomentActionPresenter) viewModel).loadActionDetail(momentId);
    }

    private MomentActionPresenter presenter() {
        return (MomentActionPresenter) viewModel;
    }

    private void bindPresenter() {
        // Every data case changes moment or comments and then reaches showMoment; only the deleted
        // case returns, because the screen is closing.
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                switch (event.requestId) {
                    case MomentActionPresenter.TYPE_ACTION_DETAIL_PAGE:
                        // A detail page replaces the whole comment list with its first page, so a
                        // refresh also restarts paging.
                        moment = (MomentModel) event.data;
                        comments.clear();
                        comments.addAll(moment.getComments());
                        mCommonView.showContentView();
                        break;
                    case MomentActionPresenter.TYPE_COMMENT_LIST_MORE:
                        comments.addAll(((MomentModel) event.data).getComments());
                        break;
                    // A TYPE_MOMENT_DETAIL result is treated as the moment having been deleted.
                    case MomentActionPresenter.TYPE_MOMENT_DETAIL:
                        deleted = true;
                        ToastUtils.show(ActionDetailActivity.this, getString(R.string.detail_deleted));
                        finish();
                        return;
                    case MomentActionPresenter.TYPE_MOMENT_LIKE:
                    case MomentActionPresenter.TYPE_MOMENT_UNLIKE:
                        boolean liked = event.requestId == MomentActionPresenter.TYPE_MOMENT_LIKE;
                        // The count moves by one in the direction of the request: 7 likes plus a
                        // like event gives 8, and plus an unlike event gives 6.
                        moment.setLikeCount(moment.getLikeCount() + (liked ? 1 : -1));
                        moment.setLiked(liked);
                        break;
                    case MomentActionPresenter.TYPE_FOLLOW:
                        // Following sets the follow bit and leaves any other bits in the status as
                        // they were.
                        moment.setFollowStatus(moment.getFollowStatus() | FollowType.follow.getValue());
                        break;
                    case MomentActionPresenter.TYPE_UNFOLLOW:
                        int status = moment.getFollowStatus() & ~FollowType.follow.getValue();
                        // Unfollowing clears the follow bit; if no bits are left, the status
                        // becomes clean's value instead of 0.
                        moment.setFollowStatus(status == 0 ? FollowType.clean.getValue() : status);
                        break;
                    case MomentActionPresenter.TYPE_COMMENT_CREATE:
                        // New comments go in at index 0, just under the moment, and the box and
                        // reply target are reset for the next comment.
                        comments.add(0, (CommentInfo) event.data);
                        moment.setCommentCount(moment.getCommentCount() + 1);
                        commentEdit.setText("");
                        setReplyTo(null);
                        break;
                    case MomentActionPresenter.TYPE_COMMENT_DELETE:
                        // Removal matches by equals on the event's comment, but the count drops by
                        // one either way.
                        comments.remove(event.data);
                        moment.setCommentCount(moment.getCommentCount() - 1);
                        break;
                    case MomentActionPresenter.TYPE_COMMENT_LIKE:
                    case MomentActionPresenter.TYPE_COMMENT_UNLIKE:
                        CommentInfo comment = (CommentInfo) event.data;
                        boolean commentLiked = event.requestId == MomentActionPresenter.TYPE_COMMENT_LIKE;
                        // event.data is the comment object from the list, so changing it updates
                        // the row when the list redraws.
                        comment.setLikeCount(comment.getLikeCount() + (commentLiked ? 1 : -1));
                        comment.setLiked(commentLiked);
                        break;
                    case MomentActionPresenter.TYPE_FAVORITE:
                    case MomentActionPresenter.TYPE_UNFAVORITE:
                        moment.setFavorite(event.requestId == MomentActionPresenter.TYPE_FAVORITE);
                        ToastUtils.show(ActionDetailActivity.this, getString(moment.isFavorite() ? R.string.detail_favorite_added : R.string.detail_favorite_removed));
                        break;
                    default:
                        break;
                }
                showMoment();
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                // The error and net-error views appear only when the first load fails and nothing
                // is on screen yet; code -2 picks the net-error view.
                if (event.requestId == MomentActionPresenter.TYPE_ACTION_DETAIL_PAGE && moment == null) {
                    if (event.code == -2) {
                        mCommonView.showNetErrorView();
                    } else {
                        mCommonView.showErrorView();
                    }
                }
                // Every error also shows a toast; joining with "" makes the text a String, so a
                // null message shows as the word null.
                ToastUtils.show(ActionDetailActivity.this, "" + event.message);
            }
        }));
        addDisposable(viewModel.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                if (event.requestId == MomentActionPresenter.TYPE_ACTION_DETAIL_PAGE) {
                    // The full-screen loading view appears only before any moment is shown; a
                    // refresh over shown content uses just the swipe spinner.
                    if (event.loading && moment == null) {
                        mCommonView.showLoadingView();
                    }
                    if (!event.loading) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    loading = event.loading;
                } else if (event.requestId == MomentActionPresenter.TYPE_COMMENT_LIST_MORE) {
                    loading = event.loading;
                } else {
                    // All other requests, such as likes, comments and deletes, show the blocking
                    // loading indicator.
                    setLoadingVisible(event.loading);
                }
            }
        }));
    }

    private void setListeners() {
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                presenter().loadActionDetail(momentId);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loading) {
                    // If a load is already running, the new pull is dropped and its spinner is
                    // stopped at once.
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                presenter().loadActionDetail(momentId);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int last = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Loads the next page only at the very bottom while comments are still missing.
                // Example: count 25 with 20 loaded gives 21 items; when the last visible position
                // is 20, 20 + 1 == 21, so the comments after the 20th one are requested.
                if (moment != null && !loading && !comments.isEmpty() && comments.size() < moment.getCommentCount()
                        && last + 1 == adapter.getItemCount()) {
                    // Set here rather than waiting for the loading event, because the next
                    // scroll-state change could come first and send the same request again.
                    loading = true;
                    presenter().loadCommentsSince(momentId, comments.get(comments.size() - 1).getCommentId());
                }
            }
        });
        likeViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moment == null) {
                    return;
                }
                // The request sent follows the current like state: a liked moment gets an unlike,
                // any other gets a like.
                if (moment.isLiked()) {
                    presenter().unlikeMoment(momentId, moment.getType());
                } else {
                    presenter().likeMoment(momentId, moment.getType());
                }
            }
        });
        commentViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 1 is the first comment; if there are no comments, this falls back to
                // the moment at 0.
                mRecyclerView.scrollToPosition(Math.min(1, adapter.getItemCount() - 1));
                commentEdit.requestFocus();
            }
        });
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null reply id means the comment is on the moment; otherwise it answers
                // replyTo.
                presenter().createComment(momentId, new CreateCommentModel(commentEdit.getText().toString(),
                        replyTo == null ? null : replyTo.getCommentId()));
            }
        });
        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moment != null) {
                    showMomentMenu();
                }
            }
        });
    }

    private void showMoment() {
        // The list is refreshed even before a moment loads, when it has no items at all.
        adapter.notifyDataSetChanged();
        if (moment == null) {
            return;
        }
        commentTv.setText(getString(R.string.detail_comment_count, moment.getCommentCount()));
        likeCountTv.setText(String.valueOf(moment.getLikeCount()));
        likeImageView.setSelected(moment.isLiked());
    }

    private void setReplyTo(CommentInfo comment) {
        replyTo = comment;
        commentEdit.setHint(comment == null ? getString(R.string.detail_comment_hint) : getString(R.string.detail_reply_hint, comment.getName()));
    }

    /** Answers and articles can be kept as favorites; a user's own moment can be deleted, another's reported. */
    private void showMomentMenu() {
        final List<CharSequence> items = new ArrayList<>();
        // Type 5 is kept as a favorite answer and every other type as an article, though the
        // favorite item is only offered for types 1 and 5.
        final int type = moment.getType() == 5 ? FavoriteRequest.TYPE_ANSWER : FavoriteRequest.TYPE_ARTICLE;
        if (moment.getType() == 1 || moment.getType() == 5) {
            items.add(getString(moment.isFavorite() ? R.string.detail_unfavorite : R.string.detail_favorite));
        }
        items.add(getString(moment.isSelf() ? R.string.social_delete : R.string.social_report));
        actionSheet.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Items are matched by their text. Anything that isn't favorite, unfavorite or
                // report ends in the delete branch, which is the delete item shown for a user's
                // own moment.
                String title = text.toString();
                if (title.equals(getString(R.string.detail_favorite))) {
                    presenter().favoriteMoment(momentId, type);
                } else if (title.equals(getString(R.string.detail_unfavorite))) {
                    presenter().unfavoriteMoment(momentId, type);
                } else if (title.equals(getString(R.string.social_report))) {
                    report(null);
                } else {
                    DialogHelper.showConfirmDialog(ActionDetailActivity.this, "温馨提示", "是否确定删除该条动态？",
                            "取消", null,
                            "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter().deleteAction(momentId);
                                }
                            });
                }
            }
        }, items);
        actionSheet.show();
    }

    /** The author of a comment, or of the moment, may delete it; others report it. */
    private void showCommentMenu(final CommentInfo comment) {
        // Worked out once when the menu opens; the single item's click uses this value and ignores
        // which text was tapped.
        final boolean canDelete = comment.isSelf() || moment.isSelf();
        List<CharSequence> items = new ArrayList<>();
        items.add(getString(canDelete ? R.string.social_delete : R.string.social_report));
        actionSheet.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (canDelete) {
                    presenter().deleteComment(comment);
                } else {
                    report(comment.getCommentId());
                }
            }
        }, items);
        actionSheet.show();
    }

    private void report(String commentId) {
        // One dialog is made the first time it is needed and reused; a null commentId reports the
        // moment itself.
        if (reportDialog == null) {
            reportDialog = new ReportDialog();
        }
        reportDialog.show(this, momentId, commentId);
    }

    @Override
    public void finish() {
        // The result goes back only when a moment was loaded and not deleted, whichever way the
        // screen closes, since both the back arrow and closePage end in finish.
        if (moment != null && !deleted) {
            Intent result = new Intent();
            result.putExtra("ResultTag.ID", 2001);
            result.putExtra(EXTRA_MOMENT_ID, momentId);
            // The position is passed back as it was given, 0 when opened by the start method
            // without one, so the caller can find the row to update.
            result.putExtra(EXTRA_POSITION, getIntent().getIntExtra(EXTRA_POSITION, 0));
            result.putExtra("Liked.ID", moment.isLiked());
            result.putExtra("CommentCount.ID", moment.getCommentCount());
            setResult(Activity.RESULT_OK, result);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so an open report dialog doesn't outlive this screen.
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The moment on top, then its comments.
     */
    class DetailAdapter extends BaseListAdapter {
        private static final int TYPE_MOMENT = 0;
        private static final int TYPE_COMMENT = 1;

        DetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            // Empty until the moment arrives, then one header plus each comment: 3 comments give 4
            // items.
            return moment == null ? 0 : comments.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_MOMENT : TYPE_COMMENT;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used to hold
            // the inflated row.
            return new RecyclerView.ViewHolder(inflate(viewType == TYPE_MOMENT ? R.layout.item_action_detail_header
                    : R.layout.item_comment, parent, false)) {
            };
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            if (position == 0) {
                ((TextView) view.findViewById(R.id.detail_name)).setText(moment.getName());
                ((TextView) view.findViewById(R.id.detail_time)).setText(DateUtils.formatTime(moment.getCreateTime(), true));
                ((TextView) view.findViewById(R.id.detail_title)).setText(moment.getTitle());
                // A moment with no title hides the title view instead of leaving an empty line.
                view.findViewById(R.id.detail_title).setVisibility(moment.getTitle() == null ? View.GONE : View.VISIBLE);
                ((TextView) view.findViewById(R.id.detail_content)).setText(moment.getContent());
                ImageView imageView = view.findViewById(R.id.detail_img);
                imageView.setVisibility(moment.getImg() == null ? View.GONE : View.VISIBLE);
                if (moment.getImg() != null) {
                    Glide.with(context).load(moment.getImg()).into(imageView);
                }
                TextView followView = view.findViewById(R.id.detail_follow);
                followView.setVisibility(moment.isSelf() ? View.GONE : View.VISIBLE);
                // following is fixed when the row is bound, and the tap sends the opposite
                // request; after a follow event, showMoment rebinds the row with the new state.
                final boolean following = (moment.getFollowStatus() & FollowType.follow.getValue()) != 0;
                followView.setText(following ? R.string.social_followed : R.string.social_follow);
                followView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (following) {
                            presenter().unfollowUser(moment.getUserId());
                        } else {
                            presenter().followUser(moment.getUserId());
                        }
                    }
                });
                // The header is done; the rows below it are comments.
                return;
            }
            // Comment rows are offset by one for the header, so position 3 shows comments.get(2).
            final CommentInfo comment = comments.get(position - 1);
            ((TextView) view.findViewById(R.id.comment_name)).setText(comment.getReplyName() == null ? comment.getName()
                    : getString(R.string.detail_reply_name, comment.getName(), comment.getReplyName()));
            ((TextView) view.findViewById(R.id.comment_content)).setText(comment.getContent());
            ((TextView) view.findViewById(R.id.comment_time)).setText(DateUtils.formatTime(comment.getCreateTime(), true));
            TextView likeView = view.findViewById(R.id.comment_like);
            likeView.setText(String.valueOf(comment.getLikeCount()));
            likeView.setSelected(comment.isLiked());
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the comment's current like state at tap time, not the state it
                    // had when the row was bound.
                    if (comment.isLiked()) {
                        presenter().unlikeComment(comment);
                    } else {
                        presenter().likeComment(comment);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a comment makes the next send a reply to it and puts the reply hint
                    // in the box.
                    setReplyTo(comment);
                    commentEdit.requestFocus();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCommentMenu(comment);
                    // Returning true uses up the long press, so the row's tap handler doesn't also
                    // start a reply.
                    return true;
                }
            });
        }
    }

    public static void start(Context context, String momentId) {
        Intent intent = new Intent(context, ActionDetailActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        // Started without a request code, so no one receives the result that finish sets.
        context.startActivity(intent);
    }

    /**
     * Opened from a list: the fragment gets the like and comment count of the moment at that
     * position back in onActivityResult.
     */
    public static void start(Fragment fragment, String momentId, int position, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ActionDetailActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        intent.putExtra(EXTRA_POSITION, position);
        fragment.startActivityForResult(intent, requestCode);
    }
}
