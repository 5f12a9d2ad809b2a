package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the social feeds: their moments a page at a time, the likes and comment counts that
 * the like buttons and the detail page change, and a loading row while the next page loads.
 */
public abstract class MomentFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLikeListener {
        void onLike(int position, String momentId);

        void onCancelLike(int position, String momentId);
    }

    protected final Activity activity;
    protected final Fragment fragment;
    protected final List<MomentInfo> moments = new ArrayList<>();
    protected boolean loadingMore;
    private boolean loadEnd;

    protected MomentFeedAdapter(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** A page came; a page shorter than pageSize is the last one. */
    protected void addPage(List<? extends MomentInfo> page, int pageSize) {
        moments.addAll(page);
        loadEnd = page.size() < pageSize;
        notifyDataSetChanged();
    }

    /** The detail page's like and comment count for the moment at that position. */
    public void updateMoment(int position, String id, boolean liked, int commentCount) {
        MomentInfo moment = find(id);
        if (moment != null) {
            moment.setCommentCount(commentCount);
            setLiked(id, liked);
        }
    }

    protected void setLiked(String id, boolean liked) {
        MomentInfo moment = find(id);
        if (moment != null && moment.isLiked() != liked) {
            moment.setLiked(liked);
            moment.setLikeCount(moment.getLikeCount() + (liked ? 1 : -1));
        }
        notifyDataSetChanged();
    }

    protected MomentInfo find(String id) {
        for (MomentInfo moment : moments) {
            if (moment.getId().equals(id)) {
                return moment;
            }
        }
        return null;
    }

    /** The like button of a row: its count, lit when liked, a tap likes or unlikes. */
    protected void bindLike(TextView likeView, final MomentInfo moment, final RecyclerView.ViewHolder holder, final OnLikeListener listener) {
        likeView.setText(String.valueOf(moment.getLikeCount()));
        likeView.setSelected(moment.isLiked());
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (moment.isLiked()) {
                    listener.onCancelLike(holder.getAdapterPosition(), moment.getId());
                } else {
                    listener.onLike(holder.getAdapterPosition(), moment.getId());
                }
            }
        });
    }

    public void showLoadMore() {
        loadingMore = true;
        notifyDataSetChanged();
    }

    public void hideLoadMore() {
        loadingMore = false;
        notifyDataSetChanged();
    }

    /** The last moment shown, where the next page starts; null before the first page. */
    public String getLoadMoreCursor() {
        return moments.isEmpty() ? null : moments.get(moments.size() - 1).getId();
    }

    public boolean isLoadEnd() {
        return loadEnd;
    }
}
