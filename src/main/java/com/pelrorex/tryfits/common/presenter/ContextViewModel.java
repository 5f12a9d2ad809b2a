/*
 * Presenter that only holds a Context and adds nothing else to BasePresenter.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

public class ContextViewModel extends BasePresenter{
    private Context context;

    public ContextViewModel(Context context) {
        this.context = context;
    }
}
