/*
 * Fetches achievement data from the server with one blocking request and reports the result as
 * events tagged ACHIEVEMENT. loadAchievements wraps ApiClient.execute in a single-item Flowable
 * and passes it through the inherited loadingTransformer. When the response arrives,
 * handleResponse decides whether a data event goes out, and a loading-false event follows in both
 * cases.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.NewAchievementRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.NewAchievementResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

public class AchievementPresenter extends BasePresenter{

    /**
     * Tag placed on every loading and data event from this presenter so that listeners can route
     * them.
     */
    public static final int ACHIEVEMENT = 1;

    protected Context context;

    public AchievementPresenter(Context context) {
        this.context = context;
    }

    public void loadAchievements () {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<NewAchievementResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<NewAchievementResponse>> e) throws Exception {
                // Runs on each subscription. If execute throws, Flowable.create turns the
                // exception into an onError signal instead of an item.
                AbsResponse<NewAchievementResponse> response = ApiClient.getInstance(context).execute(new NewAchievementRequest());
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).compose(this.<AbsResponse<NewAchievementResponse>>loadingTransformer(ACHIEVEMENT)).subscribe(new Consumer<AbsResponse<NewAchievementResponse>>() {
            @Override
            public void accept(AbsResponse<NewAchievementResponse> response) throws Exception {
                // A true return from handleResponse suppresses the data event; the loading-false
                // event below is sent either way.
                if (!handleResponse(ACHIEVEMENT ,response, context)) {
                    emitDataEvent(new DataEvent(ACHIEVEMENT, response.data));
                }
                emitLoadingEvent(new LoadingEvent(ACHIEVEMENT, false));
            }
        }));
    }
}
