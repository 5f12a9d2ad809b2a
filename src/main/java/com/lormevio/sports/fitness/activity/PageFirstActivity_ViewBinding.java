/*
 * Looks up each view field that PageFirstActivity declares with @BindView and assigns it, then
 * clears them all again on unbind. The one-argument constructor uses the activity's decor view as
 * the search root, while the two-argument one accepts any root view. Each lookup fails with an
 * exception naming the field when the id is absent, and unbind may run only once per binding.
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

public class PageFirstActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private PageFirstActivity target;

  @UiThread
  public PageFirstActivity_ViewBinding(PageFirstActivity target) {
    // The decor view covers the whole window, so every id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PageFirstActivity_ViewBinding(PageFirstActivity target, View source) {
    this.target = target;

    // Typed lookups also cast to the given class, so a layout view of another type fails here
    // instead of at first use.
    target.indexView01 = Utils.findRequiredViewAsType(source, R.id.indexView01, "field 'indexView01'", TextView.class);
    target.indexView02 = Utils.findRequiredViewAsType(source, R.id.indexView02, "field 'indexView02'", TextView.class);
    // Fields declared as plain View need no cast and use the untyped lookup.
    target.backView = Utils.findRequiredView(source, R.id.leftImgView, "field 'backView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.radioParent = Utils.findRequiredViewAsType(source, R.id.radioParent, "field 'radioParent'", RadioGroup.class);
    target.radiomale = Utils.findRequiredViewAsType(source, R.id.radiomale, "field 'radiomale'", RadioButton.class);
    target.radiofeamle = Utils.findRequiredViewAsType(source, R.id.radiofeamle, "field 'radiofeamle'", RadioButton.class);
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

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and cleared before the fields are nulled, so a second unbind hits the
    // check and throws.
    PageFirstActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views once unbinding is done.
    target.indexView01 = null;
    target.indexView02 = null;
    target.backView = null;
    target.titleTextView = null;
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
