/*
 * Keeps pushed activities in a list, held strongly, until they are removed or closed by finishAll.
 */
package com.pelrorex.tryfits.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that asked to be kept, so that they can be closed together.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public int size() {
        return activities.size();
    }

    public void finishAll() {
        // Iterates a copy so the list can change while activities finish without breaking the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared afterwards, so size is 0 even for activities that never called remove.
        activities.clear();
    }
}
