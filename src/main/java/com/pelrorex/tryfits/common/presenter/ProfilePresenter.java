/*
 * Loads a body report and a list of profile templates, each through its own single-shot Flowable
 * around a blocking ApiClient call. Both loaders follow the same path: a loading-on event when
 * subscribed, the API call on the io scheduler, then on the main thread a data event when
 * handleResponse returns false followed by loading-off. The two event ids keep the flows apart for
 * listeners, and both subscriptions are handed to addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ProfileTemplateRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileV2Request;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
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

public class ProfilePresenter extends BasePresenter {
  /**
   * Event ids: PROFILE_EVENT for the body report, PROFILE_TEMPLATE_EVENT for the template list.
   */
  public static final int PROFILE_EVENT = 0;
  public static final int PROFILE_TEMPLATE_EVENT = 1;
  private Context context;

  public ProfilePresenter(Context context) {
    this.context = context;
  }

  /**
   * The caller builds the ProfileV2Request; it is passed unchanged to getBodyReport when the
   * Flowable is subscribed.
   */
  public void loadProfile(final ProfileV2Request request) {
    addDisposable(requestProfile(request)
            .doOnSubscribe(new Consumer<Subscription>() {
              @Override
              public void accept(Subscription subscription) {
                emitLoadingEvent(new LoadingEvent(PROFILE_EVENT, true));
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<BodyReport>>() {
              @Override
              public void accept(AbsResponse<BodyReport> profileResponse) {
                // The report is read with getData and emitted only when handleResponse returns
                // false; loading-off follows after either outcome.
                if (!handleResponse(PROFILE_EVENT, profileResponse, context)) {
                  emitDataEvent(new DataEvent(PROFILE_EVENT, profileResponse.getData()));
                }
                emitLoadingEvent(new LoadingEvent(PROFILE_EVENT, false));
              }
            }));
  }

  /**
   * Cold: each subscription calls getBodyReport once on the subscribing thread, emits its response
   * and completes; a thrown exception becomes onError.
   */
  private Flowable<AbsResponse<BodyReport>> requestProfile(final ProfileV2Request request) {
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<BodyReport>>() {
      @Override
      public void subscribe(@NonNull FlowableEmitter<AbsResponse<BodyReport>> emitter) throws Exception {
        emitter.onNext(ApiClient.getInstance(context).getBodyReport(request));
        emitter.onComplete();
      }
    }, BackpressureStrategy.ERROR);
  }

  /**
   * type and select are captured and turned into a ProfileTemplateRequest only at subscription, on
   * the io thread.
   */
  public void loadProfileTemplates(Integer type, List<Integer> select){
    addDisposable(requestProfileTemplates(type, select)
    .doOnSubscribe(new Consumer<Subscription>() {
      @Override
      public void accept(Subscription subscription) throws Exception {
        emitLoadingEvent(new LoadingEvent(PROFILE_TEMPLATE_EVENT, true));
      }
    })
        .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<List<ProfileTemplateModel>>>() {
              @Override
              public void accept(AbsResponse<List<ProfileTemplateModel>> listAbsResponse) throws Exception {
                if (!handleResponse(PROFILE_TEMPLATE_EVENT, listAbsResponse, context)){
                  // The list from the response's data field is the payload, passed on as received.
                  emitDataEvent(new DataEvent(PROFILE_TEMPLATE_EVENT, listAbsResponse.data));
                }
                emitLoadingEvent(new LoadingEvent(PROFILE_TEMPLATE_EVENT, false));
              }
            }));
  }

  /**
   * Example: type 2 with select [1, 3] becomes new ProfileTemplateRequest(2, [1, 3]) inside the
   * create block, after subscribeOn has moved work to the io thread.
   */
  private Flowable<AbsResponse<List<ProfileTemplateModel>>> requestProfileTemplates(final Integer type, final List<Integer> select){
    return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<ProfileTemplateModel>>>() {
      @Override
      public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<ProfileTemplateModel>>> emitter) throws Exception {
        emitter.onNext(ApiClient.getInstance(context).getProfileTemplates(new ProfileTemplateRequest(type, select)));
        emitter.onComplete();
      }
    }, BackpressureStrategy.ERROR);
  }
}
