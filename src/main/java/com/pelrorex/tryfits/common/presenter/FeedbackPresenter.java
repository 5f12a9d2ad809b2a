/*
 * Sends one feedback submission, made of text plus a list of image items, to the server, and
 * reports progress through event methods inherited from BasePresenter. submitFeedback subscribes
 * to the one-item Flowable from createFeedbackObservable, runs it on the io scheduler and handles
 * the result on the Android main thread. The subscription goes to addDisposable. Every loading,
 * data and error event is tagged ACTION_FEEDBACK.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FeedbackPresenter extends BasePresenter{

    public static final int ACTION_FEEDBACK = 0;

    private Context context;

    public FeedbackPresenter(Context context) {
        this.context = context;
    }

    public void submitFeedback(final String content, final List<CreateImageItemUtils.ImageItem> imageItems) {
        addDisposable(
                createFeedbackObservable(content, imageItems)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        // Loading is switched on when the chain is subscribed. Because
                        // doOnSubscribe sits above subscribeOn, this callback runs on an io thread
                        // rather than the main thread.
                        emitLoadingEvent(new LoadingEvent(ACTION_FEEDBACK, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<AbsResponse<Void>>() {
                            @Override
                            public void accept(AbsResponse<Void> voidAbsResponse) {
                                // Only a false return from handleResponse lets the payload-less
                                // success DataEvent through. The loading-off event that follows is
                                // sent in either case.
                                if(!handleResponse(ACTION_FEEDBACK, voidAbsResponse, context)){
                                    emitDataEvent(new DataEvent(ACTION_FEEDBACK));
                                }
                                emitLoadingEvent(new LoadingEvent(ACTION_FEEDBACK, false));
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Any exception from the request ends here. This includes one
                                // thrown by ApiClient inside createFeedbackObservable, which
                                // Flowable.create turns into onError. A fixed message is emitted
                                // and the loading flag is cleared.
                                emitErrorEvent(new ErrorEvent(ACTION_FEEDBACK, "反馈失败"));
                                emitLoadingEvent(new LoadingEvent(ACTION_FEEDBACK, false));
                                // Appending an empty string turns a null message into the text
                                // "null", so the logger never receives null.
                                LogUtils.error(throwable.getMessage() + "");
                            }
                        }
                )
        );
    }

    /**
     * The Flowable is lazy: nothing is sent until it is subscribed. Each subscription makes its
     * own synchronous submitFeedback call and reads the feedback id from AppInfo at that moment.
     */
    public Flowable<AbsResponse<Void>> createFeedbackObservable(final String content, final List<CreateImageItemUtils.ImageItem> imageItems) {
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                        emitter.onNext(
                                ApiClient.getInstance(context).submitFeedback(
                                        AppInfo.getInstance().getFeedbackId(),
                                        content,
                                        imageItems
                                )
                        );
                        // One response and then completion. With a single item, the ERROR
                        // backpressure strategy has nothing to overflow once downstream has
                        // requested one.
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR
        );
    }

}
