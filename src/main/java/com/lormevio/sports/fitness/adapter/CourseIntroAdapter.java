/*
 * Shows each course introduction as a row with its name and description, and a tap on a row starts
 * CourseDetailActivity with that course's id. BaseListAdapter asks for holders through
 * createItemViewHolder and fills them through bindItemViewHolder from its dataList, which must
 * hold CourseIntroduction objects.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;


/**
 * The courses of a label; a tap opens the course.
 */
public class CourseIntroAdapter extends BaseListAdapter {

    public CourseIntroAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new IntroViewHolder(inflate(R.layout.item_course_intro_layout, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast fails with a ClassCastException if dataList holds anything other than
        // CourseIntroduction.
        final CourseIntroduction intro = (CourseIntroduction) dataList.get(position);
        IntroViewHolder introHolder = (IntroViewHolder) holder;
        introHolder.nameView.setText(intro.getName());
        introHolder.descriptionView.setText(intro.getDescription());
        // The listener is set again on every bind, so a recycled row opens the course it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseDetailActivity.start(context, intro.getId());
            }
        });
    }

    static class IntroViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView descriptionView;

        IntroViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.course_intro_name);
            descriptionView = itemView.findViewById(R.id.course_intro_description);
        }
    }
}
