/*
 * Looks up each view the running screen needs by its layout id and stores it in the matching field
 * of a RuningActivity, then clears those fields again on unbind. The single-argument constructor
 * searches from the window's decor view, so it only works once the activity's content view is set.
 * Binding happens once, in the constructor. Unbind may then be called once, and afterwards every
 * bound view field of the activity is null.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CircleButtonView;
import com.lormevio.sports.fitness.widget.CircleColorView;
import com.lormevio.sports.fitness.widget.MyWaveView;
import com.lormevio.sports.fitness.widget.RoundView;
import com.lormevio.sports.fitness.widget.SlideUnlockView;

public class RuningActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from binding until unbind. A null value marks the bindings as cleared,
   * which is how a second unbind call is detected.
   */
  private RuningActivity target;

  @UiThread
  public RuningActivity_ViewBinding(RuningActivity target) {
    // Uses the decor view as the search root, so ids are found anywhere in the window's view tree,
    // not only inside one sub-layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RuningActivity_ViewBinding(RuningActivity target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if its id is missing from the
    // tree, so every id listed here must exist in the bound layout. The plain findRequiredView
    // calls keep the result typed as View.
    target.startRunRootView = Utils.findRequiredView(source, R.id.startRunRootView, "field 'startRunRootView'");
    target.titlebar = Utils.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.leftImgView = Utils.findRequiredView(source, R.id.leftImgView, "field 'leftImgView'");
    // The AsType lookups also cast the found view to the given class and fail if it is of another
    // type. For example, tv01 must be a TextView, and startBt must be a CircleButtonView.
    target.tv01 = Utils.findRequiredViewAsType(source, R.id.tv01, "field 'tv01'", TextView.class);
    target.tv02 = Utils.findRequiredViewAsType(source, R.id.tv02, "field 'tv02'", TextView.class);
    target.tv03 = Utils.findRequiredViewAsType(source, R.id.tv03, "field 'tv03'", TextView.class);
    target.tv04 = Utils.findRequiredViewAsType(source, R.id.tv04, "field 'tv04'", TextView.class);
    target.openCircleView = Utils.findRequiredViewAsType(source, R.id.openCircleView, "field 'openCircleView'", CircleColorView.class);
    target.startBt = Utils.findRequiredViewAsType(source, R.id.startBt, "field 'startBt'", CircleButtonView.class);
    target.rl01 = Utils.findRequiredView(source, R.id.rl01, "field 'rl01'");
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.numberTv, "field 'numberTv'", TextView.class);
    target.runingRootView = Utils.findRequiredView(source, R.id.runingRootView, "field 'runingRootView'");
    target.waveBgView = Utils.findRequiredView(source, R.id.waveBgView, "field 'waveBgView'");
    target.myWaveView = Utils.findRequiredViewAsType(source, R.id.myWaveView, "field 'myWaveView'", MyWaveView.class);
    target.runingHeadLL = Utils.findRequiredView(source, R.id.runingHeadLL, "field 'runingHeadLL'");
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv, "field 'distanceTv'", TextView.class);
    target.kmTimeTv = Utils.findRequiredViewAsType(source, R.id.kmTimeTv, "field 'kmTimeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.durationTv, "field 'durationTv'", TextView.class);
    target.caloriesTv = Utils.findRequiredViewAsType(source, R.id.caloriesTv, "field 'caloriesTv'", TextView.class);
    target.lockPause = Utils.findRequiredViewAsType(source, R.id.lockPause, "field 'lockPause'", TextView.class);
    target.pauseHeadLL = Utils.findRequiredView(source, R.id.pauseHeadLL, "field 'pauseHeadLL'");
    target.distanceTv02 = Utils.findRequiredViewAsType(source, R.id.distanceTv02, "field 'distanceTv02'", TextView.class);
    target.kmTimeTv02 = Utils.findRequiredViewAsType(source, R.id.kmTimeTv02, "field 'kmTimeTv02'", TextView.class);
    target.durationTv02 = Utils.findRequiredViewAsType(source, R.id.durationTv02, "field 'durationTv02'", TextView.class);
    target.caloriesTv02 = Utils.findRequiredViewAsType(source, R.id.caloriesTv02, "field 'caloriesTv02'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.runingRL = Utils.findRequiredViewAsType(source, R.id.runingRL, "field 'runingRL'", RelativeLayout.class);
    target.puaseBV = Utils.findRequiredViewAsType(source, R.id.puaseBV, "field 'puaseBV'", CircleButtonView.class);
    target.lockColoseImageView = Utils.findRequiredViewAsType(source, R.id.lockColoseImageView, "field 'lockColoseImageView'", ImageView.class);
    target.lockRL = Utils.findRequiredViewAsType(source, R.id.lockRL, "field 'lockRL'", RelativeLayout.class);
    target.slideUnlockView = Utils.findRequiredViewAsType(source, R.id.slideUnlockView, "field 'slideUnlockView'", SlideUnlockView.class);
    target.pauseRL = Utils.findRequiredViewAsType(source, R.id.pauseRL, "field 'pauseRL'", RelativeLayout.class);
    target.restartBV = Utils.findRequiredViewAsType(source, R.id.restartBV, "field 'restartBV'", CircleButtonView.class);
    target.endRV = Utils.findRequiredViewAsType(source, R.id.endRV, "field 'endRV'", RoundView.class);
    target.bottomViewGroup = Utils.findRequiredView(source, R.id.bottomViewGroup, "field 'bottomViewGroup'");
    target.zoomCircleView = Utils.findRequiredViewAsType(source, R.id.zoomCircleView, "field 'zoomCircleView'", CircleColorView.class);
  }

  /**
   * CallSuper obliges any subclass that overrides unbind to call this version, so these fields are
   * still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    RuningActivity target = this.target;
    // The target is copied to a local and the field is nulled before any view is cleared, so a
    // repeated call throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the activity's references to its views, so nothing reaches
    // them through these fields after unbind. Any field added to the constructor needs a matching
    // line in this list.
    target.startRunRootView = null;
    target.titlebar = null;
    target.leftImgView = null;
    target.tv01 = null;
    target.tv02 = null;
    target.tv03 = null;
    target.tv04 = null;
    target.openCircleView = null;
    target.startBt = null;
    target.rl01 = null;
    target.numberTv = null;
    target.runingRootView = null;
    target.waveBgView = null;
    target.myWaveView = null;
    target.runingHeadLL = null;
    target.distanceTv = null;
    target.kmTimeTv = null;
    target.durationTv = null;
    target.caloriesTv = null;
    target.lockPause = null;
    target.pauseHeadLL = null;
    target.distanceTv02 = null;
    target.kmTimeTv02 = null;
    target.durationTv02 = null;
    target.caloriesTv02 = null;
    target.mRecyclerView = null;
    target.runingRL = null;
    target.puaseBV = null;
    target.lockColoseImageView = null;
    target.lockRL = null;
    target.slideUnlockView = null;
    target.pauseRL = null;
    target.restartBV = null;
    target.endRV = null;
    target.bottomViewGroup = null;
    target.zoomCircleView = null;
  }
}
