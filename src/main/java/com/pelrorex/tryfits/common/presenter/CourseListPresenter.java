/*
 * Reads the stored course list from the local AppDatabase and reports it as events tagged
 * COURSE_LIST. loadCourses subscribes to the single-item Flowable from fetchCourses on the io
 * scheduler. It receives the list on the Android main thread and brackets the data event with
 * loading-true and loading-false events.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.db.entity.CourseInfoData;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

public class CourseListPresenter extends BasePresenter {

    public static final int COURSE_LIST = 1;

    private Context context;

    public CourseListPresenter(Context context) {
        this.context = context;
    }

    public void loadCourses () {
        addDisposable(fetchCourses()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // doOnSubscribe sits above subscribeOn, so this loading-true event is
                        // emitted from the io thread. The data and loading-false events come from
                        // the main thread.
                        emitLoadingEvent(new LoadingEvent(COURSE_LIST, true));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CourseInfoData>>() {
                    @Override
                    public void accept(List<CourseInfoData> list) throws Exception {
                        emitDataEvent(new DataEvent(COURSE_LIST, list));
                        emitLoadingEvent(new LoadingEvent(COURSE_LIST, false));
                    }
                })
        );
    }

    private Flowable<List<CourseInfoData>> fetchCourses () {
        return Flowable.create(new FlowableOnSubscribe<List<CourseInfoData>>() {
            @Override
            public void subscribe(FlowableEmitter<List<CourseInfoData>> e) throws Exception {
                // Blocking database query on the io thread chosen in loadCourses. The list is
                // emitted as the only item, then the Flowable completes.
                List<CourseInfoData> response = AppDatabase.getInstance(context).queryCourseInfoList();
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
