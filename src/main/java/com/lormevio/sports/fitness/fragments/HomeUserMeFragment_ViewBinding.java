/*
 * Binds the views of the user profile screen into HomeUserMeFragment's fields and releases them
 * again. The constructor looks up each view by id in source, the inflated root, and assigns it to
 * the matching target field, casting it to the field's type where a class is given. unbind()
 * clears the same fields and the stored target, so the fragment no longer holds the view tree. The
 * constructor must run before unbind(), and unbind() succeeds only once.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class HomeUserMeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. unbind() sets it to null, and that null is how a second
   * unbind() call is detected.
   */
  private HomeUserMeFragment target;

  /**
   * Must be called on the main thread with a root view that contains every id below. ButterKnife's
   * findRequired helpers throw IllegalStateException naming the field from the quoted description
   * when an id is missing, so one absent view aborts the whole binding.
   */
  @UiThread
  public HomeUserMeFragment_ViewBinding(HomeUserMeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the found view to the given class. It fails with the same
    // field description if the view has another type, for example if this id pointed at a plain
    // TextView.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
    target.headBgImageView = Utils.findRequiredViewAsType(source, R.id.headBgImageView, "field 'headBgImageView'", ImageView.class);
    target.notifiIconView = Utils.findRequiredViewAsType(source, R.id.notifiIconView, "field 'notifiIconView'", ImageView.class);
    // The field is filled from the view with id main_message_img, whose name differs from the
    // field's. findRequiredView returns a plain View with no type check.
    target.messageView = Utils.findRequiredView(source, R.id.main_message_img, "field 'messageView'");
    target.useravatarImage = Utils.findRequiredViewAsType(source, R.id.useravatarImage, "field 'useravatarImage'", ImageView.class);
    target.genderImageView = Utils.findRequiredViewAsType(source, R.id.genderImageView, "field 'genderImageView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.addressTv, "field 'addressTv'", TextView.class);
    target.signTv = Utils.findRequiredViewAsType(source, R.id.signTv, "field 'signTv'", TextView.class);
    target.usermomentFollowTv = Utils.findRequiredViewAsType(source, R.id.usermomentFollowTv, "field 'usermomentFollowTv'", TextView.class);
    target.usermomentFanTv = Utils.findRequiredViewAsType(source, R.id.usermomentFanTv, "field 'usermomentFanTv'", TextView.class);
    target.likedCountTv = Utils.findRequiredViewAsType(source, R.id.likedCountTv, "field 'likedCountTv'", TextView.class);
    target.trainDaysTv = Utils.findRequiredViewAsType(source, R.id.trainDaysTv, "field 'trainDaysTv'", TextView.class);
    target.trainUnitTv = Utils.findRequiredViewAsType(source, R.id.trainUnitTv, "field 'trainUnitTv'", TextView.class);
    target.trainImageView = Utils.findRequiredViewAsType(source, R.id.trainImageView, "field 'trainImageView'", ImageView.class);
    target.runDaysTv = Utils.findRequiredViewAsType(source, R.id.runDaysTv, "field 'runDaysTv'", TextView.class);
    target.runUnitTv = Utils.findRequiredViewAsType(source, R.id.runUnitTv, "field 'runUnitTv'", TextView.class);
    target.runImageView = Utils.findRequiredViewAsType(source, R.id.runImageView, "field 'runImageView'", ImageView.class);
    // The view groups from here on are bound as plain View, so any layout type works for these
    // ids.
    target.trainViewGroup = Utils.findRequiredView(source, R.id.trainViewGroup, "field 'trainViewGroup'");
    target.trainCountTv = Utils.findRequiredViewAsType(source, R.id.trainCountTv, "field 'trainCountTv'", TextView.class);
    target.favoriteViewGroup = Utils.findRequiredView(source, R.id.favoriteViewGroup, "field 'favoriteViewGroup'");
    target.favoriteCountTv = Utils.findRequiredViewAsType(source, R.id.favoriteCountTv, "field 'favoriteCountTv'", TextView.class);
    target.articleViewGroup = Utils.findRequiredView(source, R.id.articleViewGroup, "field 'articleViewGroup'");
    target.articleCountTv = Utils.findRequiredViewAsType(source, R.id.articleCountTv, "field 'articleCountTv'", TextView.class);
    target.myActionViewGroup = Utils.findRequiredView(source, R.id.myActionViewGroup, "field 'myActionViewGroup'");
    target.myActionCountTv = Utils.findRequiredViewAsType(source, R.id.myActionCountTv, "field 'myActionCountTv'", TextView.class);
    target.achieveViewGroup = Utils.findRequiredView(source, R.id.achieveViewGroup, "field 'achieveViewGroup'");
    target.shareAppViewGroup = Utils.findRequiredView(source, R.id.shareAppViewGroup, "field 'shareAppViewGroup'");
    target.settingViewGroup = Utils.findRequiredView(source, R.id.settingViewGroup, "field 'settingViewGroup'");
    target.suggestionViewGroup = Utils.findRequiredView(source, R.id.suggestionViewGroup, "field 'suggestionViewGroup'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeUserMeFragment target = this.target;
    // A second call finds target null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind() call hits the check above.
    this.target = null;

    // Every field bound in the constructor is nulled here. A field added there needs a matching
    // line here, or the fragment keeps that view after unbinding.
    target.mSwipeRefreshLayout = null;
    target.mCommonView = null;
    target.headBgImageView = null;
    target.notifiIconView = null;
    target.messageView = null;
    target.useravatarImage = null;
    target.genderImageView = null;
    target.nameTv = null;
    target.addressTv = null;
    target.signTv = null;
    target.usermomentFollowTv = null;
    target.usermomentFanTv = null;
    target.likedCountTv = null;
    target.trainDaysTv = null;
    target.trainUnitTv = null;
    target.trainImageView = null;
    target.runDaysTv = null;
    target.runUnitTv = null;
    target.runImageView = null;
    target.trainViewGroup = null;
    target.trainCountTv = null;
    target.favoriteViewGroup = null;
    target.favoriteCountTv = null;
    target.articleViewGroup = null;
    target.articleCountTv = null;
    target.myActionViewGroup = null;
    target.myActionCountTv = null;
    target.achieveViewGroup = null;
    target.shareAppViewGroup = null;
    target.settingViewGroup = null;
    target.suggestionViewGroup = null;
  }
}
