/*
 * Lists team moments on top of BaseListAdapter and, when showPublish is set, puts one publish row
 * before them. offset() is the only link between the two numbering schemes: adapter positions
 * below it belong to the publish row, and every other position is shifted down by it before the
 * superclass or dataList sees it. Taps on like, more and publish go out through
 * TeamMomentsListener. The listener's results come back through updateLike and removeMoment, which
 * find the moment by id and redraw the list. getLastMomentId supplies the cursor for the next
 * page.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.pelrorex.tryfits.common.data.Enum.MomentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.utils.DateUtils;

/**
 * 求组动态：the team moments, paged by BaseListAdapter, below a row that starts publishing one when
 * the publish row is shown.
 */
public class TeamMomentsAdapter extends BaseListAdapter {
    /**
     * getItemViewType returns this view type only for positions before offset(), which means only
     * position 0, and only when the publish row is shown.
     */
    private static final int TYPE_PUBLISH = 1;

    public interface TeamMomentsListener {
        void onLikeClick(boolean like, int position, String momentId);

        void onMoreClick(int position, MomentInfo data);

        void onPublishClick(int type);
    }

    /**
     * This is fixed at construction, so offset(), and with it every position mapping, stays the
     * same for the adapter's whole life.
     */
    private final boolean showPublish;
    private final TeamMomentsListener listener;

    public TeamMomentsAdapter(Activity activity, boolean showPublish, TeamMomentsListener listener) {
        super(activity);
        this.showPublish = showPublish;
        this.listener = listener;
        setLoadMoreEnabled(true);
    }

    /**
     * Every conversion between adapter positions and dataList indices adds or subtracts this
     * value. With the publish row shown, dataList index 2 is adapter position 3.
     */
    private int offset() {
        return showPublish ? 1 : 0;
    }

    /**
     * The id of the last moment, where the next page starts; "" when there is none.
     */
    public String getLastMomentId() {
        return dataList.isEmpty() ? "" : ((MomentInfo) dataList.get(dataList.size() - 1)).getId();
    }

    /**
     * The moment is found by id. Nothing happens when it is missing or already in the requested
     * state, so the same result reported twice does not count twice. The count moves by exactly
     * one: liking a moment with 4 likes gives 5, and unliking it gives 3.
     */
    public void updateLike(int position, boolean like, String momentId) {
        MomentInfo moment = find(momentId);
        if (moment != null && moment.isLiked() != like) {
            moment.setLiked(like);
            moment.setLikeCount(moment.getLikeCount() + (like ? 1 : -1));
            notifyDataSetChanged();
        }
    }

    /**
     * The row is removed by id. An id that is not found leaves the list and the screen untouched.
     */
    public void removeMoment(int position, String momentId) {
        MomentInfo moment = find(momentId);
        if (moment != null) {
            dataList.remove(moment);
            notifyDataSetChanged();
        }
    }

    /**
     * Scans linearly and returns the first item whose id matches, or null. Each item is cast to
     * MomentInfo, so dataList must hold nothing else.
     */
    private MomentInfo find(String momentId) {
        for (Object item : dataList) {
            if (((MomentInfo) item).getId().equals(momentId)) {
                return (MomentInfo) item;
            }
        }
        return null;
    }

    /**
     * Turns a dataList index into the adapter position that click callbacks report.
     */
    @Override
    public int getItemPosition(int position) {
        return position + offset();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + offset();
    }

    /**
     * With the publish row shown, position 0 is the publish row, and position 3 asks the
     * superclass about index 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < offset()) {
            return TYPE_PUBLISH;
        }
        return super.getItemViewType(position - offset());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The publish row is built here. Its click always asks to publish a moment of the team
        // type.
        if (viewType == TYPE_PUBLISH) {
            View view = inflate(R.layout.item_team_moment_publish_layout, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPublishClick(MomentType.team.getValue());
                }
            });
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the row's view.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The publish row has nothing to bind, so it is skipped. Every other position reaches the
        // superclass already shifted down.
        if (position >= offset()) {
            super.onBindViewHolder(holder, position - offset());
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MomentViewHolder(inflate(R.layout.item_team_moment_layout, parent, false));
    }

    /**
     * Here position is used directly as a dataList index. getItemPosition shifts it back, so the
     * holder's listeners report adapter positions.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MomentViewHolder) holder).bind((MomentInfo) dataList.get(position), getItemPosition(position));
    }

    class MomentViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameText;
        final TextView timeText;
        final TextView contentText;
        final ImageView imageView;
        final TextView likeText;
        final View moreView;

        MomentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.team_moment_avatar);
            nameText = itemView.findViewById(R.id.team_moment_name);
            timeText = itemView.findViewById(R.id.team_moment_time);
            contentText = itemView.findViewById(R.id.team_moment_content);
            imageView = itemView.findViewById(R.id.team_moment_image);
            likeText = itemView.findViewById(R.id.team_moment_like);
            moreView = itemView.findViewById(R.id.team_moment_more);
        }

        /**
         * All listeners are set again on each bind. A recycled row therefore acts on the moment it
         * now shows, not on the moment it showed before.
         */
        void bind(final MomentInfo moment, final int position) {
            Glide.with(context).load(moment.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarView);
            nameText.setText("" + moment.getName());
            timeText.setText(DateUtils.formatTime(moment.getCreateTime(), true));
            contentText.setText(moment.getContent());
            // The image view is hidden when there is no image. Otherwise it is shown and the image
            // is loaded center-cropped.
            imageView.setVisibility(moment.getImg() == null ? View.GONE : View.VISIBLE);
            if (moment.getImg() != null) {
                Glide.with(context).load(moment.getImg()).centerCrop().into(imageView);
            }
            likeText.setText((moment.isLiked() ? "已赞 " : "赞 ") + moment.getLikeCount());
            likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like state at the moment of the tap is passed on. The adapter changes
                    // nothing itself until updateLike is called.
                    listener.onLikeClick(moment.isLiked(), position, moment.getId());
                }
            });
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMoreClick(position, moment);
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, moment.getUserId(), moment.isSelf());
                }
            });
        }
    }
}
