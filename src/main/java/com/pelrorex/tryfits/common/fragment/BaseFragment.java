/*
 * Base fragment that mirrors BaseActivity. onCreateView inflates getLayoutId without attaching it,
 * creates the loading dialog, calls initView, registers with the default EventBus when
 * isEventBusEnabled is true, then calls initData with the saved state. onDestroy unregisters under
 * the same flag and dismisses a dialog that is still showing.
 */
package com.pelrorex.tryfits.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.widget.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
    private LoadingDialog loadingDialog = null;

    /**
     * loadingDialog is created before initView and initData, so showLoading may be called
     * from either.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        loadingDialog = new LoadingDialog(view.getContext());
        initView(view);
        // onCreateView can run again on the same instance, for example when the fragment comes
        // back from the back stack, before onDestroy has run. The isRegistered check keeps
        // EventBus from throwing on a second registration.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData(view, savedInstanceState);
        return view;
    }

    protected void setLoadingVisible(boolean visible) {
        if (visible) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    protected void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * The color argument is a resource id resolved through getResources, so the fragment must be
     * attached when this is called.
     */
    protected void setStatusBarColor(Activity activity, @ColorRes int color, boolean isLight) {
        ScreenUtils.setStatusBarColor(getActivity(), getResources().getColor(color), isLight);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }



    abstract protected void initView(View root);

    abstract protected void initData(View root, Bundle savedInstanceState);

    @Subscribe
    public void doNothing(String none) {

    }

    abstract protected int getLayoutId();

    protected boolean isEventBusEnabled() {
     return false;
    }



}
