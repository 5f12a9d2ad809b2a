/*
 * Binds a UserActionActivity's views to its fields, and later clears them, following ButterKnife's
 * Unbinder contract. A constructor looks up each layout id under a root view and stores the match
 * in the activity field of the same name. unbind sets those same fields back to null and drops its
 * reference to the activity. The constructor must run after the activity's content view is set,
 * and unbind may run only once per binding.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.CustomTabLayout;

public class UserActionActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind tells that the
   * bindings were already released.
   */
  private UserActionActivity target;

  @UiThread
  public UserActionActivity_ViewBinding(UserActionActivity target) {
    // Uses the window's decor view as the search root, so each id is looked up in the whole
    // window; if this runs before setContentView, nothing is found and the first required lookup
    // throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Must run on the main thread. findRequiredViewAsType throws IllegalStateException, naming the
   * field from the description string, when an id is absent or its view is not of the given class.
   * A layout that lacks any of these ids therefore fails here instead of later with a
   * NullPointerException.
   */
  @UiThread
  public UserActionActivity_ViewBinding(UserActionActivity target, View source) {
    this.target = target;

    target.headBgImageView = Utils.findRequiredViewAsType(source, R.id.headBgImageView, "field 'headBgImageView'", ImageView.class);
    target.useravatarImage = Utils.findRequiredViewAsType(source, R.id.useravatarImage, "field 'useravatarImage'", ImageView.class);
    target.genderImageView = Utils.findRequiredViewAsType(source, R.id.genderImageView, "field 'genderImageView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.addressTv, "field 'addressTv'", TextView.class);
    target.signTv = Utils.findRequiredViewAsType(source, R.id.signTv, "field 'signTv'", TextView.class);
    target.usermomentFollowTv = Utils.findRequiredViewAsType(source, R.id.usermomentFollowTv, "field 'usermomentFollowTv'", TextView.class);
    target.usermomentFanTv = Utils.findRequiredViewAsType(source, R.id.usermomentFanTv, "field 'usermomentFanTv'", TextView.class);
    target.likedCountTv = Utils.findRequiredViewAsType(source, R.id.likedCountTv, "field 'likedCountTv'", TextView.class);
    target.followStatusTv = Utils.findRequiredViewAsType(source, R.id.followStatusTv, "field 'followStatusTv'", TextView.class);
    target.trainDaysTv = Utils.findRequiredViewAsType(source, R.id.trainDaysTv, "field 'trainDaysTv'", TextView.class);
    target.trainUnitTv = Utils.findRequiredViewAsType(source, R.id.trainUnitTv, "field 'trainUnitTv'", TextView.class);
    target.trainImageView = Utils.findRequiredViewAsType(source, R.id.trainImageView, "field 'trainImageView'", ImageView.class);
    target.runDaysTv = Utils.findRequiredViewAsType(source, R.id.runDaysTv, "field 'runDaysTv'", TextView.class);
    target.runUnitTv = Utils.findRequiredViewAsType(source, R.id.runUnitTv, "field 'runUnitTv'", TextView.class);
    target.runImageView = Utils.findRequiredViewAsType(source, R.id.runImageView, "field 'runImageView'", ImageView.class);
    target.traintimeTv = Utils.findRequiredViewAsType(source, R.id.traintimeTv, "field 'traintimeTv'", TextView.class);
    target.usercalorieTv = Utils.findRequiredViewAsType(source, R.id.usercalorieTv, "field 'usercalorieTv'", TextView.class);
    target.trainTv = Utils.findRequiredViewAsType(source, R.id.trainTv, "field 'trainTv'", TextView.class);
    target.trainDataViewGroup = Utils.findRequiredViewAsType(source, R.id.trainDataViewGroup, "field 'trainDataViewGroup'", ViewGroup.class);
    // findRequiredView returns a plain View without a type check, so this field and the other
    // untyped lookups below need only hold a View.
    target.trainCardView = Utils.findRequiredView(source, R.id.trainCardView, "field 'trainCardView'");
    target.runCardView = Utils.findRequiredView(source, R.id.runCardView, "field 'runCardView'");
    target.actionAchieveView = Utils.findRequiredView(source, R.id.actionAchieveView, "field 'actionAchieveView'");
    target.machieveRecyclerView = Utils.findRequiredViewAsType(source, R.id.machieveRecyclerView, "field 'machieveRecyclerView'", RecyclerView.class);
    target.achievepercentTv = Utils.findRequiredViewAsType(source, R.id.achievepercentTv, "field 'achievepercentTv'", TextView.class);
    target.achievecurrentTv = Utils.findRequiredViewAsType(source, R.id.achievecurrentTv, "field 'achievecurrentTv'", TextView.class);
    target.achievementPro = Utils.findRequiredViewAsType(source, R.id.achievementPro, "field 'achievementPro'", ProgressBar.class);
    target.actionAlbumView = Utils.findRequiredView(source, R.id.actionAlbumView, "field 'actionAlbumView'");
    target.malbumRecyclerView = Utils.findRequiredViewAsType(source, R.id.malbumRecyclerView, "field 'malbumRecyclerView'", RecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", CustomTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
    // The field name and the id differ here: the view comes from R.id.appBar, so a layout change
    // must keep that id, not the field name.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.headViewGroup = Utils.findRequiredView(source, R.id.headViewGroup, "field 'headViewGroup'");
    target.titleSpaceView = Utils.findRequiredView(source, R.id.titleSpaceView, "field 'titleSpaceView'");
    target.teamViewGroup = Utils.findRequiredView(source, R.id.teamViewGroup, "field 'teamViewGroup'");
    target.teamImageView = Utils.findRequiredViewAsType(source, R.id.teamImageView, "field 'teamImageView'", ImageView.class);
    target.teamTv = Utils.findRequiredViewAsType(source, R.id.teamTv, "field 'teamTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActionActivity target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that, once unbind returns, this binder no longer keeps the
    // activity reachable.
    this.target = null;

    // Nulling each field drops the activity's hold on its view tree; activity code that reads
    // these fields after unbind gets null.
    target.headBgImageView = null;
    target.useravatarImage = null;
    target.genderImageView = null;
    target.nameTv = null;
    target.addressTv = null;
    target.signTv = null;
    target.usermomentFollowTv = null;
    target.usermomentFanTv = null;
    target.likedCountTv = null;
    target.followStatusTv = null;
    target.trainDaysTv = null;
    target.trainUnitTv = null;
    target.trainImageView = null;
    target.runDaysTv = null;
    target.runUnitTv = null;
    target.runImageView = null;
    target.traintimeTv = null;
    target.usercalorieTv = null;
    target.trainTv = null;
    target.trainDataViewGroup = null;
    target.trainCardView = null;
    target.runCardView = null;
    target.actionAchieveView = null;
    target.machieveRecyclerView = null;
    target.achievepercentTv = null;
    target.achievecurrentTv = null;
    target.achievementPro = null;
    target.actionAlbumView = null;
    target.malbumRecyclerView = null;
    target.tabLayout = null;
    target.mViewPager = null;
    target.mSwipeRefreshLayout = null;
    target.mCommonView = null;
    target.appBarLayout = null;
    target.headViewGroup = null;
    target.titleSpaceView = null;
    target.teamViewGroup = null;
    target.teamImageView = null;
    target.teamTv = null;
  }
}
