/*
 * Presenter built from a FragmentActivity that adds nothing to BasePresenter's behaviour.
 */
package com.pelrorex.tryfits.common.presenter;

import android.support.v4.app.FragmentActivity;

public class ActivityPresenter extends BasePresenter {

  private ActivityPresenter() {}

  public ActivityPresenter(FragmentActivity activity) {

  }
}
