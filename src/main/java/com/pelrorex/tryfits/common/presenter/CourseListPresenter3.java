/*
 * Loads course introductions filtered by a tag: a first batch, a batch relative to a maximum id,
 * or one relative to a since id. Each public loader fills a CourseListRequest and hands it to
 * sendCourseListRequest. That method runs the blocking ApiClient call from requestCourses on the
 * io scheduler and delivers the result on the main thread. Loading-on is emitted at subscription
 * and loading-off after either a response or an error; data is emitted only when handleResponse
 * returns false. All three loaders share COURSE_LIST_EVENT, so listeners receive the same event id
 * whichever variant was called.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.CourseListRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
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

public class CourseListPresenter3 extends BasePresenter {

  public static final int COURSE_LIST_EVENT = 0;

  private Context context;

  public CourseListPresenter3(Context context) {
    this.context = context;
  }

  /**
   * Sets only tag and count, leaving both maxId and sinceId unset on the request.
   */
  public void loadCoursesByTag(String tag, int count) {
    CourseListRequest request = new CourseListRequest();
    request.setTag(tag);
    request.setCount(count);
    sendCourseListRequest(request);
  }

  /**
   * Same as loadCoursesByTag plus maxId; sinceId stays unset.
   */
  public void loadCoursesBeforeId(String tag, int count, String maxId) {
    CourseListRequest request = new CourseListRequest();
    request.setTag(tag);
    request.setCount(count);
    request.setMaxId(maxId);
    sendCourseListRequest(request);
  }

  /**
   * Same as loadCoursesByTag plus sinceId; maxId stays unset.
   */
  public void loadCoursesSinceId(String tag, int count, String sinceId) {
    CourseListRequest request = new CourseListRequest();
    request.setTag(tag);
    request.setCount(count);
    request.setSinceId(sinceId);
    sendCourseListRequest(request);
  }

  /**
   * The request is final so the Flowable built in requestCourses can capture it and read it later
   * on the io thread.
   */
  private void sendCourseListRequest(final CourseListRequest request) {
    addDisposable(requestCourses(request)
            .doOnSubscribe(new Consumer<Subscription>() {
              @Override
              public void accept(Subscription subscription) {
                emitLoadingEvent(new LoadingEvent(COURSE_LIST_EVENT, true));
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<List<CourseIntroduction>>>() {
        @Override
        public void accept(AbsResponse<List<CourseIntroduction>> courseListResponse) throws Exception {
          // The payload is read with getData and emitted only when handleResponse returns false;
          // loading-off follows in both cases.
          if (!handleResponse(COURSE_LIST_EVENT, courseListResponse, context)) {
            emitDataEvent(new DataEvent(COURSE_LIST_EVENT, courseListResponse.getData()));
          }
          emitLoadingEvent(new LoadingEvent(COURSE_LIST_EVENT, false));
        }
      }, new Consumer<Throwable>() {
        // An exception thrown by the API call inside Flowable.create arrives here as onError; only
        // loading-off is emitted, so the loading state is not left on.
        @Override
        public void accept(Throwable throwable) {
          emitLoadingEvent(new LoadingEvent(COURSE_LIST_EVENT, false));
        }
      }));
  }

  /**
   * Cold Flowable: getCourseIntroductions runs once per subscription on the subscribing thread,
   * and its single response is followed by completion.
   */
  private Flowable<AbsResponse<List<CourseIntroduction>>> requestCourses(final CourseListRequest request) {
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<CourseIntroduction>>>() {
      @Override
      public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<CourseIntroduction>>> emitter) throws Exception {
        emitter.onNext(ApiClient.getInstance(context).getCourseIntroductions(request));
        emitter.onComplete();
      }
    }, BackpressureStrategy.ERROR);
  }
}
