/*
 * Fetches the course label list from ApiClient and reports it through BasePresenter's event
 * methods. loadCourseLabels wraps the blocking call from requestCourseLabels in a Flowable, runs
 * it on the io scheduler and handles the result on the Android main thread. It emits a loading-on
 * event at subscription. It emits a data event with the response's data only when handleResponse
 * returns false, and a loading-off event after each delivered response. The subscription is handed
 * to addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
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

import java.util.List;

public class CourseLabelPresenter extends BasePresenter {

  /**
   * Event id attached to every loading and data event this presenter emits.
   */
  public static final int COURSE_LABEL_EVENT = 0;

  public Context context;

  public CourseLabelPresenter(Context context) {
    this.context = context;
  }

  public void loadCourseLabels(){
    addDisposable(requestCourseLabels()
            .doOnSubscribe(new Consumer<Subscription>() {
              @Override
              public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(COURSE_LABEL_EVENT, true));
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<List<CourseLable>>>() {
              @Override
              public void accept(AbsResponse<List<CourseLable>> listAbsResponse) throws Exception {
                // handleResponse gets the event id and context; the list is forwarded only when it
                // returns false, but the loading state is cleared either way.
                if (!handleResponse(COURSE_LABEL_EVENT, listAbsResponse, context)) {
                  emitDataEvent(new DataEvent(COURSE_LABEL_EVENT, listAbsResponse.data));
                }
                emitLoadingEvent(new LoadingEvent(COURSE_LABEL_EVENT, false));
              }
            }));
  }

  private Flowable<AbsResponse<List<CourseLable>>> requestCourseLabels(){
    // Cold and single-shot: getCourseLabels runs once per subscription, on the subscribing thread
    // (the io scheduler here), emits one response and completes, so the ERROR backpressure
    // strategy only ever has one item to deliver.
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<CourseLable>>>() {
      @Override
      public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<CourseLable>>> emitter) {
        emitter.onNext(ApiClient.getInstance(context).getCourseLabels());
        emitter.onComplete();
      }
    }, BackpressureStrategy.ERROR);
  }
}
