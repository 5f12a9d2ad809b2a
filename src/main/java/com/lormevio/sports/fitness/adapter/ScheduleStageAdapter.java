/*
 * Shows the plan's stages as selectable name rows. setData replaces the list and selects the first
 * stage. A tap moves the selection to the tapped row, redraws so only that row is selected, then
 * reports the stage to the listener.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleStageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The stages of the plan side by side; a tap selects one.
 */
public class ScheduleStageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnStageClickListener {
        void onStageClick(View view, int position, ScheduleStageBean bean);
    }

    private final OnStageClickListener listener;
    /**
     * setData stores the caller's list itself rather than a copy.
     */
    private List<ScheduleStageBean> stages = new ArrayList<>();
    private int selectedPosition;

    public ScheduleStageAdapter(OnStageClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ScheduleStageBean> stages) {
        this.stages = stages;
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_stage_layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ScheduleStageBean stage = stages.get(position);
        // The row's root view is used as the TextView, so the stage layout must have a TextView at
        // its root.
        TextView nameView = (TextView) holder.itemView;
        nameView.setText(stage.getName());
        nameView.setSelected(position == selectedPosition);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than kept from binding, so it is still
                // right if rows have moved.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                listener.onStageClick(v, selectedPosition, stage);
            }
        });
    }
}
