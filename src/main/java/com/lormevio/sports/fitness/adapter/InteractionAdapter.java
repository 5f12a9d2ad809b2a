/*
 * Shows notification entries with their content, sub-content and formatted creation time. Unread
 * entries get a white background and read ones get the read colour. A tap hands the entry and its
 * position to the listener inherited from NotificationAdapter.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.utils.DateUtils;

/**
 * Likes and comments: who did what, on which post, and when. A tap opens the post.
 */
public class InteractionAdapter extends NotificationAdapter {

    public InteractionAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflate(R.layout.item_interaction_message_layout, parent, false)) {
        };
    }

    @Override
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final NotificationAttach message = (NotificationAttach) dataList.get(position);
        View itemView = holder.itemView;
        ((TextView) itemView.findViewById(R.id.message_content)).setText(message.getContent());
        ((TextView) itemView.findViewById(R.id.message_subContent)).setText(message.getSubContent());
        ((TextView) itemView.findViewById(R.id.message_time)).setText(DateUtils.formatTime(message.getCreateTime(), true));
        // A colour is set on every bind, so a recycled row never keeps the shade of the message it
        // showed before.
        itemView.setBackgroundColor(context.getResources().getColor(message.isUnRead() ? R.color.white_color : R.color.notification_item_readed_color));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on a tap until a listener is set. The position passed is the one
                // captured at bind time, not read from the holder at tap time.
                if (listener != null) {
                    listener.onAttachOpen(position, message);
                }
            }
        });
    }
}
