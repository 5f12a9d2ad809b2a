/*
 * Shows a RunModel as a head row with the totals, followed by one row per run in the model's
 * order; setRunModel swaps the model and redraws the whole list. Once a model is set, row 0 is
 * always the head, so run i sits at position i + 1. With no model the list is empty, and a model
 * without runs shows only the head. Every tap leaves the list: start opens the running screen, the
 * setting view opens settings, and a run row opens the finish screen for that run's id.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.RunFinishActivity;
import com.lormevio.sports.fitness.activity.RunSettingActivity;
import com.lormevio.sports.fitness.activity.RuningActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
import com.pelrorex.tryfits.common.utils.DateUtils;

/**
 * The run tab: a head with the totals and the start button, then one row per run, which opens
 * that run.
 */
public class RunContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_RUN = 1;

    private final Context context;
    private RunModel runModel;

    public RunContentAdapter(Context context, RunModel runModel) {
        this.context = context;
        this.runModel = runModel;
    }

    public void setRunModel(RunModel runModel) {
        this.runModel = runModel;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (runModel == null) {
            return 0;
        }
        // The head plus the runs: three runs give four rows, and a null run list gives only the
        // head.
        return 1 + (runModel.getRuns() == null ? 0 : runModel.getRuns().size());
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the head; every other position is a run.
        return position == 0 ? TYPE_HEAD : TYPE_RUN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEAD) {
            return new HeadHolder(inflater.inflate(R.layout.item_run_content_head, parent, false));
        }
        return new RunHolder(inflater.inflate(R.layout.item_run_content_run, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, set in onCreateViewHolder from the view type, decides which branch
        // binds it.
        if (holder instanceof HeadHolder) {
            HeadHolder head = (HeadHolder) holder;
            // The head's total uses the same km formatting as the finish screen, here without the
            // km text that the run rows add.
            head.distanceTv.setText(RunFinishActivity.formatKm(runModel.getDistance()));
            head.countTv.setText(context.getString(R.string.run_count, runModel.getCount()));
            head.startBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RuningActivity.launch(context);
                }
            });
            head.settingTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RunSettingActivity.start(context);
                }
            });
            return;
        }
        // Subtracting 1 skips the head: position 3 binds the third run, index 2.
        final RunDetailModel run = runModel.getRuns().get(position - 1);
        RunHolder runHolder = (RunHolder) holder;
        runHolder.dateTv.setText(DateUtils.formatTime(run.getStartTime(), "yyyy-MM-dd HH:mm"));
        runHolder.distanceTv.setText(context.getString(R.string.run_km, RunFinishActivity.formatKm(run.getDistance())));
        // The cast to int drops any fractional part of the duration before formatting.
        runHolder.durationTv.setText(DateUtils.formatDuration((int) run.getDuration()));
        runHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RunFinishActivity.launch(context, run.getId());
            }
        });
    }

    /**
     * Finds the head's views once when the holder is created, so binding only fills them in.
     */
    static class HeadHolder extends RecyclerView.ViewHolder {
        final TextView distanceTv;
        final TextView countTv;
        final View startBt;
        final View settingTv;

        HeadHolder(View itemView) {
            super(itemView);
            distanceTv = itemView.findViewById(R.id.run_total_distance);
            countTv = itemView.findViewById(R.id.run_total_count);
            startBt = itemView.findViewById(R.id.run_start);
            settingTv = itemView.findViewById(R.id.run_setting);
        }
    }

    /**
     * Finds a run row's three text views once when the holder is created.
     */
    static class RunHolder extends RecyclerView.ViewHolder {
        final TextView dateTv;
        final TextView distanceTv;
        final TextView durationTv;

        RunHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.run_record_date);
            distanceTv = itemView.findViewById(R.id.run_record_distance);
            durationTv = itemView.findViewById(R.id.run_record_duration);
        }
    }
}
