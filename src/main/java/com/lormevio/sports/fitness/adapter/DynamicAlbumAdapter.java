/*
 * Shows the album photos as image rows loaded with Glide, and gives the id of the last loaded
 * photo so the caller can ask for the page after it. A tap opens ImageActivity on the photo's
 * image.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ImageActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.AlbumModel;

/**
 * The photos of a user's album; a tap opens the photo full screen.
 */
public class DynamicAlbumAdapter extends BaseListAdapter {

    public DynamicAlbumAdapter(Context context) {
        super(context);
    }

    /**
     * The id of the last photo, where the next page starts; null while the album is empty.
     */
    public String getLastId() {
        return dataList.isEmpty() ? null : ((AlbumModel) dataList.get(dataList.size() - 1)).getId();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The
        // layout's root must be an ImageView, since binding casts itemView to one.
        return new RecyclerView.ViewHolder(inflate(R.layout.item_album_photo_layout, parent, false)) {
        };
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AlbumModel album = (AlbumModel) dataList.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        // The placeholder shows until the image loads, and centerCrop fills the view, cutting off
        // what overflows.
        Glide.with(context).load(album.getImg()).centerCrop().placeholder(R.drawable.default_thumb_icon).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageActivity.start(context, album.getImg());
            }
        });
    }
}
