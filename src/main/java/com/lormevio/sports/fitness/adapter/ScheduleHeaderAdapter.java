/*
 * Shows one plan stage as a header row followed by one row per day plan. setData records today's
 * day number and lesson and then calls showStage; showStage alone switches the stage and keeps
 * today's values. The header row exists even with no stage, so the close button is always
 * reachable. A day row is marked as today when its day text equals "Day " plus the current day
 * number.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.PlanInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleStageBean;

/**
 * One stage of the plan: a header with the stage's name, today's lesson and a close button, then
 * one row per day, today's marked.
 */
public class ScheduleHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DAY = 1;

    private final View.OnClickListener closeListener;
    private ScheduleStageBean stage;
    /**
     * Matched as text against each plan's day description: 3 marks only the row whose text is "Day
     * 3".
     */
    private int currentDate;
    private String lessonId;

    public ScheduleHeaderAdapter(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * currentDate is today's day number, as in "Day N"; lessonId is today's lesson.
     */
    public void setData(ScheduleStageBean stage, int currentDate, String lessonId) {
        this.currentDate = currentDate;
        this.lessonId = lessonId;
        showStage(stage);
    }

    /**
     * Keeps currentDate and lessonId, so on another stage today's mark appears only where a day's
     * text matches.
     */
    public void showStage(ScheduleStageBean stage) {
        this.stage = stage;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_DAY;
    }

    @Override
    public int getItemCount() {
        // A null stage or a null plan list still gives one row, the header.
        return 1 + (stage == null || stage.getPlans() == null ? 0 : stage.getPlans().size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_schedule_header_layout, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_schedule_day_layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position == 0) {
            ((TextView) view.findViewById(R.id.schedule_stage_name)).setText(stage == null ? "" : stage.getName());
            view.findViewById(R.id.schedule_close).setOnClickListener(closeListener);
            View todayView = view.findViewById(R.id.schedule_today_lesson);
            // TextUtils.isEmpty hides the today button for both a null and an empty lesson id.
            todayView.setVisibility(TextUtils.isEmpty(lessonId) ? View.GONE : View.VISIBLE);
            todayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the lessonId field at tap time, so the latest setData value is opened.
                    CourseDetailActivity.start(v.getContext(), lessonId);
                }
            });
            return;
        }
        // Position 1 is the first plan, index 0.
        PlanInfoBean plan = stage.getPlans().get(position - 1);
        ((TextView) view.findViewById(R.id.schedule_day_desc)).setText(plan.getDayDesc());
        ((TextView) view.findViewById(R.id.schedule_day_name)).setText(plan.getName());
        // The comparison is exact: for currentDate 5 it matches "Day 5" but not "day 5" or "Day
        // 05".
        view.findViewById(R.id.schedule_day_today).setVisibility(("Day " + currentDate).equals(plan.getDayDesc()) ? View.VISIBLE : View.GONE);
    }
}
