/*
 * Binds FindCourseFragment's three view fields by id when constructed, and clears them on unbind.
 * Each lookup requires the view to exist with the given type. The quoted field name labels the
 * error raised when it does not.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class FindCourseFragment_ViewBinding implements Unbinder {
  private FindCourseFragment target;

  @UiThread
  public FindCourseFragment_ViewBinding(FindCourseFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * A second unbind throws, because the first call nulls target; clearing the fields drops the
   * fragment's references to the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    FindCourseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.commonView = null;
    target.mSwipeRefreshLayout = null;
  }
}
