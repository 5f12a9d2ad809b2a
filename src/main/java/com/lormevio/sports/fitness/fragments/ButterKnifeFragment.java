package com.lormevio.sports.fitness.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
     * Shows this tab in the container in place of the one shown, if any. A tab is added (under the
     * tag) the first time it shows and only hidden afterwards, so it keeps its views, data and
     * subscriptions.
     */
    public void showInstead(ButterKnifeFragment shown, FragmentManager manager, int containerId, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (shown != null) {
            shown.onPageEnd();
            transaction.hide(shown);
        }
        if (isAdded()) {
            transaction.show(this);
        } else {
            transaction.add(containerId, this, tag);
        }
        transaction.commitNowAllowingStateLoss();
        onPageStart();
    }

    /**
     * The tab that the fragment manager restored under the tag, where a rebuilt screen takes it
     * back; else this one.
     */
    public ButterKnifeFragment restoredOr(FragmentManager manager, String tag) {
        ButterKnifeFragment restored = (ButterKnifeFragment) manager.findFragmentByTag(tag);
        return restored != null ? restored : this;
    }

    /**
     * Does nothing by default; subclasses that can reload override it.
     */
    public void refresh() {

    }
}
