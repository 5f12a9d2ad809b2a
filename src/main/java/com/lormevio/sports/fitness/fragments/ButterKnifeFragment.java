package com.lormevio.sports.fitness.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrorex.tryfits.common.fragment.MVVMBaseFragment;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

public abstract class ButterKnifeFragment<T extends BasePresenter> extends
        MVVMBaseFragment<T> {
    private Unbinder unbinder;

    @Override
    protected void initView(final View rootView) {
        // Binds the @BindView fields of the subclass to the inflated root view.
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when initView never ran, for example if the view was never created.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public abstract void onPageStart();

    public abstract void onPageEnd();

    /**
     * Does nothing by default; subclasses that can reload override it.
     */
    public void refresh() {

    }
}
