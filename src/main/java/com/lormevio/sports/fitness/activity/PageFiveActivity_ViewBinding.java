/*
 * Connects each view field of PageFiveActivity to the view with the matching id, and clears them
 * again. The constructor looks up every id under a source view, casting where the field has a
 * narrower type than View. unbind nulls the same fields so the activity no longer holds its views.
 * Binding has to happen before PageFiveActivity.initData touches any field, and unbind may be
 * called only once per instance.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

public class PageFiveActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is set to null by unbind, which also marks the bindings
   * as already cleared.
   */
  private PageFiveActivity target;

  @UiThread
  public PageFiveActivity_ViewBinding(PageFiveActivity target) {
    // Without an explicit root, lookups run against the window's decor view, so the activity's
    // content must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PageFiveActivity_ViewBinding(PageFiveActivity target, View source) {
    this.target = target;

    // findRequiredView fails with an error naming the field when the id is absent. The AsType
    // variant also checks that the view can be cast to the given class, here TextView.
    target.indexView01 = Utils.findRequiredViewAsType(source, R.id.indexView01, "field 'indexView01'", TextView.class);
    target.indexView02 = Utils.findRequiredViewAsType(source, R.id.indexView02, "field 'indexView02'", TextView.class);
    // Fields declared as plain View skip the cast, so any view type with this id is accepted.
    target.leftImgView = Utils.findRequiredView(source, R.id.leftImgView, "field 'leftImgView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.chestViewGroup = Utils.findRequiredView(source, R.id.chestViewGroup, "field 'chestViewGroup'");
    target.chestView = Utils.findRequiredViewAsType(source, R.id.chestView, "field 'chestView'", TextView.class);
    target.chestViewArrow = Utils.findRequiredViewAsType(source, R.id.chestViewArrow, "field 'chestViewArrow'", ImageView.class);
    target.chestViewChild = Utils.findRequiredView(source, R.id.chestViewChild, "field 'chestViewChild'");
    target.chestChildLayout = Utils.findRequiredView(source, R.id.chestChildLayout, "field 'chestChildLayout'");
    // The check boxes must be CheckBox instances, since the activity registers itself as their
    // checked-change listener.
    target.chestA = Utils.findRequiredViewAsType(source, R.id.chestA, "field 'chestA'", CheckBox.class);
    target.chestB = Utils.findRequiredViewAsType(source, R.id.chestB, "field 'chestB'", CheckBox.class);
    target.absViewGroup = Utils.findRequiredView(source, R.id.absViewGroup, "field 'absViewGroup'");
    target.absView = Utils.findRequiredViewAsType(source, R.id.absView, "field 'absView'", TextView.class);
    target.absViewArrow = Utils.findRequiredViewAsType(source, R.id.absViewArrow, "field 'absViewArrow'", ImageView.class);
    target.absViewChild = Utils.findRequiredView(source, R.id.absViewChild, "field 'absViewChild'");
    target.absViewChildLayout = Utils.findRequiredView(source, R.id.absViewChildLayout, "field 'absViewChildLayout'");
    target.absA = Utils.findRequiredViewAsType(source, R.id.absA, "field 'absA'", CheckBox.class);
    target.absB = Utils.findRequiredViewAsType(source, R.id.absB, "field 'absB'", CheckBox.class);
    target.legViewGroup = Utils.findRequiredView(source, R.id.legViewGroup, "field 'legViewGroup'");
    target.legView = Utils.findRequiredViewAsType(source, R.id.legView, "field 'legView'", TextView.class);
    target.legViewArrow = Utils.findRequiredViewAsType(source, R.id.legViewArrow, "field 'legViewArrow'", ImageView.class);
    target.legViewChild = Utils.findRequiredView(source, R.id.legViewChild, "field 'legViewChild'");
    target.legViewChildLayout = Utils.findRequiredView(source, R.id.legViewChildLayout, "field 'legViewChildLayout'");
    target.legA = Utils.findRequiredViewAsType(source, R.id.legA, "field 'legA'", CheckBox.class);
    target.legB = Utils.findRequiredViewAsType(source, R.id.legB, "field 'legB'", CheckBox.class);
    target.legC = Utils.findRequiredViewAsType(source, R.id.legC, "field 'legC'", CheckBox.class);
    target.legD = Utils.findRequiredViewAsType(source, R.id.legD, "field 'legD'", CheckBox.class);
    target.armViewGroup = Utils.findRequiredView(source, R.id.armViewGroup, "field 'armViewGroup'");
    target.armView = Utils.findRequiredViewAsType(source, R.id.armView, "field 'armView'", TextView.class);
    target.armViewArrow = Utils.findRequiredViewAsType(source, R.id.armViewArrow, "field 'armViewArrow'", ImageView.class);
    target.armViewChild = Utils.findRequiredView(source, R.id.armViewChild, "field 'armViewChild'");
    target.armViewChildLayout = Utils.findRequiredView(source, R.id.armViewChildLayout, "field 'armViewChildLayout'");
    target.armA = Utils.findRequiredViewAsType(source, R.id.armA, "field 'armA'", CheckBox.class);
    target.armB = Utils.findRequiredViewAsType(source, R.id.armB, "field 'armB'", CheckBox.class);
    target.spaceViewGroup = Utils.findRequiredView(source, R.id.spaceViewGroup, "field 'spaceViewGroup'");
    target.spaceView = Utils.findRequiredView(source, R.id.spaceView, "field 'spaceView'");
    target.nextBt = Utils.findRequiredView(source, R.id.nextBt, "field 'nextBt'");
    // The player view is cast to SimplePlayerView because the activity passes it to PlayerManager
    // on resume and stop.
    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
    target.chestLine = Utils.findRequiredView(source, R.id.chestLine, "field 'chestLine'");
    target.absLine = Utils.findRequiredView(source, R.id.absLine, "field 'absLine'");
    target.legLine = Utils.findRequiredView(source, R.id.legLine, "field 'legLine'");
    target.armLine = Utils.findRequiredView(source, R.id.armLine, "field 'armLine'");
  }

  /**
   * Subclasses that override unbind must call through to this method, as the CallSuper annotation
   * declares.
   */
  @Override
  @CallSuper
  public void unbind() {
    PageFiveActivity target = this.target;
    // A second call finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference stops this binding object from keeping the activity reachable.
    this.target = null;

    // Every field set in the constructor is reset here in the same order, so any later use of them
    // in the activity sees null.
    target.indexView01 = null;
    target.indexView02 = null;
    target.leftImgView = null;
    target.titleTextView = null;
    target.chestViewGroup = null;
    target.chestView = null;
    target.chestViewArrow = null;
    target.chestViewChild = null;
    target.chestChildLayout = null;
    target.chestA = null;
    target.chestB = null;
    target.absViewGroup = null;
    target.absView = null;
    target.absViewArrow = null;
    target.absViewChild = null;
    target.absViewChildLayout = null;
    target.absA = null;
    target.absB = null;
    target.legViewGroup = null;
    target.legView = null;
    target.legViewArrow = null;
    target.legViewChild = null;
    target.legViewChildLayout = null;
    target.legA = null;
    target.legB = null;
    target.legC = null;
    target.legD = null;
    target.armViewGroup = null;
    target.armView = null;
    target.armViewArrow = null;
    target.armViewChild = null;
    target.armViewChildLayout = null;
    target.armA = null;
    target.armB = null;
    target.spaceViewGroup = null;
    target.spaceView = null;
    target.nextBt = null;
    target.simplePlayerView = null;
    target.chestLine = null;
    target.absLine = null;
    target.legLine = null;
    target.armLine = null;
  }
}
