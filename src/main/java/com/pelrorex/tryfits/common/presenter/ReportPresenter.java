/*
 * Sends one report through ApiClient on the I/O scheduler and tells listeners on the main thread,
 * under the TYPE_REPORT tag, whether it went through. Unlike the other presenters it emits no
 * loading events. A thrown exception becomes an error event with code -1 and the exception's
 * message.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.RequestDatas.ReportRequest;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ReportPresenter extends BasePresenter {
    public static final int TYPE_REPORT = 1;
    private Context context;

    public ReportPresenter(Context context) {
        this.context = context;
    }

    public void report(final String id, final String commonId, final int type) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> d) throws Exception {
                ReportRequest param = new ReportRequest(id, type);
                // TextUtils.isEmpty is true for both null and an empty string, so the common id is
                // set only when the caller passed text; the request is built inside subscribe, so
                // this runs on the I/O thread.
                if (!TextUtils.isEmpty(commonId)) {
                    param.setCommonId(commonId);
                }
                AbsResponse<Void> response = ApiClient.getInstance(context).report(param);
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<Void>>() {
            @Override
            public void accept(AbsResponse<Void> listAbsResponse) throws Exception {
                // The data event has no payload, and a true result from handleResponse suppresses
                // it.
                if (!handleResponse(TYPE_REPORT, listAbsResponse, context)) {
                    emitDataEvent(new DataEvent(TYPE_REPORT));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitErrorEvent(new ErrorEvent(TYPE_REPORT, -1, throwable.getMessage()));
            }
        }));
    }
}
