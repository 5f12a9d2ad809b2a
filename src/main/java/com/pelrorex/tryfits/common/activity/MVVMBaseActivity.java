/*
 * Adds a typed presenter in viewModel and a CompositeDisposable that ties RxJava subscriptions to
 * the activity's lifetime. onDestroy disposes the subscriptions and releases viewModel, if a
 * subclass assigned one, before the BaseActivity cleanup runs.
 */
package com.pelrorex.tryfits.common.activity;

import com.pelrorex.tryfits.common.presenter.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class MVVMBaseActivity<T extends BasePresenter> extends BaseActivity {
    protected T viewModel;

    protected abstract T createViewModel();

    private CompositeDisposable disposables = new CompositeDisposable();

    //将disposable添加到 disposables  与组件生命周期一致
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        if (null != viewModel) {
            viewModel.release();
        }
        super.onDestroy();
    }

}
