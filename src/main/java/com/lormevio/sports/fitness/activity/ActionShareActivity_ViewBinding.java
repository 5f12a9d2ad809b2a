/*
 * Binds ActionShareActivity's card views, share buttons and capture container to its fields, and
 * clears them on unbind. Each field is found by resource id under a root view: the decor view by
 * default, or a given root. Each lookup fails at once if the view is absent, and typed lookups
 * also check the view's class. unbind nulls the target and then each field, and throws if called a
 * second time.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class ActionShareActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; null after unbind, which marks this binding as used up.
   */
  private ActionShareActivity target;

  @UiThread
  public ActionShareActivity_ViewBinding(ActionShareActivity target) {
    // The decor view holds the whole window, so lookups from it reach every view set by the
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActionShareActivity_ViewBinding(ActionShareActivity target, View source) {
    this.target = target;

    // The typed lookup casts to ImageView; a view of another class under this id fails here.
    target.momentImageView = Utils.findRequiredViewAsType(source, R.id.momentImageView, "field 'momentImageView'", ImageView.class);
    // The close button and all share buttons are bound as plain View, since the activity only
    // needs their clicks and visibility.
    target.closeView = Utils.findRequiredView(source, R.id.closeView, "field 'closeView'");
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.feedbackImageView = Utils.findRequiredViewAsType(source, R.id.feedbackImageView, "field 'feedbackImageView'", ImageView.class);
    target.usertimeTv = Utils.findRequiredViewAsType(source, R.id.usertimeTv, "field 'usertimeTv'", TextView.class);
    target.usercalorieTv = Utils.findRequiredViewAsType(source, R.id.usercalorieTv, "field 'usercalorieTv'", TextView.class);
    target.usercountTv = Utils.findRequiredViewAsType(source, R.id.usercountTv, "field 'usercountTv'", TextView.class);
    // shareVG01 and shareVG02 are the two share-button rows; the activity shows one and hides the
    // other after layout.
    target.shareVG01 = Utils.findRequiredView(source, R.id.shareVG01, "field 'shareVG01'");
    // Top-row targets; the bottom row below repeats them with the bottombuttons ids.
    target.qqView = Utils.findRequiredView(source, R.id.qqView, "field 'qqView'");
    target.weiboView = Utils.findRequiredView(source, R.id.weiboView, "field 'weiboView'");
    target.weichatView = Utils.findRequiredView(source, R.id.weichatView, "field 'weichatView'");
    target.friendView = Utils.findRequiredView(source, R.id.friendView, "field 'friendView'");
    target.shareVG02 = Utils.findRequiredView(source, R.id.shareVG02, "field 'shareVG02'");
    target.qqbottomView = Utils.findRequiredView(source, R.id.qqbottomView, "field 'qqbottomView'");
    target.weibobottomView = Utils.findRequiredView(source, R.id.weibobottomView, "field 'weibobottomView'");
    target.weichatbottomView = Utils.findRequiredView(source, R.id.weichatbottomView, "field 'weichatbottomView'");
    target.friendbottomView = Utils.findRequiredView(source, R.id.friendbottomView, "field 'friendbottomView'");
    // The capture container must be a LinearLayout, since the activity measures and draws it into
    // the share bitmap.
    target.shareBitmapView = Utils.findRequiredViewAsType(source, R.id.shareBitmapView, "field 'shareBitmapView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionShareActivity target = this.target;
    // Reached when unbind runs again, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the binding stops referring to the activity even while the
    // fields are being nulled.
    this.target = null;

    // Every field bound in the constructor is reset here, so the activity holds no stale view
    // references after unbind.
    target.momentImageView = null;
    target.closeView = null;
    target.avatarImageView = null;
    target.nameTv = null;
    target.timeTv = null;
    target.contentTv = null;
    target.titleTv = null;
    target.feedbackImageView = null;
    target.usertimeTv = null;
    target.usercalorieTv = null;
    target.usercountTv = null;
    target.shareVG01 = null;
    target.qqView = null;
    target.weiboView = null;
    target.weichatView = null;
    target.friendView = null;
    target.shareVG02 = null;
    target.qqbottomView = null;
    target.weibobottomView = null;
    target.weichatbottomView = null;
    target.friendbottomView = null;
    target.shareBitmapView = null;
  }
}
