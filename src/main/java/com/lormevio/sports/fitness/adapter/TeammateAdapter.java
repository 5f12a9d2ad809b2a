package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.pelrorex.tryfits.common.data.RequestDatas.FormerteammatesRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of former teammates. Footer and complete rows are appended after the members.
 * TYPE_SPARE has no case in onCreateViewHolder.
 */
public class TeammateAdapter extends RecyclerView.Adapter {

    public static final int TYPE_TEAMMATE = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_COMPLETE = 2;
    public static final int TYPE_SPARE = 3;

    private boolean noMoreData = false;
    private boolean footerAdded = false;
    private Context context;
    private List<AdapterItem> items = new ArrayList<AdapterItem>();

    public TeammateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_TEAMMATE) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_teammate_item_layout, parent, false);
            TeammateViewHolder holder = new TeammateViewHolder(v);
            return holder;
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);
            TeammateFootViewHolder holder = new TeammateFootViewHolder(v);
            return holder;
        } else if (viewType == TYPE_COMPLETE) {
            View pv = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            CompleteViewHolder holder = new CompleteViewHolder(pv);
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TeammateViewHolder) {
            TeammateViewHolder teammateViewHolder = (TeammateViewHolder) holder;
            teammateViewHolder.bind((MemberInfo) items.get(position).data, position);
        }
    }

    /**
     * First page. A page shorter than FormerteammatesRequest.Count means there are no more pages.
     * The complete row is added only when more than 10 members came back, so shorter lists end
     * without it.
     */
    public void setMembers(List<MemberInfo> items) {
        removeFooter();
        this.items.clear();
        noMoreData = false;
        if (FontUtils.isEmpty(items)) {
            noMoreData = true;
            notifyDataSetChanged();
            return;
        }

        for (MemberInfo t : items) {
            this.items.add(new AdapterItem(t, TYPE_TEAMMATE));
        }
        if (items.size() < FormerteammatesRequest.Count) {
            noMoreData = true;
            if (items.size() > 10) {
                this.items.add(new AdapterItem(null, TYPE_COMPLETE));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Later page. The footer is removed first so new members follow the last member. A short page
     * always ends with the complete row. An empty page only sets noMoreData.
     */
    public void appendMembers(List<MemberInfo> items) {
        removeFooter();

        if (FontUtils.isEmpty(items)) {
            noMoreData = true;
            notifyDataSetChanged();
            return;
        }

        for (MemberInfo t : items) {
            this.items.add(new AdapterItem(t, TYPE_TEAMMATE));
        }
        if (items.size() < FormerteammatesRequest.Count) {
            noMoreData = true;
            this.items.add(new AdapterItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * The footer is the last item, and removeFooter removes the last position. Nothing may be
     * appended while it is shown.
     */
    public void addFooter() {
        if (!footerAdded) {
            int pos = this.items.size();
            this.items.add(new AdapterItem(null, TYPE_FOOTER));
            notifyItemInserted(pos);
            footerAdded = true;
        }
    }

    public void removeFooter() {
        if (footerAdded) {
            int pos = items.size() - 1;
            this.items.remove(pos);
            notifyItemRemoved(pos);
            footerAdded = false;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Integer division over all items, footer and complete rows included, so a partial last page
     * is not counted.
     */
    public int getPageCount() {
        return items.size() / FormerteammatesRequest.Count;
    }

    class TeammateFootViewHolder extends RecyclerView.ViewHolder {

        public TeammateFootViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CompleteViewHolder extends RecyclerView.ViewHolder {

        private TextView completeText;

        public CompleteViewHolder(View itemView) {
            super(itemView);
            completeText = (TextView) itemView.findViewById(R.id.completeTv);
            completeText.setText("加载完毕");
        }
    }

    class TeammateViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameText;
        private TextView contentText;
        private View lineView;

        public TeammateViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameText = (TextView) itemView.findViewById(R.id.nameTv);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            lineView = itemView.findViewById(R.id.lineView);
        }

        public void bind(final MemberInfo t, int position) {
            com.bumptech.glide.Glide.with(context).a(t.getAvatarUrl())
                    .g()
                    .d(R.drawable.default_avatar)
                    .a(avatarView);
            nameText.setText("" + t.getName());
            contentText.setText("一起坚持锻炼了" + t.getTrainDays() + "天");
            // Hides the divider on the last adapter item. If a complete or footer row follows, the
            // last member keeps its divider.
            lineView.setVisibility((position != getItemCount() - 1) ? View.VISIBLE : View.GONE);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, t.getUserId(), t.isSelf());
                }
            });
        }
    }
}
