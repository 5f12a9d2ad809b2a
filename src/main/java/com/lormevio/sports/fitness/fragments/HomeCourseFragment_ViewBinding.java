/*
 * Binds the three views of HomeCourseFragment from an inflated layout and clears them again on
 * unbind. The constructor looks up each id as a required view of the expected type, and unbind
 * sets the fields to null so the fragment no longer holds the views.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class HomeCourseFragment_ViewBinding implements Unbinder {
  private HomeCourseFragment target;

  @UiThread
  public HomeCourseFragment_ViewBinding(HomeCourseFragment target, View source) {
    this.target = target;

    target.labelRecycler = Utils.findRequiredViewAsType(source, R.id.label_recyclerview, "field 'labelRecycler'", RecyclerView.class);
    target.introRecycler = Utils.findRequiredViewAsType(source, R.id.intro_recyclerview, "field 'introRecycler'", RecyclerView.class);
    target.commonview = Utils.findRequiredViewAsType(source, R.id.commonview, "field 'commonview'", CommonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCourseFragment target = this.target;
    // A second unbind fails at once; target is set to null right after this check so the check can
    // catch a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelRecycler = null;
    target.introRecycler = null;
    target.commonview = null;
  }
}
