/*
 * Looks up every view the activity uses by resource id and stores it in the matching field, then
 * clears those fields again on unbind. The one-argument constructor searches the activity window's
 * decor view, so it must run after the content view is set. Every lookup is required, so a layout
 * lacking any of these ids fails during construction with the field named in the message. unbind
 * may succeed only once: the stored target is cleared first, and a second call throws.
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

/**
 * Holds the activity only between construction and unbind.
 */
public class PageSixActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind, which is how a repeated call is detected.
   */
  private PageSixActivity target;

  @UiThread
  public PageSixActivity_ViewBinding(PageSixActivity target) {
    // Delegates with the window's decor view as search root, so each id may sit anywhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PageSixActivity_ViewBinding(PageSixActivity target, View source) {
    this.target = target;

    // The quoted field text only feeds the failure message; the class argument casts the found
    // view to the field's declared type.
    target.indexView01 = Utils.findRequiredViewAsType(source, R.id.indexView01, "field 'indexView01'", TextView.class);
    target.indexView02 = Utils.findRequiredViewAsType(source, R.id.indexView02, "field 'indexView02'", TextView.class);
    // Fields declared as plain View need no cast, so the untyped lookup is used for them.
    target.leftImgView = Utils.findRequiredView(source, R.id.leftImgView, "field 'leftImgView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.badhabitViewGroup = Utils.findRequiredView(source, R.id.badhabitViewGroup, "field 'badhabitViewGroup'");
    target.badhabitView = Utils.findRequiredViewAsType(source, R.id.badhabitView, "field 'badhabitView'", TextView.class);
    target.badhabitViewArrow = Utils.findRequiredViewAsType(source, R.id.badhabitViewArrow, "field 'badhabitViewArrow'", ImageView.class);
    target.badhabitViewChild = Utils.findRequiredView(source, R.id.badhabitViewChild, "field 'badhabitViewChild'");
    target.badhabitViewChildLayout = Utils.findRequiredView(source, R.id.badhabitViewChildLayout, "field 'badhabitViewChildLayout'");
    target.badhabitA = Utils.findRequiredViewAsType(source, R.id.badhabitA, "field 'badhabitA'", CheckBox.class);
    target.badhabitB = Utils.findRequiredViewAsType(source, R.id.badhabitB, "field 'badhabitB'", CheckBox.class);
    target.badhabitC = Utils.findRequiredViewAsType(source, R.id.badhabitC, "field 'badhabitC'", CheckBox.class);
    target.badhabitD = Utils.findRequiredViewAsType(source, R.id.badhabitD, "field 'badhabitD'", CheckBox.class);
    target.badhabitE = Utils.findRequiredViewAsType(source, R.id.badhabitE, "field 'badhabitE'", CheckBox.class);
    target.badhabitF = Utils.findRequiredViewAsType(source, R.id.badhabitF, "field 'badhabitF'", CheckBox.class);
    target.injuryViewGroup = Utils.findRequiredView(source, R.id.injuryViewGroup, "field 'injuryViewGroup'");
    target.injuryView = Utils.findRequiredViewAsType(source, R.id.injuryView, "field 'injuryView'", TextView.class);
    target.injuryViewArrow = Utils.findRequiredViewAsType(source, R.id.injuryViewArrow, "field 'injuryViewArrow'", ImageView.class);
    target.injuryViewChild = Utils.findRequiredView(source, R.id.injuryViewChild, "field 'injuryViewChild'");
    target.injuryViewChildLayout = Utils.findRequiredView(source, R.id.injuryViewChildLayout, "field 'injuryViewChildLayout'");
    target.injuryA = Utils.findRequiredViewAsType(source, R.id.injuryA, "field 'injuryA'", CheckBox.class);
    target.injuryB = Utils.findRequiredViewAsType(source, R.id.injuryB, "field 'injuryB'", CheckBox.class);
    target.injuryC = Utils.findRequiredViewAsType(source, R.id.injuryC, "field 'injuryC'", CheckBox.class);
    target.injuryD = Utils.findRequiredViewAsType(source, R.id.injuryD, "field 'injuryD'", CheckBox.class);
    target.injuryE = Utils.findRequiredViewAsType(source, R.id.injuryE, "field 'injuryE'", CheckBox.class);
    target.spaceViewGroup = Utils.findRequiredView(source, R.id.spaceViewGroup, "field 'spaceViewGroup'");
    target.spaceView = Utils.findRequiredView(source, R.id.spaceView, "field 'spaceView'");
    target.nextBt = Utils.findRequiredView(source, R.id.nextBt, "field 'nextBt'");
    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageSixActivity target = this.target;
    // Checked before anything is cleared, so a second call leaves the activity's fields untouched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any repeated call fails at the check above.
    this.target = null;

    // Dropping each reference lets the views be collected; any later use of these fields in the
    // activity sees null.
    target.indexView01 = null;
    target.indexView02 = null;
    target.leftImgView = null;
    target.titleTextView = null;
    target.badhabitViewGroup = null;
    target.badhabitView = null;
    target.badhabitViewArrow = null;
    target.badhabitViewChild = null;
    target.badhabitViewChildLayout = null;
    target.badhabitA = null;
    target.badhabitB = null;
    target.badhabitC = null;
    target.badhabitD = null;
    target.badhabitE = null;
    target.badhabitF = null;
    target.injuryViewGroup = null;
    target.injuryView = null;
    target.injuryViewArrow = null;
    target.injuryViewChild = null;
    target.injuryViewChildLayout = null;
    target.injuryA = null;
    target.injuryB = null;
    target.injuryC = null;
    target.injuryD = null;
    target.injuryE = null;
    target.spaceViewGroup = null;
    target.spaceView = null;
    target.nextBt = null;
    target.simplePlayerView = null;
  }
}
