package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;


/**
 * The course labels. With a LabelSelectListener one label is selected and highlighted, and a tap
 * moves the selection when the listener accepts it; an OnLabelClickListener just hears the tap.
 */
public class CourseLabelAdapter extends BaseListAdapter {

    public interface LabelSelectListener {
        /**
         * Returns false to refuse the selection.
         */
        boolean onLabelSelected(int position, String label);
    }

    public interface OnLabelClickListener {
        void onLabelClick(String label);
    }

    private LabelSelectListener selectListener;
    private OnLabelClickListener clickListener;

    public CourseLabelAdapter(Context context) {
        super(context);
    }

    public CourseLabelAdapter(Context context, LabelSelectListener selectListener) {
        super(context);
        this.selectListener = selectListener;
    }

    public void setOnLabelClickListener(OnLabelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The selected label's position, 0 when none is selected.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < dataList.size(); i++) {
            if (((CourseLable) dataList.get(i)).isSelect()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Selects the label before the selected one and returns its tag; null at the first label.
     */
    public String selectPrevious() {
        return select(getSelectedPosition() - 1);
    }

    /**
     * Selects the label after the selected one and returns its tag; null at the last label.
     */
    public String selectNext() {
        return select(getSelectedPosition() + 1);
    }

    private String select(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        for (int i = 0; i < dataList.size(); i++) {
            ((CourseLable) dataList.get(i)).setSelect(i == position);
        }
        return ((CourseLable) dataList.get(position)).getTag();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LabelViewHolder(inflate(R.layout.item_course_label_layout, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CourseLable label = (CourseLable) dataList.get(position);
        TextView nameView = ((LabelViewHolder) holder).nameView;
        nameView.setText(label.getTag());
        nameView.setSelected(selectListener != null && label.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null && selectListener.onLabelSelected(position, label.getTag())) {
                    select(position);
                    notifyDataSetChanged();
                }
                if (clickListener != null) {
                    clickListener.onLabelClick(label.getTag());
                }
            }
        });
    }

    static class LabelViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        LabelViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.course_label_name);
        }
    }
}
