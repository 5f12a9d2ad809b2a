/*
 * Shows a list of users or team members, with bottom rows for loading, end of list and errors, all
 * held in items and told apart by view type. Users arrive through setData and addData, paged by
 * pageSize; members through setMembers and appendMembers, paged by FormerteammatesRequest.Count.
 * With load more enabled, binding the last user row adds the loading row and calls
 * onLoadMoreListener. The caller answers with addData or showError, and a click on the error row
 * asks again. Each method that adds data rows first calls removeFooter, so the loading row, when
 * present, is always last.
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
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.adapter.base.ErrorType;
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;
import com.pelrorex.tryfits.common.data.RequestDatas.FormerteammatesRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class TeammateAdapter extends RecyclerView.Adapter {

    public static final int TYPE_TEAMMATE = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_COMPLETE = 2;
    public static final int TYPE_SPARE = 3;
    public static final int TYPE_ERROR = 4;

    /**
     * Set once a short or empty page arrives. It stops further load-more requests until setData or
     * setMembers resets it.
     */
    private boolean noMoreData = false;
    /**
     * True while the loading row is the last row.
     */
    private boolean footerAdded = false;
    private Context context;
    private List<AdapterItem> items = new ArrayList<AdapterItem>();

    /**
     * This constructor leaves loadMoreEnabled false and completeEnabled true.
     */
    public TeammateAdapter(Context context) {
        this.context = context;
    }

    private boolean loadMoreEnabled;
    private boolean completeEnabled = true;
    /**
     * Size of a full page; a smaller page ends paging.
     */
    private int pageSize = FormerteammatesRequest.Count;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * A paged list of users (setData/addData) that asks its listener for the next page when the
     * last user shows; completeEnabled ends a short last page with the complete row.
     */
    public TeammateAdapter(Context context, boolean loadMoreEnabled, boolean completeEnabled) {
        this.context = context;
        this.loadMoreEnabled = loadMoreEnabled;
        this.completeEnabled = completeEnabled;
    }

    public TeammateAdapter setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Starts over from the first page. noMoreData is cleared so that addData can judge the new
     * page afresh.
     */
    public void setData(List<SimpleUserInfo> users) {
        removeFooter();
        this.items.clear();
        noMoreData = false;
        addData(users);
    }

    /**
     * Example with pageSize 20: 20 users keep paging open. 7 users set noMoreData and, with
     * completeEnabled and rows present, add the complete row. A null list also ends paging. After
     * a full last page, the next empty page ends it with the complete row under the existing rows.
     */
    public void addData(List<SimpleUserInfo> users) {
        removeFooter();
        if (!FontUtils.isEmpty(users)) {
            for (SimpleUserInfo user : users) {
                this.items.add(new AdapterItem(user, TYPE_TEAMMATE));
            }
        }
        if (users == null || users.size() < pageSize) {
            noMoreData = true;
            if (completeEnabled && !this.items.isEmpty()) {
                this.items.add(new AdapterItem(null, TYPE_COMPLETE));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The id of the last user row, "" when there is none.
     */
    public String getLastId() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).data instanceof SimpleUserInfo) {
                return ((SimpleUserInfo) items.get(i).data).getId();
            }
        }
        return "";
    }

    /**
     * The footer gives way to a row that tells the error and asks for the page again when clicked.
     */
    public void showError(ErrorType errorType) {
        removeFooter();
        this.items.add(new AdapterItem(errorType, TYPE_ERROR));
        notifyDataSetChanged();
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
        } else if (viewType == TYPE_ERROR) {
            return new ErrorViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TeammateViewHolder && items.get(position).data instanceof SimpleUserInfo) {
            ((TeammateViewHolder) holder).bindUser((SimpleUserInfo) items.get(position).data, position);
            // the last user row in sight asks for the next page, after this layout pass
            if (loadMoreEnabled && !noMoreData && !footerAdded && onLoadMoreListener != null && position == getItemCount() - 1) {
                // The flags are checked again when the runnable runs, because two binds of the
                // last row can both post before either runs. Only the first adds the loading row
                // and requests the page.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!footerAdded && !noMoreData) {
                            addFooter();
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                });
            }
        } else if (holder instanceof TeammateViewHolder) {
            // Any other teammate row holds a MemberInfo and uses the member binding.
            TeammateViewHolder teammateViewHolder = (TeammateViewHolder) holder;
            teammateViewHolder.bind((MemberInfo) items.get(position).data, position);
        } else if (holder instanceof ErrorViewHolder) {
            ((ErrorViewHolder) holder).bind((ErrorType) items.get(position).data);
        }
    }

    /**
     * Resets the member list. An empty list ends paging with no complete row. A short page gets
     * the complete row only above 10 members: 5 members end with no complete row, while 11 add one
     * as long as Count exceeds 11.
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
     * Unlike setMembers, any short appended page adds the complete row. An empty page ends paging
     * without one.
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
     * Appends the loading row at the end and notifies only that position.
     */
    public void addFooter() {
        if (!footerAdded) {
            int pos = this.items.size();
            this.items.add(new AdapterItem(null, TYPE_FOOTER));
            notifyItemInserted(pos);
            footerAdded = true;
        }
    }

    /**
     * Removes the last row, relying on the loading row being last.
     */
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
     * Integer division over all rows, including any loading, complete or error row: with Count 20,
     * 45 rows give 2.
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
            // The text is fixed, so it is set once when the holder is created.
            completeText.setText("加载完毕");
        }
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {

        private TextView errorText;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            // Reuses the complete-row layout and its TextView; the message is set on each bind.
            errorText = (TextView) itemView.findViewById(R.id.completeTv);
        }

        public void bind(ErrorType errorType) {
            // NetError gets the network-failure message; every other type gets the generic
            // load-failure message.
            errorText.setText(errorType == ErrorType.NetError ? "网络连接失败，点击重试" : "加载失败，点击重试");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while the error row is still last, so a repeat click after a retry
                    // has started does nothing. After removal, items.size() equals the removed
                    // row's index, which is the position notified. The loading row then takes its
                    // place before the page is requested.
                    if (items.isEmpty() || items.get(items.size() - 1).getViewType() != TYPE_ERROR) {
                        return;
                    }
                    items.remove(items.size() - 1);
                    notifyItemRemoved(items.size());
                    addFooter();
                    onLoadMoreListener.onLoadMore();
                }
            });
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
            com.bumptech.glide.Glide.with(context).load(t.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);
            nameText.setText("" + t.getName());
            contentText.setText("一起坚持锻炼了" + t.getTrainDays() + "天");
            // The divider is hidden on the last row and recomputed on each bind.
            lineView.setVisibility((position != getItemCount() - 1) ? View.VISIBLE : View.GONE);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, t.getUserId(), t.isSelf());
                }
            });
        }

        public void bindUser(final SimpleUserInfo user, int position) {
            com.bumptech.glide.Glide.with(context).load(user.getAvatar())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);
            nameText.setText("" + user.getUserName());
            // A null signature shows as empty text, while the name goes through concatenation.
            contentText.setText(user.getSign() == null ? "" : user.getSign());
            lineView.setVisibility((position != getItemCount() - 1) ? View.VISIBLE : View.GONE);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, user.getUserId(), user.isSelf());
                }
            });
        }
    }
}
