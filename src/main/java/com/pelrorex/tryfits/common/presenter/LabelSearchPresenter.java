/*
 * Searches labels matching partial text and reports results as events tagged REQUEST_SEARCH_LABEL.
 * searchLabels keeps the current search in searchDisposable and disposes of it before starting
 * another, so only the most recent query can deliver results. The blocking ApiClient.searchLabels
 * call runs on an io thread, and results are handled on the main thread.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.SearchLableRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SearchTagData;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LabelSearchPresenter extends BasePresenter {

    private Context context;
    /**
     * Holds only the latest search subscription; null until the first search.
     */
    private Disposable searchDisposable = null;
    public static final int REQUEST_SEARCH_LABEL = 0;

    public LabelSearchPresenter(Context context) {
        this.context = context;
    }

    public void searchLabels(final String partLabel) {

        // Disposing cancels the old subscription, so its response, if it still arrives, reaches
        // neither consumer and cannot overwrite newer results. The cancelled search also emits no
        // loading-end event; the new search's events follow instead.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        searchDisposable = createSearchObservable(new SearchLableRequest(partLabel))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(REQUEST_SEARCH_LABEL, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<SearchTagData>>>() {
                    @Override
                    public void accept(AbsResponse<List<SearchTagData>> response) throws Exception {
                        if (!handleResponse(REQUEST_SEARCH_LABEL, response, context)) {
                            emitDataEvent(new DataEvent(REQUEST_SEARCH_LABEL, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(REQUEST_SEARCH_LABEL, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(REQUEST_SEARCH_LABEL, false));
                    }
                });
        // Also passed to addDisposable, so the presenter can dispose of it too.
        addDisposable(searchDisposable);
    }

    private Flowable<AbsResponse<List<SearchTagData>>> createSearchObservable(final SearchLableRequest request) {

        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<SearchTagData>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<SearchTagData>>> e) throws Exception {
                AbsResponse<List<SearchTagData>> response = ApiClient.getInstance(context).searchLabels(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
