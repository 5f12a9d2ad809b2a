package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

/**
 * The user's favourites of one kind, a page at a time. A favourite whose content was deleted says
 * so, and a tap on it is reported (to remove it); another one opens what it points at.
 */
public abstract class FavoriteListAdapter extends BaseListAdapter {

    public FavoriteListAdapter(Context context) {
        super(context);
    }

    protected abstract String getId(Object item);

    protected abstract String getTitle(Object item);

    protected abstract String getContent(Object item);

    protected abstract boolean isDeleted(Object item);

    protected abstract void onDeletedClick(Object item, int position);

    /**
     * Opens what the favourite points at.
     */
    protected abstract void open(Object item);

    public void showLoadMore() {
        setFooterEnabled(true);
        notifyDataSetChanged();
    }

    public void hideLoadMore() {
        setFooterEnabled(false);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * The last favourite shown, where the next page starts; null before the first page.
     */
    public String getLastId() {
        return dataList.isEmpty() ? null : getId(dataList.get(dataList.size() - 1));
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflate(R.layout.item_favorite_layout, parent, false)) {
        };
    }

    @Override
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Object item = dataList.get(position);
        final boolean deleted = isDeleted(item);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.favorite_title)).setText(deleted ? context.getString(R.string.me_favorite_deleted) : getTitle(item));
        TextView contentView = view.findViewById(R.id.favorite_content);
        contentView.setText(getContent(item));
        contentView.setVisibility(deleted || getContent(item) == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleted) {
                    onDeletedClick(item, holder.getAdapterPosition());
                } else {
                    open(item);
                }
            }
        });
    }
}
