package com.lormevio.sports.fitness.widget;

import android.app.Activity;
import android.content.Context;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ReportPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

/**
 * Asks why a moment (or one of its comments) is reported and sends the report. The reason's
 * position is the report type. One instance serves any number of reports until dismiss().
 */
public class ReportDialog {

    private ActionSheet reasonSheet;
    private ReportPresenter presenter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * commonId is the reported comment, or null to report the moment itself.
     */
    public void show(Activity activity, final String id, final String commonId) {
        if (presenter == null) {
            subscribe(activity.getApplicationContext());
        }
        List<CharSequence> reasons = Arrays.<CharSequence>asList(activity.getResources().getStringArray(R.array.report_reasons));
        reasonSheet = new ActionSheet(activity);
        reasonSheet.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                presenter.report(id, commonId, position);
            }
        }, reasons);
        reasonSheet.show();
    }

    private void subscribe(final Context context) {
        presenter = new ReportPresenter(context);
        disposables.add(presenter.getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) {
                        ToastUtils.show(context, context.getString(R.string.report_success));
                    }
                }));
        disposables.add(presenter.getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) {
                        ToastUtils.show(context, "" + errorEvent.message);
                    }
                }));
    }

    /**
     * Closes the reasons if they are open and stops reporting; the screen drops this instance.
     */
    public void dismiss() {
        if (reasonSheet != null && reasonSheet.isShowing()) {
            reasonSheet.dismiss();
        }
        disposables.dispose();
        if (presenter != null) {
            presenter.release();
        }
    }
}
