package com.lormevio.sports.fitness.adapter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;

/**
 * A list of notifications of the message centre; its rows report taps and team invite answers.
 */
public abstract class NotificationAdapter extends BaseListAdapter {

    public interface ItemActionListener {
        /**
         * The row was tapped: its link is opened and it is marked read.
         */
        NotificationAttach onAttachOpen(int position, NotificationAttach attach);

        void onAccept(int position, NotificationAttach attach);

        void onReject(int position, NotificationAttach attach);

        /**
         * The row changed its state by itself (an invite that expired) and is to be stored.
         */
        void onAttachUpdate(int position, NotificationAttach attach);
    }

    protected ItemActionListener listener;

    public NotificationAdapter(Context context) {
        super(context);
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * The notification id at position, with its team invite now in the given state; its row is
     * redrawn. Null when the list no longer holds that notification there.
     */
    public NotificationAttach getAttach(int position, int teamInviteType, String id) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        NotificationAttach attach = (NotificationAttach) dataList.get(position);
        if (!attach.get_id().equals(id)) {
            return null;
        }
        attach.setTeamInviteType(teamInviteType);
        notifyItemChanged(getItemPosition(position));
        return attach;
    }
}
