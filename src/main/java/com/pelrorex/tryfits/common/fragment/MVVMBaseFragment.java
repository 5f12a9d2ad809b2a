package com.pelrorex.tryfits.common.fragment;

import com.pelrorex.tryfits.common.presenter.BasePresenter;

import io.reactivex.b.b_2;
import io.reactivex.b.c_2;

public abstract class MVVMBaseFragment<T extends  BasePresenter> extends BaseFragment {

    protected T viewModel;

    protected abstract T createViewModel();

    private b_2 disposables = new b_2();

    //将disposable添加到 disposables  与组件生命周期一致
    protected void addDisposable(c_2 disposable){
        disposables.a(disposable);
    }

    /**
     * Cleanup follows onDestroy, not onDestroyView. viewModel is released only if a subclass has
     * assigned it.
     */
    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.w_()) {
            disposables.C_();
        }
        if (null != viewModel) {
            viewModel.release();
        }
        super.onDestroy();
    }
}
