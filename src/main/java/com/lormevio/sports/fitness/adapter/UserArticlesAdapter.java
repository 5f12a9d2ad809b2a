package com.lormevio.sports.fitness.adapter;

import android.content.Context;

/**
 * One user's articles, in the rows of the moments list.
 */
public class UserArticlesAdapter extends MomentListAdapter {

    public UserArticlesAdapter(Context context) {
        super(context);
    }
}
