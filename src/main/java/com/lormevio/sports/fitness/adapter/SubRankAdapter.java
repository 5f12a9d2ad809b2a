/*
 * Shows one leaderboard (run, fitness or sport) in a RecyclerView, with the viewer's own entry
 * pinned at the top. updateRank picks the matching section of the response by rank type and puts
 * the own entry first with its showSpace flag set. It then appends the ranked entries and
 * refreshes the list. onBindViewHolder reads that flag to draw the title bar and spacer on the own
 * row only, and reads the stored rank type to choose between minutes and distance. The list starts
 * empty, so no rows appear until updateRank has run.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.pelrorex.tryfits.common.data.Enum.SubRankType;
import com.pelrorex.tryfits.common.data.ResponseDatas.RankModelResponse;
import com.pelrorex.tryfits.common.presenter.RankViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubRankAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order: the own entry at index 0 when present, then the ranked entries. Each
     * updateRank clears and refills it.
     */
    private List<RankModelResponse.RankListBean> rankList;
    Activity activity;
    private RankModelResponse rankModel;
    /**
     * The chosen leaderboard as a SubRankType value. It also decides which unit every row shows.
     */
    private int rankType;
    /**
     * Response handed to RankViewModel.formatPeriod when the own row's title is bound.
     */
    private RankModelResponse shownRankModel;

    public SubRankAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.rankList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RankViewHolder holder = new RankViewHolder(LayoutInflater.from(activity).inflate(R.layout.sub_rank_adapter_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RankViewHolder) {
            RankViewHolder rankViewHolder = (RankViewHolder) holder;
            RankModelResponse.RankListBean item = rankList.get(position);
            // Only the own entry carries showSpace, because addSportRanks sets it, so the title
            // bar with the period and the spacer appear once, at the top. The other branch sets
            // both to GONE because a recycled holder may still show them from an earlier own row.
            if (item.isShowSpace()) {
                rankViewHolder.spaceView.setVisibility(View.VISIBLE);
                rankViewHolder.titleLayout.setVisibility(View.VISIBLE);
                rankViewHolder.titleTimeText.setText(String.format("运动时长%s", RankViewModel.formatPeriod(shownRankModel, rankType)));
                // An avatar click opens the user's action screen with their id and whether the
                // user is the viewer. Both branches attach the same handler.
                rankViewHolder.iconImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserActionActivity.start(activity, item.getUserId(), item.isIsSelf());
                    }
                });
            } else {
                rankViewHolder.titleLayout.setVisibility(View.GONE);
                rankViewHolder.spaceView.setVisibility(View.GONE);
                rankViewHolder.iconImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserActionActivity.start(activity, item.getUserId(), item.isIsSelf());
                    }
                });
            }

            rankViewHolder.nameText.setText(item.getName());
            // An own entry with sort 0 counts as unranked: it shows a dash and a prompt to go
            // exercise instead of a value. Any other row with sort 0 also gets a dash but still
            // shows its value.
            if (item.getSort() == 0 && item.isShowSpace()) {
                rankViewHolder.numberText.setText("-");
                rankViewHolder.timeText.setText("未进入排行，\n赶快去运动吧");
            } else {
                if (item.getSort() == 0) {
                    rankViewHolder.numberText.setText("-");
                } else {
                    rankViewHolder.numberText.setText(String.format(Locale.getDefault(), "%d", item.getSort()));
                }
                // The value depends on rankType: fitness and sport show whole minutes from
                // getTime, and run shows distance with one decimal, so 12.34 becomes "12.3公里". A
                // zero value becomes a "--" placeholder followed by the unit.
                if (rankType == SubRankType.fitness.getValue()) {
                    if (item.getTime() == 0) {
                        rankViewHolder.timeText.setText("--分钟");
                    } else {
                        rankViewHolder.timeText.setText(String.format(Locale.getDefault(), "%d分钟", item.getTime()));
                    }
                } else if (rankType == SubRankType.run.getValue()) {
                    if (item.getDistance() == 0) {
                        rankViewHolder.timeText.setText("--公里");
                    } else {
                        rankViewHolder.timeText.setText(String.format(Locale.getDefault(), "%.1f公里", item.getDistance()));
                    }
                } else if (rankType == SubRankType.sport.getValue()) {
                    if (item.getTime() == 0) {
                        rankViewHolder.timeText.setText("--分钟");
                    } else {
                        rankViewHolder.timeText.setText(String.format(Locale.getDefault(), "%d分钟", item.getTime()));
                    }
                }
            }

            // Places 1 to 3 replace the number with a medal drawable. INVISIBLE, unlike GONE,
            // keeps the hidden view's layout space. Every branch sets both views because a
            // recycled holder may carry the other state.
            if (item.getSort() == 1) {
                rankViewHolder.numberIcon.setVisibility(View.VISIBLE);
                rankViewHolder.numberText.setVisibility(View.INVISIBLE);

                com.bumptech.glide.Glide.with(activity)
                        .load(R.drawable.rank_sort_first)
                        .into(rankViewHolder.numberIcon);
            } else if (item.getSort() == 2) {
                rankViewHolder.numberText.setVisibility(View.INVISIBLE);
                rankViewHolder.numberIcon.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(activity)
                        .load(R.drawable.rank_sort_second)
                        .into(rankViewHolder.numberIcon);
            } else if (item.getSort() == 3) {
                rankViewHolder.numberText.setVisibility(View.INVISIBLE);
                rankViewHolder.numberIcon.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(activity)
                        .load(R.drawable.rank_sort_third)
                        .into(rankViewHolder.numberIcon);
            } else {
                rankViewHolder.numberText.setVisibility(View.VISIBLE);
                rankViewHolder.numberIcon.setVisibility(View.INVISIBLE);
            }

            // If the avatar URL fails to load, the default avatar is shown instead.
            com.bumptech.glide.Glide.with(activity)
                    .load(item.getAvatar())
                    .error(R.drawable.default_avatar)
                    .into(rankViewHolder.iconImage);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 if rankList is null; the constructor always creates it, though.
        return rankList == null ? 0 : rankList.size();
    }

    /**
     * Replaces the whole list. A null model, a missing section or an unknown rankType leaves the
     * list empty. notifyDataSetChanged redraws every row, since the own row, the count and the
     * unit can all change in one call.
     */
    public void updateRank(RankModelResponse rankModel, int rankType) {
        this.rankModel = rankModel;
        this.rankList.clear();

        this.rankType = rankType;
        this.shownRankModel = rankModel;

        // The mapping is run to getRun, fitness to getTrain and sport to getSport. Each section
        // goes through the same addSportRanks.
        if (rankType == SubRankType.run.getValue()) {
            addSportRanks(this.rankModel, rankModel != null ? rankModel.getRun() : null);
        } else if (rankType == SubRankType.fitness.getValue()) {
            addSportRanks(this.rankModel, rankModel != null ? rankModel.getTrain() : null);
        } else if (rankType == SubRankType.sport.getValue()) {
            addSportRanks(this.rankModel, rankModel != null ? rankModel.getSport() : null);
        }

        notifyDataSetChanged();
    }

    /**
     * Sets showSpace on the own entry so it binds as the header row, and adds it ahead of the
     * ranked entries. The flag is written onto the response object itself.
     */
    private void addSportRanks(RankModelResponse model, RankModelResponse.SportBean sport) {
        if (model == null || sport == null) return;
        if (sport.getMyself() != null) {
            sport.getMyself().setShowSpace(true);
            rankList.add(sport.getMyself());
        }
        rankList.addAll(sport.getRankList());
    }

    /**
     * Looks up every child view once at creation, so binding does no view searches.
     */
    class RankViewHolder extends RecyclerView.ViewHolder {
        View spaceView;
        private final TextView numberText;
        private final TextView nameText;
        private final ImageView iconImage;
        private final ImageView numberIcon;
        private final TextView timeText;
        private final TextView titleTimeText;
        private final LinearLayout titleLayout;

        private RankViewHolder(View itemView) {
            super(itemView);

            titleTimeText = itemView.findViewById(R.id.tv_title_time);
            titleLayout = itemView.findViewById(R.id.ll_title);
            spaceView = itemView.findViewById(R.id.fl_space);

            timeText = itemView.findViewById(R.id.tv_time);
            nameText = itemView.findViewById(R.id.tv_name);
            iconImage = itemView.findViewById(R.id.riv_icon);
            numberText = itemView.findViewById(R.id.tv_number);
            numberIcon = itemView.findViewById(R.id.iv_number);
        }
    }
}
