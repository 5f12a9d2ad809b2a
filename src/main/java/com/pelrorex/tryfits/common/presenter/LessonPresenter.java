/*
 * Drives a lesson screen: loading a lesson or one day of a record, toggling its collected state,
 * fetching and downloading lesson and plan files, loading barrages and checking which plan actions
 * need updating. Each operation wraps a blocking ApiClient call in a single-item Flowable,
 * subscribes on the io scheduler, observes on the main thread and registers the subscription with
 * addDisposable. Results go out as loading, data and error events tagged with one of the event ids
 * below, with data emitted only when handleResponse returns false. The shared FileDownloader and
 * the barrage cursor are per-instance state, and release also cancels the downloader.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.BarragesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancelCollectRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CollectRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonFreeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonResourceRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.NewActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.OneDayLessonRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanResourceRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActionIsNewModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.BarrageModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseResourceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonFreeResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.DownloadProgress;
import com.pelrorex.tryfits.common.net.FileDownloader;
import com.pelrorex.tryfits.common.net.ResultCallback;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.utils.ActionUtils;
import com.pelrorex.tryfits.common.utils.LogUtils2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LessonPresenter extends BasePresenter {

  /**
   * Event ids separating the operations; loadOneDayLesson, loadLesson and fetchLesson all share
   * LESSON_EVENT.
   */
  public static final int LESSON_EVENT = 0;
  public static final int COLLECT_EVENT = 1;
  public static final int CANCEL_COLLECT_EVENT = 2;
  public static final int RESOURCE_EVENT = 3;
  public static final int DOWNLOAD_EVENT = 4;
  public static final int BARRAGE_EVENT = 5;
  public static final int NEW_ACTION_EVENT = 6;

  /**
   * One downloader per presenter, reused by every downloadCourseFiles call and cancelled in
   * release.
   */
  private FileDownloader downloader;

  private Context context;

  /**
   * Upper index of the next batch from generateBarrages; starts at 50, grows by 50 per call, and
   * the barrage request log derives its count from it.
   */
  private int barrageCursor = 50;

  public LessonPresenter(Context context) {
    this.context = context;
    this.downloader = new FileDownloader(context);
  }

  /**
   * Loads the lesson for a given day of a record; on an exception the throwable itself goes out in
   * the error event before loading is cleared.
   */
  public void loadOneDayLesson(final String recordId, final int day) {
    addDisposable(requestOneDayLesson(new OneDayLessonRequest(recordId, day))
            .doOnSubscribe(new Consumer<Subscription>() {
              @Override
              public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(LESSON_EVENT, true));
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<Lesson>>() {
              @Override
              public void accept(AbsResponse<Lesson> response) throws Exception {
                if (!handleResponse(LESSON_EVENT, response, LessonPresenter.this.context)) {
                  emitDataEvent(new DataEvent(LESSON_EVENT, response.getData()));
                }
                emitLoadingEvent(new LoadingEvent(LESSON_EVENT, false));
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                emitErrorEvent(new ErrorEvent(LESSON_EVENT, throwable));
                emitLoadingEvent(new LoadingEvent(LESSON_EVENT, false));
              }
            }));
  }

  /**
   * Single-response Flowable; getOneDayLesson runs on the subscribing thread, which is the io
   * scheduler in loadOneDayLesson.
   */
  private Flowable<AbsResponse<Lesson>> requestOneDayLesson(final OneDayLessonRequest request) {
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<Lesson>>() {
      @Override
      public void subscribe(@NonNull FlowableEmitter<AbsResponse<Lesson>> emitter) throws Exception {
        emitter.onNext(ApiClient.getInstance(context).getOneDayLesson(request));
        emitter.onComplete();
      }
    }, BackpressureStrategy.ERROR);
  }

  /**
   * With free false this only delegates to fetchLesson, so visit becomes its need flag; with free
   * true two requests are combined into one Lesson result.
   */
  public void loadLesson(final String lessonId, final boolean visit, boolean free) {
    if (!free) {
      fetchLesson(lessonId, visit);
    } else {
      // Load the lesson together with its free status and merge both results
      addDisposable(Flowable.zip(requestLesson(new LessonRequest(lessonId, visit)),
              Flowable.create(new FlowableOnSubscribe<AbsResponse<LessonFreeResponse>>() {
                @Override
                public void subscribe(FlowableEmitter<AbsResponse<LessonFreeResponse>> emitter) throws Exception {
                  // Second zip source; zip subscribes its sources in order on the io thread, so
                  // this call runs after the lesson request returns.
                  emitter.onNext(ApiClient.getInstance(context).getLessonFree(new LessonFreeRequest(lessonId)));
                  emitter.onComplete();
                }
              }, BackpressureStrategy.ERROR), new BiFunction<AbsResponse<Lesson>, AbsResponse<LessonFreeResponse>, Lesson>() {
                @Override
                public Lesson apply(AbsResponse<Lesson> lessonResponse, AbsResponse<LessonFreeResponse> freeCheckResponse)
                        throws Exception {
                  // The combiner sits upstream of observeOn, so here handleResponse runs on the io
                  // thread, unlike in fetchLesson where it runs on the main thread.
                  if (!handleResponse(LESSON_EVENT, lessonResponse, context)) {
                    // The free flag is copied only when the free-check response's code equals
                    // 10000; for any other code the lesson keeps the flag it arrived with.
                    if (freeCheckResponse.code == 10000) {
                      lessonResponse.data.setFree(freeCheckResponse.data.isFree());
                    }
                    return lessonResponse.data;
                  } else {
                    // When handleResponse reports the lesson response, a new empty Lesson is
                    // returned so zip still produces an item; the subscriber emits it as data like
                    // any other lesson.
                    return new Lesson();
                  }
                }
              }).doOnSubscribe(new Consumer<Subscription>() {
                @Override
                public void accept(Subscription subscription) throws Exception {
                  emitLoadingEvent(new LoadingEvent(LESSON_EVENT, true));
                }
              }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Lesson>() {
                @Override
                public void accept(Lesson lesson) throws Exception {
                  emitDataEvent(new DataEvent(LESSON_EVENT, lesson));
                  emitLoadingEvent(new LoadingEvent(LESSON_EVENT, false));
                }
              }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                  // An exception from either request ends the zip here, and one error event covers
                  // both.
                  emitErrorEvent(new ErrorEvent(LESSON_EVENT, throwable));
                  emitLoadingEvent(new LoadingEvent(LESSON_EVENT, false));
                }
              }));
    }
  }

  /**
   * need is passed into LessonRequest unchanged.
   */
  public void fetchLesson(final String lessonId, final boolean need) {
    addDisposable(requestLesson(new LessonRequest(lessonId, need))
            .doOnSubscribe(new Consumer<Subscription>() {
              @Override
              public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(LESSON_EVENT, true));
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<Lesson>>() {
              @Override
              public void accept(AbsResponse<Lesson> response) throws Exception {
                if (!handleResponse(LESSON_EVENT, response, LessonPresenter.this.context)) {
                  emitDataEvent(new DataEvent(LESSON_EVENT, response.getData()));
                }
                emitLoadingEvent(new LoadingEvent(LESSON_EVENT, false));
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                emitErrorEvent(new ErrorEvent(LESSON_EVENT, throwable));
                emitLoadingEvent(new LoadingEvent(LESSON_EVENT, false));
              }
            }));
  }

  /**
   * Cold single-response Flowable; getLesson runs on the thread that subscribes, the io scheduler
   * in both callers.
   */
  private Flowable<AbsResponse<Lesson>> requestLesson(final LessonRequest request) {
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<Lesson>>() {
      @Override
      public void subscribe(@NonNull FlowableEmitter<AbsResponse<Lesson>> emitter) throws Exception {
        emitter.onNext(ApiClient.getInstance(context).getLesson(request));
        emitter.onComplete();
      }
    }, BackpressureStrategy.ERROR);
  }

  /**
   * Marks the lesson collected; success is reported with emitStatus rather than a data event,
   * since the response type is Void.
   */
  public void collectLesson(final String lessonId) {
    addDisposable(requestCollect(new CollectRequest(lessonId))
            .doOnSubscribe(new Consumer<Subscription>() {
              @Override
              public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(COLLECT_EVENT, true));
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<Void>>() {
              @Override
              public void accept(AbsResponse<Void> response) throws Exception {
                if (!handleResponse(COLLECT_EVENT, response, context)) {
                  emitStatus(COLLECT_EVENT);
                }
                emitLoadingEvent(new LoadingEvent(COLLECT_EVENT, false));
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                // Errors here carry code -1 and only the throwable's message, unlike the lesson
                // loaders, which pass the throwable itself.
                emitErrorEvent(new ErrorEvent(COLLECT_EVENT, -1, throwable.getMessage()));
                emitLoadingEvent(new LoadingEvent(COLLECT_EVENT, false));
              }
            }));
  }

  /**
   * Single-shot Flowable; an exception from collect becomes onError and lands in collectLesson's
   * error consumer.
   */
  private Flowable<AbsResponse<Void>> requestCollect(final CollectRequest request) {
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
      @Override
      public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
        emitter.onNext(ApiClient.getInstance(context).collect(request));
        emitter.onComplete();
      }
    }, BackpressureStrategy.ERROR);
  }

  /**
   * Counterpart of collectLesson for removing the collected state, reporting under
   * CANCEL_COLLECT_EVENT with the same status and error handling.
   */
  public void cancelCollectLesson(final String lessonId){
    addDisposable(requestCancelCollect(new CancelCollectRequest(lessonId))
            .doOnSubscribe(new Consumer<Subscription>() {
              @Override
              public void accept(Subscription subscription) {
                emitLoadingEvent(new LoadingEvent(CANCEL_COLLECT_EVENT, true));
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<Void>>() {
              @Override
              public void accept(AbsResponse<Void> response) throws Exception {
                if (!handleResponse(CANCEL_COLLECT_EVENT, response, context)) {
                  emitStatus(CANCEL_COLLECT_EVENT);
                }
                emitLoadingEvent(new LoadingEvent(CANCEL_COLLECT_EVENT, false));
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                emitErrorEvent(new ErrorEvent(CANCEL_COLLECT_EVENT, -1, throwable.getMessage()));
                emitLoadingEvent(new LoadingEvent(CANCEL_COLLECT_EVENT, false));
              }
            }));
  }

  /**
   * Fetches the lesson's and the plan's file lists as two requests joined by zip; the free flag
   * goes into both requests.
   */
  public void loadCourseResources(final Lesson lesson, final Plan plan, boolean free) {
    // Loading-on is emitted directly on the caller's thread before anything is subscribed, instead
    // of in doOnSubscribe as in the other loaders.
    emitLoadingEvent(new LoadingEvent(RESOURCE_EVENT, true));
    addDisposable( Flowable.zip(requestLessonResources(new LessonResourceRequest(lesson, free)), requestPlanResources(new PlanResourceRequest(plan, free)),
            new BiFunction<AbsResponse<List<FileResourceResponse>>, AbsResponse<List<FileResourceResponse>>, CourseResourceData>() {
              @Override
              public CourseResourceData apply(@NonNull AbsResponse<List<FileResourceResponse>> lessonResourcesResponse, @NonNull AbsResponse<List<FileResourceResponse>> planResourcesResponse) throws Exception {
                // The && short-circuits: if the lesson response is reported, the plan response is
                // never passed to handleResponse. Only when both pass does the result hold the
                // plan files first and the lesson files second.
                if (!handleResponse(RESOURCE_EVENT, lessonResourcesResponse, context) && !handleResponse(RESOURCE_EVENT, planResourcesResponse, context)) {
                  return new CourseResourceData(planResourcesResponse.data, lessonResourcesResponse.data);
                } else {
                  return new CourseResourceData();
                }
              }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CourseResourceData>() {
      @Override
      public void accept(CourseResourceData courseResourceData) throws Exception {
        // Data goes out only when both getPlanFiles and getLessonFiles are non-null; otherwise
        // only loading-off is emitted.
        if (courseResourceData.getPlanFiles() != null && courseResourceData.getLessonFiles() != null) {
          emitDataEvent(new DataEvent(RESOURCE_EVENT, courseResourceData));
        }
        emitLoadingEvent(new LoadingEvent(RESOURCE_EVENT, false));
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        emitErrorEvent(new ErrorEvent(RESOURCE_EVENT, -1, throwable.getMessage()));
        emitLoadingEvent(new LoadingEvent(RESOURCE_EVENT, false));
      }
    }));
  }

  /**
   * Single-shot Flowable for the cancel request; an exception from cancelCollect becomes onError.
   */
  private Flowable<AbsResponse<Void>> requestCancelCollect(final CancelCollectRequest request){
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
      @Override
      public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
        emitter.onNext(ApiClient.getInstance(context).cancelCollect(request));
        emitter.onComplete();
      }
    }, BackpressureStrategy.ERROR);
  }

  /**
   * Public, cold and single-response; subscribing runs getLessonResources on the subscribing
   * thread.
   */
  public Flowable<AbsResponse<List<FileResourceResponse>>> requestLessonResources(final LessonResourceRequest request) {
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<FileResourceResponse>>>() {
      @Override
      public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<FileResourceResponse>>> emitter) throws Exception {
        emitter.onNext(ApiClient.getInstance(context).getLessonResources(request));
        emitter.onComplete();
      }
    }, BackpressureStrategy.ERROR);
  }

  /**
   * Same shape as requestLessonResources but calls getPlanResources with the plan request.
   */
  public Flowable<AbsResponse<List<FileResourceResponse>>> requestPlanResources(final PlanResourceRequest request) {
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<FileResourceResponse>>>() {
      @Override
      public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<FileResourceResponse>>> emitter) throws Exception {
        emitter.onNext(ApiClient.getInstance(context).getPlanResources(request));
        emitter.onComplete();
      }
    }, BackpressureStrategy.ERROR);
  }

  /**
   * Downloads the given files and, on finish, persists the plan sources, the plan's
   * background-music entry and, when visit is true, the lesson's source URL.
   */
  public void downloadCourseFiles(final List<FileResourceResponse> data, final List<PlanSourceData> planSources,
                                  final Plan plan, final boolean visit, final Lesson lesson) {
    // A zero-delay timer observed on io serves to run the block below on an io thread while still
    // yielding a Disposable for addDisposable.
    addDisposable(Flowable.timer(0L, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
      @Override
      public void accept(Long integer) throws Exception {
        // The callback is installed on the shared downloader before download is called, so it is
        // in place for every event of this run.
        downloader.setCallback(new ResultCallback() {
          @Override
          public void onStart() {
            emitErrorEvent(new ErrorEvent(DOWNLOAD_EVENT, "下载失败"));
            emitLoadingEvent(new LoadingEvent(DOWNLOAD_EVENT, false));
          }

          @Override
          public void onFinish() {
            // The database writes all precede the data event and loading-off; the music entry is
            // built from the plan's bgm id, name, md5 and bgm fields.
            AppDatabase.getInstance(context).savePlanSources(planSources);
            AppDatabase.getInstance(context).saveMusicSource(new MusicSource(plan.getBgmId(), plan.getBgmName(), plan.getBgmMd5(), plan.getBgm()));
            if (visit) {
              AppDatabase.getInstance(context).saveLessonSourceUrl(lesson.getSourceUrl());
            }
            // The data event carries no payload; its arrival alone signals that the files are
            // downloaded and saved.
            emitDataEvent(new DataEvent(DOWNLOAD_EVENT));
            emitLoadingEvent(new LoadingEvent(DOWNLOAD_EVENT, false));
          }

          @Override
          public void onSuccess(DownloadProgress speedBean) {
            // Progress reuses the loading event with loading still true plus the DownloadProgress,
            // so listeners read progress from loading events.
            emitLoadingEvent(new LoadingEvent(DOWNLOAD_EVENT, true, speedBean));
          }
        });
        downloader.download(data);
      }
    }));
  }

  /**
   * Fetches barrages between the two times with a fixed time length of 50; no loading events are
   * emitted, only data or an error.
   */
  public void loadBarrages(String courseRecordId, String beginTime, String endTime){
    addDisposable(requestBarrages(courseRecordId, 50, beginTime, endTime)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<List<BarrageModel>>>() {
              @Override
              public void accept(AbsResponse<List<BarrageModel>> listAbsResponse) throws Exception {
                if (!handleResponse(BARRAGE_EVENT, listAbsResponse, context)) {
                  // The list is emitted as received, without touching barrageCursor.
                  emitDataEvent(new DataEvent(BARRAGE_EVENT, listAbsResponse.data));
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                emitErrorEvent(new ErrorEvent(BARRAGE_EVENT, -1, throwable.getMessage()));
              }
            }));
  }

  /**
   * timeLength is passed straight into BarragesRequest; the only caller here passes 50.
   */
  private Flowable<AbsResponse<List<BarrageModel>>> requestBarrages(String courseRecordId, int timeLength, String beginTime, String endTime){
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<BarrageModel>>>() {
      @Override
      public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<BarrageModel>>> emitter) throws Exception {
        emitter.onNext(ApiClient.getInstance(context).getBarrages(new BarragesRequest(courseRecordId, timeLength, beginTime, endTime)));
        emitter.onComplete();
        // The log runs after completion and only reads barrageCursor, so it reflects
        // generateBarrages calls: 0 before any call, and 1 once a call has moved the cursor to
        // 100.
        LogUtils2.log("请求了弹幕 第 " + (barrageCursor / 50 - 1) + " 次");
      }
    }, BackpressureStrategy.ERROR);
  }

  // Builds 50 placeholder barrages ending at the current cursor, then advances the cursor
  public List<BarrageModel> generateBarrages() {
    // Trace: with barrageCursor at 50 the loop makes items 1 to 50 and leaves the cursor at 100;
    // the next call makes 51 to 100.
    List<BarrageModel> inners = new ArrayList<>();
    for (int i = barrageCursor - 49; i <= barrageCursor; i++) {
      String temp = "第 " + i + " 项 弹幕<\u2026\u2026\u2026>";
      BarrageModel barrage = new BarrageModel(temp);
      barrage.setId("");
      inners.add(barrage);
    }
    barrageCursor += 50;
    return inners;
  }

  /**
   * The id lookup and the database query run synchronously on the calling thread, before any
   * network call.
   */
  public void checkActionsUpdate(final Plan plan) {
    final List<String> actions = ActionUtils.getActionIds(plan);
    final List<String> newActionIds = AppDatabase.getInstance(context).findActionIdsToCheck(actions);
    // With nothing to check, the merge runs with null and the data event goes out at once, with no
    // request and no loading events.
    if (newActionIds.size() == 0) {
      emitDataEvent(new DataEvent(NEW_ACTION_EVENT, ActionUtils.mergeNewActions(plan, null)));
      return;
    }
    addDisposable(requestNewActions(newActionIds)
            .doOnSubscribe(new Consumer<Subscription>() {
              @Override
              public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(NEW_ACTION_EVENT, true));
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<List<ActionIsNewModel>>>() {
              @Override
              public void accept(AbsResponse<List<ActionIsNewModel>> listAbsResponse) throws Exception {
                if (!handleResponse(NEW_ACTION_EVENT, listAbsResponse, context)) {
                  // The fetched models are saved to the database before the merged plan is
                  // emitted.
                  AppDatabase.getInstance(context).saveActionIsNewModels(listAbsResponse.data);
                  emitDataEvent(new DataEvent(NEW_ACTION_EVENT, ActionUtils.mergeNewActions(plan, listAbsResponse.data)));
                }
                emitLoadingEvent(new LoadingEvent(NEW_ACTION_EVENT, false));
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                emitErrorEvent(new ErrorEvent(NEW_ACTION_EVENT, -1, throwable.getMessage()));
                emitLoadingEvent(new LoadingEvent(NEW_ACTION_EVENT, false));
              }
            }));
  }

  /**
   * Single-shot Flowable; the id list is wrapped in a NewActionRequest at subscription time on the
   * io thread.
   */
  private Flowable<AbsResponse<List<ActionIsNewModel>>> requestNewActions(final List<String> actionIds) {
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<ActionIsNewModel>>>() {
      @Override
      public void subscribe(FlowableEmitter<AbsResponse<List<ActionIsNewModel>>> emitter) throws Exception {
        emitter.onNext(ApiClient.getInstance(context).getNewActions(new NewActionRequest(actionIds)));
        emitter.onComplete();
      }
    }, BackpressureStrategy.ERROR);
  }

  /**
   * Runs the base release first, then cancels the shared downloader.
   */
  @Override
  public void release() {
    super.release();
    downloader.cancel();
  }
}
