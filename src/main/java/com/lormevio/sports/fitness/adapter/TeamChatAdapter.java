/*
 * Shows team chat records with an optional loading row at the top. Each batch from setRecords,
 * prependRecords or appendRecords is added in reverse of its given order. records mirrors the
 * content rows that items holds for the RecyclerView. prependRecords adds earlier history at the
 * top and clears the loading row that addFooter placed at index 0; an empty batch there sets
 * noMoreData. getFirstId and getLastId give the ids at both ends for the next request.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamChatRecordSimpleInfo;
import com.pelrorex.tryfits.common.utils.DateUtils;
import com.pelrorex.tryfits.common.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamChatAdapter extends RecyclerView.Adapter {

    public final static int TYPE_CONTENT = 0;
    public final static int TYPE_FOOTER = 1;

    private Context context;
    /**
     * True while the loading row sits at index 0 of items, which keeps it to a single row.
     */
    private boolean hasFooter = false;

    /**
     * Rows as shown. The loading row's data is null, so id lookups skip it.
     */
    private List<AdapterItem> items = new ArrayList<AdapterItem>();
    /**
     * Content records in display order. prependRecords builds its new list on this one, so it must
     * stay in step with items.
     */
    private List<TeamChatRecordSimpleInfo> records = new ArrayList<>();
    private List<TeamChatRecordSimpleInfo> tempRecords = new ArrayList<>();
    private boolean noMoreData = false;

    public TeamChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces everything: input [c, b, a] shows a, b, c. The loading row and noMoreData are reset
     * without their own notify, because notifyDataSetChanged covers all rows.
     */
    public void setRecords(List<TeamChatRecordSimpleInfo> items) {
        this.items.clear();
        hasFooter = false;
        noMoreData = false;
        records.clear();
        if (!FontUtils.isEmpty(items)) {
            int size = items.size();
            for (int i = size - 1; i >= 0; i--) {
                this.items.add(new AdapterItem(items.get(i), TYPE_CONTENT));
                records.add(items.get(i));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Example: with rows c, d and batch [b, a], records becomes a, b, c, d. items is rebuilt from
     * records without the loading row. A null or empty batch means there are no earlier records.
     */
    public void prependRecords(List<TeamChatRecordSimpleInfo> items) {
        removeFooter();
        if (!FontUtils.isEmpty(items)) {
            tempRecords = new ArrayList<>();
            for (int i = items.size() - 1; i >= 0; i--) {
                tempRecords.add(items.get(i));
            }
            tempRecords.addAll(records);
            records = tempRecords;

            this.items.clear();
            for (TeamChatRecordSimpleInfo t : records) {
                this.items.add(new AdapterItem(t, TYPE_CONTENT));
            }

            // Here items is the incoming batch, not the field, so the inserted range is the batch
            // size at the top.
            notifyItemRangeInserted(0, items.size());
        } else {
            noMoreData = true;
        }
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * Adds a batch at the bottom, reversed like the others: [f, e] after d gives d, e, f. The
     * inserted range starts at the old row count.
     */
    public void appendRecords(List<TeamChatRecordSimpleInfo> items) {
        if (!FontUtils.isEmpty(items)) {
            int size = items.size();
            for (int i = size - 1; i >= 0; i--) {
                this.items.add(new AdapterItem(items.get(i), TYPE_CONTENT));
                records.add(items.get(i));
            }
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_CONTENT) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_teamchat_main_layout, parent, false);
            TeamChatViewHolder holder = new TeamChatViewHolder(v);
            return holder;
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);
            TeamChatFootViewHolder holder = new TeamChatFootViewHolder(v);
            return holder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only content rows are bound; the loading row's layout stays as inflated.
        if (holder instanceof TeamChatViewHolder) {
            TeamChatViewHolder teamChatHolder = (TeamChatViewHolder) holder;
            TeamChatRecordSimpleInfo t = (TeamChatRecordSimpleInfo) items.get(position).data;
            teamChatHolder.bind((TeamChatRecordSimpleInfo) items.get(position).data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Returns the id of the first content row, skipping the loading row, or null when there is
     * none. getLastId returns "" in that case.
     */
    public String getFirstId() {
        for (AdapterItem item : items) {
            if (item.data instanceof TeamChatRecordSimpleInfo) {
                return ((TeamChatRecordSimpleInfo) item.data).getId();
            }
        }

        return null;
    }

    public String getLastId() {
        for (int i = items.size() - 1; i >= 0; i--) {
            AdapterItem item = items.get(i);
            if (item.data instanceof TeamChatRecordSimpleInfo) {
                return ((TeamChatRecordSimpleInfo) item.data).getId();
            }
        }

        return "";
    }

    /**
     * Builds a new list with the loading row first and replaces items with it. The flag stops a
     * second loading row from being added.
     */
    public void addFooter() {
        if (!hasFooter) {
            List<AdapterItem> temp = new ArrayList<AdapterItem>();
            temp.add(new AdapterItem(null, TYPE_FOOTER));
            temp.addAll(items);
            items.clear();
            items = temp;
            notifyItemRangeInserted(0, 1);
            hasFooter = true;
        }
    }

    /**
     * Removes index 0, relying on addFooter always placing the loading row there.
     */
    public void removeFooter() {
        if (hasFooter) {
            if (items.size() > 0) {
                items.remove(0);
                notifyItemRangeRemoved(0, 1);
            }

            hasFooter = false;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TeamChatFootViewHolder extends RecyclerView.ViewHolder {

        public TeamChatFootViewHolder(View itemView) {
            super(itemView);
        }
    }

    class TeamChatViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView contentText;
        private TextView timeText;

        public TeamChatViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            timeText = (TextView) itemView.findViewById(R.id.timeTv);
        }

        /**
         * The avatar is centre-cropped over a placeholder. Concatenating with "" shows null
         * content as the text "null".
         */
        public void bind(TeamChatRecordSimpleInfo t) {
            com.bumptech.glide.Glide.with(context).load(t.getAvatarUrl())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);
            contentText.setText("" + t.getContent());
            timeText.setText("" + DateUtils.formatChatTime(t.getCreateTime()));
        }
    }
}
