/*
 * Loads course labels and course lists from ApiClient on RxJava io threads and reports them as the
 * BasePresenter's loading and data events, each tagged with a request id. loadCourseLabels fetches
 * the labels and then, in the same background step, the courses for the first label. The four
 * public course loaders all go through fetchCourses, which changes only the sinceId and the id the
 * events carry. Each request asks for 50 courses. A loading event with true is sent on subscribe
 * and one with false after success or error, and every subscription is registered through
 * addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.CourseListRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLabelAndIntro;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

public class CourseListPresenter4 extends BasePresenter {

    /**
     * Request ids sent with each loading and data event so that listeners can tell which load an
     * event belongs to; TAB_FOLLOW is the id used by loadMoreCourses.
     */
    public static final int TAB_LABELS = 0;
    public static final int TAB_RECOMMEND = 1;
    public static final int TAB_FOLLOW = 2;
    public static final int TAB_HOT = 3;
    public static final int TAB_NEW = 4;
    private Context context;

    public CourseListPresenter4(Context context) {
        this.context = context;
    }


    /**
     * Fetches the label list, then synchronously inside map, still on the io thread, the courses
     * for the first label's tag with an empty sinceId, and emits both together as one
     * CourseLabelAndIntro.
     */
    public void loadCourseLabels() {
        addDisposable(
                Flowable.create(new FlowableOnSubscribe<AbsResponse<List<CourseLable>>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<CourseLable>>> e) throws Exception {
                        e.onNext(ApiClient.getInstance(context).getCourseLabels());
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR)
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                emitLoadingEvent(new LoadingEvent(TAB_LABELS, true));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .map(new Function<AbsResponse<List<CourseLable>>, CourseLabelAndIntro>() {
                            @Override
                            public CourseLabelAndIntro apply(@NonNull AbsResponse<List<CourseLable>> listAbsResponse) throws Exception {
                                CourseLabelAndIntro labelAndIntro = new CourseLabelAndIntro();
                                // Work goes on only when handleResponse returns false; when it
                                // returns true, labelAndIntro is returned with neither list set.
                                if (!handleResponse(TAB_LABELS, listAbsResponse, context)) {
                                    if (listAbsResponse.data.isEmpty()) {
                                        // No label to load courses for: both lists go out empty.
                                        labelAndIntro.setLableList(listAbsResponse.data);
                                        labelAndIntro.setIntroList(new ArrayList<CourseIntroduction>());
                                        return labelAndIntro;
                                    }
                                    // The first label acts as the default, so its tag drives the
                                    // initial course query.
                                    String defaultTag = listAbsResponse.data.get(0).getTag();
                                    AbsResponse<List<CourseIntroduction>> response1 = queryCourseList(defaultTag, "");
                                    // If the course response fails this check, the labels are not
                                    // set either, and the intro list stays null.
                                    if (!handleResponse(TAB_LABELS, response1, context)) {
                                        labelAndIntro.setLableList(listAbsResponse.data);
                                        labelAndIntro.setIntroList(response1.data);
                                    }
                                }
                                return labelAndIntro;
                            }
                        })
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<CourseLabelAndIntro>() {
                            @Override
                            public void accept(CourseLabelAndIntro courseLabelAndIntro) throws Exception {
                                // A null intro list marks a failed step in map, so no data event
                                // is sent; the empty-label case still sends one because its intro
                                // list is empty rather than null.
                                if (courseLabelAndIntro.getIntroList() != null) {
                                    emitDataEvent(new DataEvent(TAB_LABELS, courseLabelAndIntro));
                                }
                                emitLoadingEvent(new LoadingEvent(TAB_LABELS, false));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors, including exceptions thrown inside map, only end the
                                // loading state; no data event is sent.
                                emitLoadingEvent(new LoadingEvent(TAB_LABELS, false));
                            }
                        })
        );
    }


    /**
     * The tag, hot and new loads all start with an empty sinceId and differ only in the id their
     * events carry.
     */
    public void loadTagCourses(String tag) {
        fetchCourses(tag, "", TAB_RECOMMEND);
    }

    public void loadHotCourses(String tag) {
        fetchCourses(tag, "", TAB_HOT);
    }

    public void loadNewCourses(String tag) {
        fetchCourses(tag, "", TAB_NEW);
    }

    /**
     * Passes the caller's sinceId to the query; these results are tagged TAB_FOLLOW.
     */
    public void loadMoreCourses(String tag, String sinceId) {
        fetchCourses(tag, sinceId, TAB_FOLLOW);
    }

    /**
     * Shared pipeline: flags loading on subscribe, runs the query on io, sends the list as a data
     * event when handleResponse returns false, then clears loading; an error clears loading only.
     */
    private void fetchCourses(String tag, String sinceId, int requestId) {
        addDisposable(
                requestCourses(tag, sinceId)
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                emitLoadingEvent(new LoadingEvent(requestId, true));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<AbsResponse<List<CourseIntroduction>>>() {
                            @Override
                            public void accept(AbsResponse<List<CourseIntroduction>> listAbsResponse) throws Exception {
                                if (!handleResponse(requestId, listAbsResponse, context)) {
                                    emitDataEvent(new DataEvent(requestId, listAbsResponse.data));
                                }
                                emitLoadingEvent(new LoadingEvent(requestId, false));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                emitLoadingEvent(new LoadingEvent(requestId, false));
                            }
                        })
        );
    }

    /**
     * Wraps the blocking query in a Flowable, so the network call runs only on subscription and on
     * the scheduler chosen by subscribeOn; it emits exactly one response and then completes.
     */
    private Flowable<AbsResponse<List<CourseIntroduction>>> requestCourses(final String tag, final String sinceId) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<CourseIntroduction>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<CourseIntroduction>>> e) throws Exception {
                e.onNext(queryCourseList(tag, sinceId));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Builds a request for up to 50 courses with the given tag and sinceId, and runs it
     * synchronously on the calling thread.
     */
    private AbsResponse<List<CourseIntroduction>> queryCourseList(String tag, String sinceId) {
        CourseListRequest request = new CourseListRequest();
        request.setTag(tag);
        request.setSinceId(sinceId);
        request.setCount(50);
        return ApiClient.getInstance(context).getCourseIntroductions(request);
    }
}
