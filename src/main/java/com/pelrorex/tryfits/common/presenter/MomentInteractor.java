/*
 * Runs moment-feed network calls (team moment lookup, delete, and like or cancel-like) and reports
 * each outcome to listeners as events tagged with an int code from the TYPE_ constants. Each
 * public method wraps one blocking protocol call in a Flowable that emits a single response and
 * then completes. That Flowable passes through the inherited loadingTransformer for the method's
 * code, and the subscription is registered with addDisposable. In each consumer, a data event is
 * emitted only when handleResponse returns false, and a loading-false event follows every response
 * that reaches the consumer.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SeekTeamMomentRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommonResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.HttpProtocol;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class MomentInteractor extends BasePresenter {
    /**
     * Codes 0 to 2 tag the three kinds of seek, and 3 to 5 tag the cancel, like and delete
     * actions. All six values differ, so one listener can tell every result apart.
     */
    public static final int TYPE_SEEK_ALL_REFRESH = 0;
    public static final int TYPE_SEEK_ALL_LOAD_MORE = 1;
    public static final int TYPE_SEEK_FILTERED = 2;

    public static final int TYPE_UNLIKE = 3;
    public static final int TYPE_LIKE = 4;
    public static final int TYPE_DELETE = 5;


    /**
     * This Context is passed to ApiClient.getProtocol and to handleResponse on every call, and it
     * is held for the life of this object.
     */
    private Context context;

    public MomentInteractor(Context context) {
        this.context = context;
    }

    /**
     * The event code comes from seekType and is recomputed from the same final arguments at each
     * use, so the transformer, data event and loading event all carry one code. For example,
     * refresh true with an empty name gives 0, and refresh false gives 1.
     */
    public void seekTeamMoments(final boolean refresh, final String userName) {
        addDisposable(
                Flowable.create(new FlowableOnSubscribe<AbsResponse<List<MomentInfo>>>() {
                    @Override
                    public void subscribe(FlowableEmitter<AbsResponse<List<MomentInfo>>> e) throws Exception {
                        SeekTeamMomentRequest seekTeamMomentRequest = new SeekTeamMomentRequest(userName);
                        // This runs inside subscribe, so the blocking request happens on whichever
                        // thread the subscription is made on. An exception thrown here is passed
                        // on by Flowable.create as onError.
                        e.onNext(ApiClient.getProtocol(context).seekTeamMoments(seekTeamMomentRequest));
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR).compose(MomentInteractor.this.<AbsResponse<List<MomentInfo>>>loadingTransformer(seekType(refresh, userName))).subscribe(new Consumer<AbsResponse<List<MomentInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<MomentInfo>> listAbsResponse) throws Exception {
                        if (!handleResponse(seekType(refresh, userName), listAbsResponse, context)) {
                            emitDataEvent(new DataEvent(seekType(refresh, userName), listAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(seekType(refresh, userName), false));
                    }
                })
        );
    }


    /**
     * Only id is sent in the delete request. Position and id come back together in a
     * CommonResponse, so listeners know which item was removed.
     */
    public void deleteMoment(final int position, final String id) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(ApiClient.getProtocol(context).deleteAction(new DeleteActionRequest(id)));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).compose(MomentInteractor.this.<AbsResponse<Void>>loadingTransformer(TYPE_DELETE)).subscribe(new Consumer<AbsResponse<Void>>() {
            @Override
            public void accept(AbsResponse<Void> voidAbsResponse) throws Exception {
                if (!handleResponse(TYPE_DELETE, voidAbsResponse, context)) {
                    emitDataEvent(new DataEvent(TYPE_DELETE, new CommonResponse(position, id)));
                }
                emitLoadingEvent(new LoadingEvent(TYPE_DELETE, false));
            }
        }));

    }

    public void toggleLike(final boolean beenLiked, final String momentId, final int position) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                HttpProtocol feedsHttpProtocol = ApiClient.getProtocol(context);
                // beenLiked picks the request for the same momentId: true sends cancel-like and
                // false sends like.
                e.onNext(beenLiked ? feedsHttpProtocol.cancelLikeMoment(new MomentCancelLikeRequest(momentId)) : feedsHttpProtocol.likeMoment(new MomentLikeRequest(momentId)));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).compose(MomentInteractor.this.<AbsResponse<Void>>loadingTransformer(likeType(beenLiked))).subscribe(new Consumer<AbsResponse<Void>>() {
            @Override
            public void accept(AbsResponse<Void> voidAbsResponse) throws Exception {
                // surePosition holds an event code, not a list position. The item position travels
                // inside the CommonResponse.
                int surePosition = likeType(beenLiked);
                if (!handleResponse(surePosition, voidAbsResponse, context)) {
                    emitDataEvent(new DataEvent(surePosition, new CommonResponse(position, momentId)));
                }
                emitLoadingEvent(new LoadingEvent(surePosition, false));

            }
        }));

    }

    // an empty user name seeks all moments, otherwise only that user's
    private int seekType(boolean refresh, String userName) {
        // TextUtils.isEmpty also treats null as empty, so a null name seeks all moments too.
        if (TextUtils.isEmpty(userName)) {
            return refresh ? TYPE_SEEK_ALL_REFRESH : TYPE_SEEK_ALL_LOAD_MORE;
        }
        return TYPE_SEEK_FILTERED;
    }

    /**
     * Maps true to TYPE_LIKE (4) and false to TYPE_UNLIKE (3). The same code tags the loading
     * transformer and both events of toggleLike.
     */
    private int likeType(boolean beenLiked) {
        return beenLiked ? TYPE_LIKE : TYPE_UNLIKE;
    }
}
