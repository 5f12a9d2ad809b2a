/*
 * Fetches profile templates for a question code and a list of ids, and reports progress and
 * results through the base presenter's events. loadProfileTemplates builds the request and passes
 * it to fetchProfileTemplates, which wraps one blocking ApiClient call in a Flowable. The chain
 * runs on the io scheduler and delivers results on the main thread. A loading-on event is emitted
 * at subscription and a data event when handleResponse returns false. A loading-off event follows
 * after either success or failure, and every event carries PROFILE_REQUEST.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ProfileTemplateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.BackpressureStrategy;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

public class ProfileTemplateViewModel extends BasePresenter {
    /**
     * Request code tagged onto each loading and data event this class emits.
     */
    public static final int PROFILE_REQUEST = 0;

    private Context context;

    public ProfileTemplateViewModel(Context context) {
        this.context = context;
    }

    public void loadProfileTemplates(int questionCode, List<Integer> idList) {
        addDisposable(fetchProfileTemplates(new ProfileTemplateRequest(questionCode, idList))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(PROFILE_REQUEST, true));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<ProfileTemplateModel>>>() {
                    @Override
                    public void accept(AbsResponse<List<ProfileTemplateModel>> listAbsResponse) throws Exception {
                        // The payload is emitted as data only when handleResponse returns false;
                        // the loading-off event below follows in both cases.
                        if (!handleResponse(PROFILE_REQUEST, listAbsResponse, context)) {
                            emitDataEvent(new DataEvent(PROFILE_REQUEST, listAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(PROFILE_REQUEST, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only clear the loading state; no error event is emitted for this
                        // request.
                        emitLoadingEvent(new LoadingEvent(PROFILE_REQUEST, false));
                    }
                })
        );
    }

    private Flowable<AbsResponse<List<ProfileTemplateModel>>> fetchProfileTemplates(final ProfileTemplateRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<ProfileTemplateModel>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<ProfileTemplateModel>>> emitter) throws Exception {
                // A single blocking execute call produces the one item; an exception thrown here
                // is routed by Flowable.create to the error consumer.
                emitter.onNext(ApiClient.getInstance(context).execute(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);

    }
}
