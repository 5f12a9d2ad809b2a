/*
 * Submits a typed action to the server and reports progress through BasePresenter's event methods.
 * submitAction takes the single-item flowable from actionObservable and emits a loading-started
 * event on subscribe. It runs the synchronous ApiClient call on the io scheduler and handles the
 * response on the main thread, where handleResponse decides whether a data event follows. The
 * disposable is handed to addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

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

import org.reactivestreams.Subscription;

public class ActionLoader extends BasePresenter {

    /**
     * Event id carried by every loading and data event of this loader.
     */
    public static final int TYPE_ACTION = 1;

    private Context context;

    public ActionLoader(Context context) {
        this.context = context;
    }

    public void submitAction(String type) {
        addDisposable(actionObservable(type)
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) {
                                emitLoadingEvent(new LoadingEvent(TYPE_ACTION, true));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AbsResponse<Void>>() {
                            @Override
                            public void accept(AbsResponse<Void> response) {
                                // A data event, with no payload, is sent only when handleResponse
                                // returns false. The loading-finished event is sent in both cases.
                                if (!handleResponse(TYPE_ACTION, response, context))
                                    emitDataEvent(new DataEvent(TYPE_ACTION));
                                emitLoadingEvent(new LoadingEvent(TYPE_ACTION, false));
                            }
                        })
        );
    }

    private Flowable<AbsResponse<Void>> actionObservable(final String type) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e)
                    throws Exception {
                // Runs synchronously on the subscribing thread, which submitAction sets to io. It
                // emits one response and then completes.
                e.onNext(ApiClient.getInstance(context).submitAction(type));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
