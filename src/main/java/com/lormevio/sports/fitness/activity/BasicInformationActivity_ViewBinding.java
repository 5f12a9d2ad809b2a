/*
 * Binds BasicInformationActivity's view fields and clears them again, following ButterKnife's
 * Unbinder contract. The constructor looks up each id under a root view and assigns it to the
 * matching field, casting it where the field has a specific type. unbind nulls every field and can
 * succeed only once per binding.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

public class BasicInformationActivity_ViewBinding implements Unbinder {
  private BasicInformationActivity target;

  @UiThread
  public BasicInformationActivity_ViewBinding(BasicInformationActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasicInformationActivity_ViewBinding(BasicInformationActivity target, View source) {
    this.target = target;

    // A required lookup fails with an error naming the field if the id is absent or the view has
    // the wrong type.
    target.radioParent = Utils.findRequiredViewAsType(source, R.id.radioParent, "field 'radioParent'", RadioGroup.class);
    target.radiomale = Utils.findRequiredViewAsType(source, R.id.radiomale, "field 'radiomale'", RadioButton.class);
    target.radiofeamle = Utils.findRequiredViewAsType(source, R.id.radiofeamle, "field 'radiofeamle'", RadioButton.class);
    // Fields declared as plain View are looked up without a cast.
    target.birthdayViewGroup = Utils.findRequiredView(source, R.id.birthdayViewGroup, "field 'birthdayViewGroup'");
    target.birthdayView = Utils.findRequiredViewAsType(source, R.id.birthdayView, "field 'birthdayView'", TextView.class);
    target.birthdayChild = Utils.findRequiredView(source, R.id.birthdayChild, "field 'birthdayChild'");
    target.birthdayArrow = Utils.findRequiredViewAsType(source, R.id.birthdayArrow, "field 'birthdayArrow'", ImageView.class);
    target.birthdayLayout = Utils.findRequiredView(source, R.id.birthdayLayout, "field 'birthdayLayout'");
    target.birthdayPicker = Utils.findRequiredViewAsType(source, R.id.birthdayPicker, "field 'birthdayPicker'", NumberPickerView.class);
    target.nextBt = Utils.findRequiredViewAsType(source, R.id.nextBt, "field 'nextBt'", Button.class);
    target.spaceViewGroup = Utils.findRequiredView(source, R.id.spaceViewGroup, "field 'spaceViewGroup'");
    target.spaceView = Utils.findRequiredView(source, R.id.spaceView, "field 'spaceView'");
    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BasicInformationActivity target = this.target;
    // A second unbind throws, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so the binding itself no longer holds the
    // activity.
    this.target = null;

    // Each field is nulled, so the activity keeps no references to these views after unbinding.
    target.radioParent = null;
    target.radiomale = null;
    target.radiofeamle = null;
    target.birthdayViewGroup = null;
    target.birthdayView = null;
    target.birthdayChild = null;
    target.birthdayArrow = null;
    target.birthdayLayout = null;
    target.birthdayPicker = null;
    target.nextBt = null;
    target.spaceViewGroup = null;
    target.spaceView = null;
    target.simplePlayerView = null;
  }
}
