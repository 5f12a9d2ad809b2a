/*
 * Lays out the popular feed's rows in three runs: ads at positions 0 to a−1, moments from a to
 * a+m−1, and, while loadingMore is set, one loading row at a+m. Pages come through the base
 * addPage with ChoiceFindRequest.momentCount as the page size, so a shorter page marks the end of
 * the feed. Like taps go through bindLike to onLikeListener, and the caller reports the outcome
 * back through markLiked or markUnliked, which use the base setLiked.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.pelrorex.tryfits.common.data.RequestDatas.ChoiceFindRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.BestTimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The popular feed's grid: the ads first, then the moments, and a loading row spanning both
 * columns while the next page loads. A moment opens its detail page (request 1001).
 */
public class SocialMomentAdapter extends MomentFeedAdapter {
    public static final int TYPE_MOMENT = 2;
    public static final int TYPE_AD = 6;
    /**
     * These values are what getItemViewType returns and onCreateViewHolder switches on.
     */
    public static final int TYPE_LOAD_MORE = 7;

    private final List<AdModelResponse> ads = new ArrayList<>();
    private OnLikeListener onLikeListener;

    public SocialMomentAdapter(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    /**
     * Only the moments are cleared; the ads stay until setAds replaces them.
     */
    public void setData(BestTimeLineModel model) {
        moments.clear();
        appendData(model);
    }

    public void refreshData(BestTimeLineModel model) {
        setData(model);
    }

    public void appendData(BestTimeLineModel model) {
        addPage(model.getMoments(), ChoiceFindRequest.momentCount);
    }

    /** A pull to refresh starts over, so the end of the list may have moved. */
    public void prepareRefresh() {
        // An empty page with a page size of 0 adds nothing, and because 0 < 0 is false it sets the
        // end flag back to false before the refresh loads.
        addPage(new ArrayList<MomentInfo>(), 0);
    }

    public void setAds(List<AdModelResponse> list) {
        ads.clear();
        // Replaces the ads instead of adding to them, so calling it twice does not duplicate ads.
        ads.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The position is not used; the base setLiked finds the moment by id.
     */
    public void markLiked(int position, String id) {
        setLiked(id, true);
    }

    public void markUnliked(int position, String id) {
        setLiked(id, false);
    }

    public String getLastId() {
        return getLoadMoreCursor();
    }

    public boolean isNoMoreData() {
        return isLoadEnd();
    }

    @Override
    public int getItemCount() {
        // Two ads, ten moments and a load in progress give 13 rows, and row 12 is the loading row.
        return ads.size() + moments.size() + (loadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < ads.size()) {
            return TYPE_AD;
        }
        return position < ads.size() + moments.size() ? TYPE_MOMENT : TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_AD ? R.layout.item_social_ad : viewType == TYPE_MOMENT ? R.layout.item_social_moment : R.layout.item_load_more;
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        if (viewType == TYPE_LOAD_MORE) {
            // Wraps the inflated view's own params and marks them full span, so the loading row
            // stretches across both grid columns.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(view.getLayoutParams());
            params.setFullSpan(true);
            view.setLayoutParams(params);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_AD) {
            // Ads come first, so the position is the ad's index; the ad layout's root must be an
            // ImageView.
            Glide.with(activity).load(ads.get(position).getImgUrl()).into((ImageView) holder.itemView);
        } else if (type == TYPE_MOMENT) {
            // Ad rows come before the moments, so with 2 ads position 5 is moment 3.
            final MomentInfo moment = moments.get(position - ads.size());
            View view = holder.itemView;
            ImageView imageView = view.findViewById(R.id.moment_img);
            imageView.setVisibility(moment.getImg() == null ? View.GONE : View.VISIBLE);
            if (moment.getImg() != null) {
                Glide.with(activity).load(moment.getImg()).into(imageView);
            }
            ((TextView) view.findViewById(R.id.moment_content)).setText(moment.getContent());
            ((TextView) view.findViewById(R.id.moment_name)).setText(moment.getName());
            bindLike((TextView) view.findViewById(R.id.moment_like), moment, holder, onLikeListener);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting from the fragment with code 1001 returns the detail page's result
                    // to that fragment, together with the row position it was opened from.
                    ActionDetailActivity.start(fragment, moment.getId(), holder.getAdapterPosition(), 1001);
                }
            });
        }
    }
}
