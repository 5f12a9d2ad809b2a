/*
 * Loads course labels, course introductions and, for TV, a combination of labels and an activity,
 * reporting each through presenter events tagged with a request type. Each load wraps a blocking
 * ApiClient call in a single-item Flowable built by a helper, adds loading-start and loading-end
 * handling, and passes the subscription to addDisposable. loadTvActivities zips the label call
 * with the TV activity call so one combined CoursesAndActivityForTv is emitted only after both
 * responses are in. Course introduction loads encode their tab in the event type by adding
 * ACTIVITY_TYPE_OFFSET or COURSE_TYPE_OFFSET, keeping those events apart from the two fixed
 * request types.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.RequestDatas.ActivitiesForTVRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CourseListRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.data.ResponseDatas.TVActivityResponse;
import com.pelrorex.tryfits.common.data.commonDatas.CoursesAndActivityForTv;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CourseListPresenter2 extends BasePresenter {

    private Context context;
    public static final int REQUEST_COURSE_LABELS = 0;
    public static final int REQUEST_TV_ACTIVITY = 1;
    /**
     * Offsets added to a tab type: for tabType 3 the tag-based load reports type 10003 and the
     * course load 20003. The two ranges stay disjoint while tabType is between 0 and 9999.
     */
    public static final int ACTIVITY_TYPE_OFFSET = 10000;
    public static final int COURSE_TYPE_OFFSET = 20000;

    public CourseListPresenter2(Context context) {
        this.context = context;
    }

    public void loadCourseLabels() {
        addDisposable(createCourseLabelsObservable()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(REQUEST_COURSE_LABELS, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<CourseLable>>>() {
                    @Override
                    public void accept(AbsResponse<List<CourseLable>> response) throws Exception {
                        // Runs on the main thread; label data is emitted only when handleResponse
                        // returns false.
                        if (!handleResponse(REQUEST_COURSE_LABELS, response, context)) {
                            emitDataEvent(new DataEvent(REQUEST_COURSE_LABELS, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(REQUEST_COURSE_LABELS, false));
                    }
                }));
    }

    public void loadTvActivities() {
        // Flowable.zip pairs the single item of each source, so the combiner below runs once with
        // both responses. Neither source has its own subscribeOn.
        addDisposable(Flowable.zip(createCourseLabelsObservable(), Flowable.create(new FlowableOnSubscribe<AbsResponse<TVActivityResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<TVActivityResponse>> e) throws Exception {
                AbsResponse<TVActivityResponse> response = ApiClient.getInstance(context).getTvActivities(new ActivitiesForTVRequest());
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR), new BiFunction<AbsResponse<List<CourseLable>>, AbsResponse<TVActivityResponse>, CoursesAndActivityForTv>() {
            @Override
            public CoursesAndActivityForTv apply(AbsResponse<List<CourseLable>> courseLabelResponse, AbsResponse<TVActivityResponse> tvActivityResponse) throws Exception {

                CoursesAndActivityForTv courseAndActivityData = new CoursesAndActivityForTv();

                // Only the label response goes through handleResponse, tagged REQUEST_TV_ACTIVITY;
                // if it is consumed, an empty CoursesAndActivityForTv is still returned and
                // emitted.
                if (!handleResponse(REQUEST_TV_ACTIVITY, courseLabelResponse, context)) {
                    courseAndActivityData.setCourseList(courseLabelResponse.data);
                    // The activity is attached only when its response code is 10000, its data is
                    // present and its id is non-empty. Otherwise the result carries the courses
                    // without an activity, and the activity response is never passed to
                    // handleResponse.
                    if (tvActivityResponse.code == 10000 && tvActivityResponse.data != null && !TextUtils.isEmpty(tvActivityResponse.data.getId())) {
                        courseAndActivityData.setActivity(tvActivityResponse.data);
                    }
                }
                return courseAndActivityData;
            }
        })
                .compose(this.<CoursesAndActivityForTv>loadingTransformer(REQUEST_TV_ACTIVITY))
                .subscribe(new Consumer<CoursesAndActivityForTv>() {
                    @Override
                    public void accept(CoursesAndActivityForTv response) throws Exception {
                        // Emitted for every combined result, including an empty one.
                        emitDataEvent(new DataEvent(REQUEST_TV_ACTIVITY, response));
                    }
                }));
    }

    private Flowable<AbsResponse<List<CourseLable>>> createCourseLabelsObservable() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<CourseLable>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<CourseLable>>> e) throws Exception {
                AbsResponse<List<CourseLable>> response = ApiClient.getInstance(context).getCourseLabels();
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Defers requestCourseList until subscription, so the request is built and sent on the
     * subscribing thread, once per subscription.
     */
    private Flowable<AbsResponse<List<CourseIntroduction>>> createCourseIntroObservable(final String courseId, final String courseTag) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<CourseIntroduction>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<CourseIntroduction>>> e) throws Exception {
                AbsResponse<List<CourseIntroduction>> response = requestCourseList(courseId, courseTag);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }


    /**
     * Tag-only load: sends an empty course id and reports type ACTIVITY_TYPE_OFFSET + tabType.
     */
    public void loadCourseIntroductionsByTag(final String tag, final int tabType) {
        fetchCourseIntroductions("", tag, ACTIVITY_TYPE_OFFSET + tabType);
    }

    /**
     * This method takes the tag before the id, while fetchCourseIntroductions takes the id first.
     */
    public void loadCourseIntroductions(final String courseTag, final String courseId, final int tabType) {
        fetchCourseIntroductions(courseId, courseTag, COURSE_TYPE_OFFSET + tabType);
    }

    private void fetchCourseIntroductions(String courseId, String courseTag, final int type) {
        addDisposable(createCourseIntroObservable(courseId, courseTag).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(type, true));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<AbsResponse<List<CourseIntroduction>>>() {
                    @Override
                    public void accept(AbsResponse<List<CourseIntroduction>> response) throws Exception {
                        // Because observeOn uses Schedulers.io(), the data and loading-end events
                        // are raised off the main thread.
                        if (!handleResponse(type, response, context)) {
                            emitDataEvent(new DataEvent(type, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(type, false));
                    }
                }));
    }

    /**
     * Asks for up to 50 introductions for the tag, with the course id as sinceId. The empty id
     * from loadCourseIntroductionsByTag is passed through unchanged.
     */
    private AbsResponse<List<CourseIntroduction>> requestCourseList(String courseId, String courseTag) {
        CourseListRequest request = new CourseListRequest();
        request.setTag(courseTag);
        request.setSinceId(courseId);
        request.setCount(50);

        AbsResponse<List<CourseIntroduction>> courseIntroList = ApiClient.getInstance(context).getCourseIntroductions(request);
        return courseIntroList;
    }
}
