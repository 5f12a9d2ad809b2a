/*
 * Holds one user's moments, filled by setMoments (replace) or addMoments (append), and treats a
 * page shorter than PAGE_SIZE as the last one, so the caller uses getLastId and isAllLoaded to ask
 * for the next page. The rows are the moments plus at most one state row. That row shows a
 * progress bar while more moments load, or the empty text once a page has come back with nothing.
 * Taps go to the OnActionListener, which the row handlers call directly, so it is set before rows
 * can be tapped. The caller reports a like's outcome back through markLiked or markUnliked.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's moments, a page at a time, with a loading row while the next page comes and a line
 * of text when there are none. A moment opens its detail page; its buttons go to the listener.
 */
public class MomentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_MOMENT = 0;
    private static final int TYPE_STATE = 1;
    /**
     * A page of exactly 20 moments may have more after it; a page of 13 ends the list.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * onShareClick has an empty default, so a subclass overrides it only when sharing does
     * something; the other three callbacks must be implemented.
     */
    public abstract static class OnActionListener {
        public abstract void onMoreClick(MomentInfo momentInfo);

        public void onShareClick(MomentInfo momentInfo) {
        }

        public abstract void onLikeClick(int position, String id);

        public abstract void onCancelLikeClick(int position, String id);
    }

    protected final Context context;
    private final List<MomentInfo> moments = new ArrayList<>();
    /**
     * Stays false until the first page arrives, so the empty text cannot show before anything has
     * loaded.
     */
    private boolean loaded;
    private boolean allLoaded;
    private boolean loadingMore;
    /**
     * Only chooses which empty-list text the state row shows.
     */
    private boolean self;
    private OnActionListener listener;

    public MomentListAdapter(Context context) {
        this.context = context;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing first means loaded and allLoaded are worked out from this page alone.
     */
    public void setMoments(List<MomentInfo> page) {
        moments.clear();
        addMoments(page);
    }

    public void addMoments(List<MomentInfo> page) {
        // Set even for a null page, so a failed or empty first load still shows the empty text.
        loaded = true;
        if (page != null) {
            moments.addAll(page);
        }
        // A null page also counts as the end; 20 moments give false, 7 give true.
        allLoaded = page == null || page.size() < PAGE_SIZE;
        notifyDataSetChanged();
    }

    /**
     * Does nothing, not even a redraw, when no moment has that id.
     */
    public void removeMoment(String id) {
        MomentInfo moment = find(id);
        if (moment != null) {
            moments.remove(moment);
            notifyDataSetChanged();
        }
    }

    /**
     * The position is not used; the moment is found by id, so the right moment changes even if
     * rows moved since the tap.
     */
    public void markLiked(int position, String id) {
        setLiked(id, true);
    }

    public void markUnliked(int position, String id) {
        setLiked(id, false);
    }

    private void setLiked(String id, boolean liked) {
        MomentInfo moment = find(id);
        // Changing only when the state differs keeps a repeated report from counting twice: 4
        // likes unliked, then liked gives 5, and a second liked leaves it at 5.
        if (moment != null && moment.isLiked() != liked) {
            moment.setLiked(liked);
            moment.setLikeCount(moment.getLikeCount() + (liked ? 1 : -1));
            // Moments come first in the rows, so a moment's list index is also its row position.
            notifyItemChanged(moments.indexOf(moment));
        }
    }

    /**
     * Linear scan that returns the first moment with that id, or null.
     */
    private MomentInfo find(String id) {
        for (MomentInfo moment : moments) {
            if (moment.getId().equals(id)) {
                return moment;
            }
        }
        return null;
    }

    public void showLoadMoreFooter() {
        loadingMore = true;
        notifyDataSetChanged();
    }

    public void hideLoadMoreFooter() {
        loadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * The last moment shown, where the next page starts; null before the first page.
     */
    public String getLastId() {
        return moments.isEmpty() ? null : moments.get(moments.size() - 1).getId();
    }

    public boolean isAllLoaded() {
        return allLoaded;
    }

    private boolean hasStateRow() {
        // A loaded but empty list gives a count of 1, the empty-text row.
        return loadingMore || (loaded && moments.isEmpty());
    }

    @Override
    public int getItemCount() {
        return moments.size() + (hasStateRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the moments is the state row.
        return position < moments.size() ? TYPE_MOMENT : TYPE_STATE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MOMENT ? R.layout.item_user_moment_layout : R.layout.item_list_state_layout;
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_STATE) {
            // With no moments the row shows the empty text and no progress bar, even while
            // loadingMore is set.
            holder.itemView.findViewById(R.id.list_state_progress).setVisibility(moments.isEmpty() ? View.GONE : View.VISIBLE);
            TextView textView = holder.itemView.findViewById(R.id.list_state_text);
            textView.setVisibility(moments.isEmpty() ? View.VISIBLE : View.GONE);
            textView.setText(self ? R.string.me_moments_empty_self : R.string.me_moments_empty);
        } else {
            bindMoment(holder, moments.get(position));
        }
    }

    private void bindMoment(final RecyclerView.ViewHolder holder, final MomentInfo moment) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.user_moment_time)).setText(DateUtils.formatTime(moment.getCreateTime(), true));
        TextView titleView = view.findViewById(R.id.user_moment_title);
        titleView.setText(moment.getTitle());
        // Only a null title hides the view; an empty title leaves an empty visible line.
        titleView.setVisibility(moment.getTitle() == null ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.user_moment_content)).setText(moment.getContent());
        ImageView imageView = view.findViewById(R.id.user_moment_img);
        // Visibility is set both ways because views are reused for other moments; Glide runs only
        // when there is an image.
        imageView.setVisibility(moment.getImg() == null ? View.GONE : View.VISIBLE);
        if (moment.getImg() != null) {
            Glide.with(context).load(moment.getImg()).centerCrop().into(imageView);
        }
        TextView likeView = view.findViewById(R.id.user_moment_like);
        likeView.setText(context.getString(R.string.me_like_count, moment.getLikeCount()));
        likeView.setSelected(moment.isLiked());
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLiked is read at tap time, so after markLiked redraws the row the next tap
                // asks to cancel.
                if (moment.isLiked()) {
                    listener.onCancelLikeClick(holder.getAdapterPosition(), moment.getId());
                } else {
                    listener.onLikeClick(holder.getAdapterPosition(), moment.getId());
                }
            }
        });
        ((TextView) view.findViewById(R.id.user_moment_comment)).setText(context.getString(R.string.social_comment_count, moment.getCommentCount()));
        View shareView = view.findViewById(R.id.user_moment_share);
        // answers are not shared
        shareView.setVisibility(moment.getType() != null && moment.getType() == 5 ? View.GONE : View.VISIBLE);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(moment);
            }
        });
        view.findViewById(R.id.user_moment_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClick(moment);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere else on the row opens the moment's detail page by id.
                ActionDetailActivity.start(context, moment.getId());
            }
        });
    }
}
