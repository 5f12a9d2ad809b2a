/*
 * Fragment counterpart of MVVMBaseActivity. Subscriptions passed to addDisposable are disposed and
 * a set viewModel is released in onDestroy, before BaseFragment unregisters from EventBus and
 * dismisses its dialog.
 */
package com.pelrorex.tryfits.common.fragment;

import com.pelrorex.tryfits.common.presenter.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class MVVMBaseFragment<T extends  BasePresenter> extends BaseFragment {

    protected T viewModel;

    protected abstract T createViewModel();

    private CompositeDisposable disposables = new CompositeDisposable();

    //将disposable添加到 disposables  与组件生命周期一致
    protected void addDisposable(Disposable disposable){
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (null != viewModel) {
            viewModel.release();
        }
        super.onDestroy();
    }
}
