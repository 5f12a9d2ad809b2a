/*
 * Fetches run data from ApiClient in a one-shot Flowable and reports loading, data and error
 * events under one of two tags chosen by the caller. Both the request and the subscriber callbacks
 * that emit those events run on the io scheduler, not the Android main thread.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

public class RunDataPresenter extends BasePresenter {

    /**
     * Tags for run events; loadRunData only ever uses TYPE_RUN_PRIMARY and TYPE_RUN_SECONDARY.
     */
    public static final int TYPE_RUN_PRIMARY = 0;
    public static final int TYPE_RUN_SECONDARY = 1;
    public static final int TYPE_RUN_TERTIARY = 2;
    public static final int TYPE_RUN_QUATERNARY = 3;

    private Context context;

    public RunDataPresenter(Context context) {
        this.context = context;
    }

    /**
     * isSecond picks the tag for every event of this call: true gives TYPE_RUN_SECONDARY (1) and
     * false gives TYPE_RUN_PRIMARY (0), so two loads running at once can be told apart.
     */
    public void loadRunData(boolean isSecond) {
        final boolean finalIsSecond = isSecond;
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<RunModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<RunModel>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getRunData());
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Raised on subscription, before the ApiClient call starts.
                        emitLoadingEvent(new LoadingEvent(finalIsSecond ? TYPE_RUN_SECONDARY : TYPE_RUN_PRIMARY, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<AbsResponse<RunModel>>() {
            @Override
            public void accept(AbsResponse<RunModel> response) throws Exception {
                if (!handleResponse(finalIsSecond ? TYPE_RUN_SECONDARY : TYPE_RUN_PRIMARY, response, context)) {
                    emitDataEvent(new DataEvent(finalIsSecond ? TYPE_RUN_SECONDARY : TYPE_RUN_PRIMARY, response.data));
                }
                emitLoadingEvent(new LoadingEvent(finalIsSecond ? TYPE_RUN_SECONDARY : TYPE_RUN_PRIMARY, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the loading flag is cleared first, then an ErrorEvent carries the
                // throwable's toString() text under the same tag.
                emitLoadingEvent(new LoadingEvent(finalIsSecond ? TYPE_RUN_SECONDARY : TYPE_RUN_PRIMARY, false));
                emitErrorEvent(new ErrorEvent(finalIsSecond ? TYPE_RUN_SECONDARY : TYPE_RUN_PRIMARY, throwable.toString()));
            }
        }));
    }
}
