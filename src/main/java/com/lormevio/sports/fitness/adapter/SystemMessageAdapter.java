/*
 * Shows system notifications in a list, building each row from the base NotificationAdapter's
 * dataList and sending user actions to its listener. A team-invitation row shows either reject and
 * agree buttons or a fixed status label. An invitation more than seven days old is marked expired
 * in place and reported through onAttachUpdate. Other types show only time and content, plus an
 * accepted mark for TEAM_ACCEPTED.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.Enum.NotificationType;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.utils.DateUtils;

public class SystemMessageAdapter extends NotificationAdapter {

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The layout comes from the base class's inflate helper.
        MessageViewHolder holder = new MessageViewHolder(inflate(R.layout.item_system_message_layout, parent, false));
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding lives in the holder so its click handler can capture the row position and the
        // create time.
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            messageHolder.bind(position);
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView contentText;
        TextView acceptedText;
        TextView subContentText;

        TextView rejectButton;
        TextView agreeButton;
        TextView statusText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.message_time);
            contentText = itemView.findViewById(R.id.message_content);
            acceptedText = itemView.findViewById(R.id.message_team_accepted);
            subContentText = itemView.findViewById(R.id.message_subContent);

            rejectButton = itemView.findViewById(R.id.reject_apply_team);
            agreeButton = itemView.findViewById(R.id.agree_apply_team);
            statusText = itemView.findViewById(R.id.team_apply_status);
        }

        public void bind(final int position) {
            // A position beyond dataList is skipped and leaves the recycled row unchanged.
            if (SystemMessageAdapter.this.dataList != null && dataList.size() > position) {
                final NotificationAttach message = (NotificationAttach) SystemMessageAdapter.this.dataList.get(position);

                final String createTime = message.getCreateTime();

                timeText.setText(DateUtils.formatTime(createTime, true));
                contentText.setText(message.getContent());

                // Unread rows are white and read rows take the read colour. This is set on every
                // bind because holders are recycled.
                itemView.setBackgroundColor(context.getResources().getColor(message.isUnRead() ? R.color.white_color : R.color.notification_item_readed_color));

                // Visibilities start from these defaults and are applied once after the type
                // branch. That way every view is reset, whatever row the holder showed before.
                String state = null;
                int acceptedVisibility = View.GONE;
                int subContentVisibility = View.VISIBLE;
                int operationVisibility = View.GONE;
                int statusVisibility = View.GONE;
                // getType can be null, so it is checked before the comparison unboxes it.
                if (message.getType() != null && message.getType() == NotificationType.TEAM_INVITE.getValue()) {
                    int teamInviteType = message.getTeamInviteType();
                    // teamInviteType values 1 to 4 each map to a fixed status label and show no
                    // buttons. Value 1 uses the same expired label that the age check below
                    // writes.
                    if (teamInviteType == 4) {
                        state = "组队失败";
                        statusVisibility = View.VISIBLE;
                    } else if (teamInviteType == 3) {
                        state = "组队成功";
                        statusVisibility = View.VISIBLE;
                    } else if (teamInviteType == 2) {
                        state = "已拒绝";
                        statusVisibility = View.VISIBLE;
                    } else if (teamInviteType == 1) {
                        state = "邀请已过期";
                        statusVisibility = View.VISIBLE;
                    } else {
                        // invitations older than seven days expire
                        int days = DateUtils.getDaysAgo(createTime);
                        // Example: an invitation created 8 days ago gives days 8, so the row shows
                        // expired, its type is set to 1 and the update is reported. The next bind
                        // then takes the type-1 branch and reports nothing more. Up to 7 days, the
                        // buttons show instead.
                        if (days <= 7) {
                            operationVisibility = View.VISIBLE;
                        } else {
                            state = "邀请已过期";
                            statusVisibility = View.VISIBLE;
                            message.setTeamInviteType(1);
                            listener.onAttachUpdate(position, message);
                        }
                    }
                } else {
                    // Non-invite rows hide the sub-content line; only TEAM_ACCEPTED also shows the
                    // accepted mark.
                    if (message.getType() != null && message.getType() == NotificationType.TEAM_ACCEPTED.getValue()) {
                        acceptedVisibility = View.VISIBLE;
                    }
                    subContentVisibility = View.GONE;
                }
                acceptedText.setVisibility(acceptedVisibility);

                subContentText.setVisibility(subContentVisibility);
                subContentText.setText(message.getSubContent());

                rejectButton.setVisibility(operationVisibility);
                agreeButton.setVisibility(operationVisibility);
                statusText.setText(state);
                statusText.setVisibility(statusVisibility);

                // One handler serves the row, reject and agree, told apart by view id. Any id
                // other than the two buttons is the row itself and opens the notification. The
                // item is read again from dataList at click time, and nothing happens while no
                // listener is set.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemMessageAdapter.this.listener == null) return;
                        int i = v.getId();
                        NotificationAttach item = (NotificationAttach) SystemMessageAdapter.this.dataList.get(position);
                        if (i == R.id.reject_apply_team) {
                            listener.onReject(position, item);
                        } else if (i == R.id.agree_apply_team) {
                            // Agree checks the age again because the list can stay open past the
                            // seven-day mark after binding. A late click marks the invitation
                            // expired and reports an update instead of accepting.
                            int days = DateUtils.getDaysAgo(createTime);
                            if (days <= 7) {
                                listener.onAccept(position, item);
                            } else {
                                item.setTeamInviteType(1);
                                listener.onAttachUpdate(position, item);
                            }
                        } else {
                            listener.onAttachOpen(position, item);
                        }
                    }
                };
                itemView.setOnClickListener(clickListener);
                rejectButton.setOnClickListener(clickListener);
                agreeButton.setOnClickListener(clickListener);
            }
        }

    }
}
