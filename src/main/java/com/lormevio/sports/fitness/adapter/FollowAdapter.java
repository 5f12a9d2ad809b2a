/*
 * Lays out the following feed as at most one recommendation row, then the moments from
 * MomentFeedAdapter's list, then an optional loading row, and maps adapter positions onto these
 * lists with headerCount. Taps on the change button, the follow buttons and a moment's more button
 * are passed to the FeedActionListener. updateFollowState, setRecommendations, setLiked,
 * setUnliked and removeMoment let the caller change the rows afterwards. setData replaces
 * everything, while addMoments appends a page through addPage.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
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
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.RequestDatas.MyFollowsRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserRecommendation;
import com.pelrorex.tryfits.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The following feed: a row of users to follow on top (when there are any), then the moments, and
 * a loading row while the next page loads. A moment opens its detail page (request 1002).
 */
public class FollowAdapter extends MomentFeedAdapter {
    private static final int TYPE_RECOMMEND = 0;
    private static final int TYPE_MOMENT = 1;
    private static final int TYPE_LOAD_MORE = 2;

    /**
     * In the follow callbacks, position is the recommendation row's adapter position and childPos
     * is the user's index in that row. This is the same pair that updateFollowState takes back.
     */
    public interface FeedActionListener extends OnLikeListener {
        void onMoreClick(MomentInfo momentInfo);

        void onChangeRecommendations(int position);

        void onFollow(String id, int position, int childPos);

        void onUnfollow(String id, int position, int childPos);
    }

    private final List<UserRecommendation> recommendations = new ArrayList<>();
    private FeedActionListener listener;

    public FollowAdapter(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    public void setFeedActionListener(FeedActionListener listener) {
        this.listener = listener;
    }

    /**
     * Moments and recommendations are both replaced, not merged. The moments then go through
     * addMoments, so the first page and later pages take the same path.
     */
    public void setData(List<MomentInfo> momentInfos, List<UserRecommendation> userRecommendations) {
        moments.clear();
        recommendations.clear();
        recommendations.addAll(userRecommendations);
        addMoments(momentInfos);
    }

    public void addMoments(List<MomentInfo> momentInfos) {
        addPage(momentInfos, MyFollowsRequest.momentCount);
    }

    public void setRecommendations(List<UserRecommendation> userRecommendations) {
        recommendations.clear();
        recommendations.addAll(userRecommendations);
        // A full refresh is used because the row may appear or vanish, which shifts every moment's
        // position by one.
        notifyDataSetChanged();
    }

    /** The user at childPos of the recommendation row at position now stands in that FollowType. */
    public void updateFollowState(int position, int childPos, int followStatus) {
        // The type check rejects positions that are not the recommendation row. With 2
        // recommendations, updateFollowState(0, 1, s) sets the second user's status and redraws
        // row 0, while position 1 or childPos 2 changes nothing.
        if (getItemViewType(position) == TYPE_RECOMMEND && childPos < recommendations.size()) {
            recommendations.get(childPos).setFollowStatus(followStatus);
            notifyItemChanged(position);
        }
    }

    public void setLiked(int position, String id) {
        setLiked(id, true);
    }

    public void setUnliked(int position, String id) {
        setLiked(id, false);
    }

    public void removeMoment(String id) {
        moments.remove(find(id));
        notifyDataSetChanged();
    }

    private int headerCount() {
        // The recommendation row exists only while there are recommendations, so this is 0 or 1,
        // and every moment index is the position minus this.
        return recommendations.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // With 2 recommendations, 5 moments and loadingMore true, this is 1 + 5 + 1 = 7. Position
        // 0 is the recommendation row, 1 to 5 are moments 0 to 4, and 6 is the loading row.
        return headerCount() + moments.size() + (loadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_RECOMMEND;
        }
        return position < headerCount() + moments.size() ? TYPE_MOMENT : TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_RECOMMEND ? R.layout.item_follow_recommend
                : viewType == TYPE_MOMENT ? R.layout.item_follow_moment : R.layout.item_load_more;
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_RECOMMEND) {
            bindRecommendations(holder);
        } else if (type == TYPE_MOMENT) {
            bindMoment(holder, moments.get(position - headerCount()));
        }
    }

    private void bindRecommendations(final RecyclerView.ViewHolder holder) {
        holder.itemView.findViewById(R.id.recommend_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChangeRecommendations(holder.getAdapterPosition());
            }
        });
        LinearLayout users = holder.itemView.findViewById(R.id.recommend_users);
        // The holder may be recycled, so old user views are dropped first. Then one child view is
        // added per recommendation, in list order, so a child's index equals childPos.
        users.removeAllViews();
        for (int i = 0; i < recommendations.size(); i++) {
            final int childPos = i;
            final UserRecommendation user = recommendations.get(i);
            // Following is a bit test, so a status with the follow bit set counts as following
            // whatever other bits it has.
            final boolean following = (user.getFollowStatus() & FollowType.follow.getValue()) != 0;
            View view = LayoutInflater.from(activity).inflate(R.layout.item_recommend_user, users, false);
            ((TextView) view.findViewById(R.id.recommend_name)).setText(user.getName());
            TextView followView = view.findViewById(R.id.recommend_follow);
            followView.setText(following ? R.string.social_followed : R.string.social_follow);
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice uses the state captured at bind time. The button changes only
                    // after updateFollowState or setRecommendations rebinds the row.
                    if (following) {
                        listener.onUnfollow(user.getUserId(), holder.getAdapterPosition(), childPos);
                    } else {
                        listener.onFollow(user.getUserId(), holder.getAdapterPosition(), childPos);
                    }
                }
            });
            users.addView(view);
        }
    }

    private void bindMoment(final RecyclerView.ViewHolder holder, final MomentInfo moment) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.follow_name)).setText(moment.getName());
        ((TextView) view.findViewById(R.id.follow_time)).setText(DateUtils.formatTime(moment.getCreateTime(), true));
        TextView titleView = view.findViewById(R.id.follow_title);
        titleView.setText(moment.getTitle());
        // The title and image are hidden when null, so moments without them leave no empty space.
        titleView.setVisibility(moment.getTitle() == null ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.follow_content)).setText(moment.getContent());
        ImageView imageView = view.findViewById(R.id.follow_img);
        imageView.setVisibility(moment.getImg() == null ? View.GONE : View.VISIBLE);
        if (moment.getImg() != null) {
            Glide.with(activity).load(moment.getImg()).into(imageView);
        }
        bindLike((TextView) view.findViewById(R.id.follow_like), moment, holder, listener);
        ((TextView) view.findViewById(R.id.follow_comment)).setText(activity.getString(R.string.social_comment_count, moment.getCommentCount()));
        view.findViewById(R.id.follow_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClick(moment);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter position at tap time, not the bind-time one, so the value is
                // right even if rows above have moved since binding. 1002 goes along as the
                // request code.
                ActionDetailActivity.start(fragment, moment.getId(), holder.getAdapterPosition(), 1002);
            }
        });
    }
}
