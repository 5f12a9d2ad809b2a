package com.lormevio.sports.fitness.adapter;

import android.content.Context;

/**
 * One user's answers, in the rows of the moments list.
 */
public class UserAnswersAdapter extends MomentListAdapter {

    public UserAnswersAdapter(Context context) {
        super(context);
    }
}
