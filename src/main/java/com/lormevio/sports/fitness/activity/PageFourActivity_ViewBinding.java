/*
 * Connects each @BindView field of PageFourActivity to its view in the layout and disconnects them
 * again in unbind. A constructor looks up every id in the source view, with ButterKnife's Utils
 * checking that the view exists and, where asked, casting it to the field's type. unbind is the
 * reverse step: it clears the stored activity and sets every one of those fields to null. The
 * constructor has to run after the layout is in place, and unbind may be called only once per
 * instance.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

/**
 * Implements ButterKnife's Unbinder, so the object built in the activity's constructor call can
 * later release the views through unbind.
 */
public class PageFourActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private PageFourActivity target;

  /**
   * Uses the window's decor view as the search root, so it only finds the views once the
   * activity's content view has been set.
   */
  @UiThread
  public PageFourActivity_ViewBinding(PageFourActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup uses findRequiredView or findRequiredViewAsType, which throw when the id is
   * missing from source or, for the typed form, when the view has another class.
   */
  @UiThread
  public PageFourActivity_ViewBinding(PageFourActivity target, View source) {
    this.target = target;

    // The string argument names the field in the error message when a lookup fails.
    target.indexView01 = Utils.findRequiredViewAsType(source, R.id.indexView01, "field 'indexView01'", TextView.class);
    target.indexView02 = Utils.findRequiredViewAsType(source, R.id.indexView02, "field 'indexView02'", TextView.class);
    // Fields declared as plain View use the untyped lookup, so any view class is accepted for
    // them.
    target.leftImgView = Utils.findRequiredView(source, R.id.leftImgView, "field 'leftImgView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.targetViewGroup = Utils.findRequiredView(source, R.id.targetViewGroup, "field 'targetViewGroup'");
    target.targetView = Utils.findRequiredViewAsType(source, R.id.targetView, "field 'targetView'", TextView.class);
    target.targetViewArrow = Utils.findRequiredViewAsType(source, R.id.targetViewArrow, "field 'targetViewArrow'", ImageView.class);
    target.targetViewChild = Utils.findRequiredView(source, R.id.targetViewChild, "field 'targetViewChild'");
    target.targetChildLayout = Utils.findRequiredView(source, R.id.targetChildLayout, "field 'targetChildLayout'");
    target.targetRadioGroup = Utils.findRequiredViewAsType(source, R.id.targetRadioGroup, "field 'targetRadioGroup'", RadioGroup.class);
    target.targetA = Utils.findRequiredViewAsType(source, R.id.targetA, "field 'targetA'", RadioButton.class);
    target.targetB = Utils.findRequiredViewAsType(source, R.id.targetB, "field 'targetB'", RadioButton.class);
    target.strengthViewGroup = Utils.findRequiredView(source, R.id.strengthViewGroup, "field 'strengthViewGroup'");
    target.strengthView = Utils.findRequiredViewAsType(source, R.id.strengthView, "field 'strengthView'", TextView.class);
    target.strengthViewArrow = Utils.findRequiredViewAsType(source, R.id.strengthViewArrow, "field 'strengthViewArrow'", ImageView.class);
    target.strengthViewChild = Utils.findRequiredView(source, R.id.strengthViewChild, "field 'strengthViewChild'");
    target.strengthViewChildLayout = Utils.findRequiredView(source, R.id.strengthViewChildLayout, "field 'strengthViewChildLayout'");
    target.strengthRadioGroup = Utils.findRequiredViewAsType(source, R.id.strengthRadioGroup, "field 'strengthRadioGroup'", RadioGroup.class);
    target.strengthA = Utils.findRequiredViewAsType(source, R.id.strengthA, "field 'strengthA'", RadioButton.class);
    target.strengthB = Utils.findRequiredViewAsType(source, R.id.strengthB, "field 'strengthB'", RadioButton.class);
    target.strengthC = Utils.findRequiredViewAsType(source, R.id.strengthC, "field 'strengthC'", RadioButton.class);
    target.placeViewGroup = Utils.findRequiredView(source, R.id.placeViewGroup, "field 'placeViewGroup'");
    target.placeView = Utils.findRequiredViewAsType(source, R.id.placeView, "field 'placeView'", TextView.class);
    target.placeA = Utils.findRequiredViewAsType(source, R.id.placeA, "field 'placeA'", CheckBox.class);
    target.placeB = Utils.findRequiredViewAsType(source, R.id.placeB, "field 'placeB'", CheckBox.class);
    target.placeC = Utils.findRequiredViewAsType(source, R.id.placeC, "field 'placeC'", CheckBox.class);
    target.placeD = Utils.findRequiredViewAsType(source, R.id.placeD, "field 'placeD'", CheckBox.class);
    target.placeViewArrow = Utils.findRequiredViewAsType(source, R.id.placeViewArrow, "field 'placeViewArrow'", ImageView.class);
    target.placeViewChild = Utils.findRequiredView(source, R.id.placeViewChild, "field 'placeViewChild'");
    target.placeViewChildLayout = Utils.findRequiredView(source, R.id.placeViewChildLayout, "field 'placeViewChildLayout'");
    target.spaceViewGroup = Utils.findRequiredView(source, R.id.spaceViewGroup, "field 'spaceViewGroup'");
    target.spaceView = Utils.findRequiredView(source, R.id.spaceView, "field 'spaceView'");
    target.nextBt = Utils.findRequiredView(source, R.id.nextBt, "field 'nextBt'");
    // The player view is cast to SimplePlayerView, which the activity passes to PlayerManager for
    // play and stop.
    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageFourActivity target = this.target;
    // A second call finds target already null and throws, so each binding instance can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so an exception during the resets still leaves the
    // instance marked as released.
    this.target = null;

    // Setting each field to null drops the activity's references to the views; after this the
    // activity must not touch any bound view.
    target.indexView01 = null;
    target.indexView02 = null;
    target.leftImgView = null;
    target.titleTextView = null;
    target.targetViewGroup = null;
    target.targetView = null;
    target.targetViewArrow = null;
    target.targetViewChild = null;
    target.targetChildLayout = null;
    target.targetRadioGroup = null;
    target.targetA = null;
    target.targetB = null;
    target.strengthViewGroup = null;
    target.strengthView = null;
    target.strengthViewArrow = null;
    target.strengthViewChild = null;
    target.strengthViewChildLayout = null;
    target.strengthRadioGroup = null;
    target.strengthA = null;
    target.strengthB = null;
    target.strengthC = null;
    target.placeViewGroup = null;
    target.placeView = null;
    target.placeA = null;
    target.placeB = null;
    target.placeC = null;
    target.placeD = null;
    target.placeViewArrow = null;
    target.placeViewChild = null;
    target.placeViewChildLayout = null;
    target.spaceViewGroup = null;
    target.spaceView = null;
    target.nextBt = null;
    target.simplePlayerView = null;
  }
}
