package com.pelrorex.tryfits.common.activity;

import com.pelrorex.tryfits.common.presenter.BasePresenter;

import io.reactivex.b.b_2;
import io.reactivex.b.c_2;

/**
 * createViewModel is not called here; subclasses must assign viewModel for release() to run on
 * destroy.
 */
public abstract class MVVMBaseActivity<T extends BasePresenter> extends BaseActivity {
    protected T viewModel;

    protected abstract T createViewModel();

    private b_2 disposables = new b_2();

    //将disposable添加到 disposables  与组件生命周期一致
    protected void addDisposable(c_2 disposable) {
        disposables.a(disposable);
    }

    @Override
    protected void onDestroy() {
        if (disposables != null && !disposables.w_()) {
            disposables.C_();
        }

        if (null != viewModel) {
            viewModel.release();
        }
        super.onDestroy();
    }

}
