/*
 * Fetches data-center pages and reports them as events tagged with an event id chosen by the
 * caller. The three page loaders each pick an id and build a DataCenterRequest, then
 * loadDataCenter runs the blocking ApiClient call from requestDataCenter on the io scheduler. The
 * result is handled on the main thread. Loading-on is emitted at subscription, data only when
 * handleResponse returns false, and loading-off after either a response or an error. Every
 * subscription goes through addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.DataCenterRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataCenterBean;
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

public class DataCenterPresenter extends BasePresenter {

    /**
     * Event ids telling listeners which loader produced an event; FIRST and NEXT differ only in
     * this id, since both send a freshly constructed request with nothing set.
     */
    public static final int FIRST_PAGE_EVENT = 0;
    public static final int NEXT_PAGE_EVENT = 1;
    public static final int SINCE_PAGE_EVENT = 2;

    private Context context;

    public DataCenterPresenter(Context context) {
        this.context = context;
    }

    public void loadFirstPage(){
        loadDataCenter(FIRST_PAGE_EVENT, new DataCenterRequest());
    }

    /**
     * Sends the same request as loadFirstPage; only the NEXT_PAGE_EVENT tag sets its events apart.
     */
    public void loadNextPage(){
        loadDataCenter(NEXT_PAGE_EVENT, new DataCenterRequest());
    }

    /**
     * Example: loadPageSince("42") sends a request whose sinceId is "42" and tags its loading and
     * data events with 2.
     */
    public void loadPageSince(String since){
        DataCenterRequest request = new DataCenterRequest();
        request.setSinceId(since);
        loadDataCenter(SINCE_PAGE_EVENT, request);
    }

    /**
     * Public so any event id can be paired with any request; the final id is captured by all three
     * callbacks and reused for loading, data and loading-off events.
     */
    public void loadDataCenter(final int event, final DataCenterRequest request){
        addDisposable(requestDataCenter(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(event, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<DataCenterBean>>() {
                    @Override
                    public void accept(AbsResponse<DataCenterBean> dataCenterBeanAbsResponse) throws Exception {
                        if (!handleResponse(event, dataCenterBeanAbsResponse, context)){
                            emitDataEvent(new DataEvent(event, dataCenterBeanAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(event, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        emitLoadingEvent(new LoadingEvent(event, false));
                    }
                }));
    }

    /**
     * Cold and single-shot: getDataCenter runs only once subscribed, on the subscribing thread,
     * emits one response and completes; an exception it throws becomes an onError signal.
     */
    public Flowable<AbsResponse<DataCenterBean>> requestDataCenter(final DataCenterRequest request){
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<DataCenterBean>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<DataCenterBean>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).getDataCenter(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

}
