/*
 * Loads an answer for editing, posts a new answer, updates an existing one and uploads images,
 * each as a one-shot RxJava pipeline registered with addDisposable. Every public method wraps a
 * blocking ApiClient call in Flowable.create, runs it on an io thread and reports progress through
 * BasePresenter loading, data and error events tagged with one of the class's type codes. Server
 * replies pass through handleResponse, and a data event is sent only when it returns false. Image
 * upload first reads the file bytes in readImageBytes, then uploads them from an io thread and
 * emits the resulting URL together with the bytes.
 */
package com.pelrorex.tryfits.common.presenter;

import android.app.Activity;
import android.net.Uri;

import com.pelrorex.tryfits.common.data.RequestDatas.EditAnswerRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GetAnswerEditRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PostNewAnswerRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImageData;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscription;

import java.io.FileNotFoundException;
import java.io.IOException;

public class EditAnswerViewModel extends BasePresenter {

    /**
     * Type codes tag each event; the values are unique only within this class.
     */
    public static final int LOAD_ANSWER_EDIT = 0;
    public static final int POST_NEW_ANSWER = 1;
    public static final int UPDATE_ANSWER = 2;

    public static final int UPLOAD_IMAGE = 3;

    private Activity activity;

    public EditAnswerViewModel(Activity activity) {
        this.activity = activity;
    }

    public void loadAnswerForEdit(String askId) {
        GetAnswerEditRequest request = new GetAnswerEditRequest(askId);
        // Because doOnSubscribe sits above subscribeOn, the loading-start event is emitted from
        // the io thread that performs the request, while results and errors arrive on the main
        // thread.
        addDisposable(buildLoadAnswerObservable(request)
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(LOAD_ANSWER_EDIT, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AbsResponse<AnswerEditModel> t) -> {
                    if (!handleResponse(LOAD_ANSWER_EDIT, t, activity)) {
                        emitDataEvent(new DataEvent(LOAD_ANSWER_EDIT, t.data));
                    }
                    emitLoadingEvent(new LoadingEvent(LOAD_ANSWER_EDIT, false));
                }, (Throwable t) -> {
                    // Any failure ends here, including an exception thrown by the ApiClient call
                    // inside Flowable.create: loading is cleared before the load-failed error
                    // event is sent.
                    t.printStackTrace();
                    emitLoadingEvent(new LoadingEvent(LOAD_ANSWER_EDIT, false));
                    emitErrorEvent(new ErrorEvent(LOAD_ANSWER_EDIT, "加载失败"));
                }));
    }

    private Flowable<AbsResponse<AnswerEditModel>> buildLoadAnswerObservable(GetAnswerEditRequest request) {
        return Flowable.create((FlowableEmitter<AbsResponse<AnswerEditModel>> t) -> {
            // One item followed by completion, so the ERROR backpressure strategy is never reached
            // by the unbounded request of subscribe.
            t.onNext(ApiClient.getInstance(activity).getAnswerEdit(request));
            t.onComplete();
        }, BackpressureStrategy.ERROR);
    }

    public void postNewAnswer(String content, String askId) {
        PostNewAnswerRequest request = new PostNewAnswerRequest(askId, content);
        addDisposable(buildPostNewAnswerObservable(request)
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(POST_NEW_ANSWER, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AbsResponse<Void> t) -> {
                    if (!handleResponse(POST_NEW_ANSWER, t, activity)) {
                        // Unlike editAnswer, the data event carries the whole response object
                        // rather than its Void-typed data field.
                        emitDataEvent(new DataEvent(POST_NEW_ANSWER, t));
                    }
                    emitLoadingEvent(new LoadingEvent(POST_NEW_ANSWER, false));
                }, (Throwable t) -> {
                    t.printStackTrace();
                    emitLoadingEvent(new LoadingEvent(POST_NEW_ANSWER, false));
                    emitErrorEvent(new ErrorEvent(POST_NEW_ANSWER, "发布失败"));
                }));
    }

    private Flowable<AbsResponse<Void>> buildPostNewAnswerObservable(PostNewAnswerRequest request) {
        return Flowable.create((FlowableEmitter<AbsResponse<Void>> t) -> {
            t.onNext(ApiClient.getInstance(activity).postNewAnswer(request));
            t.onComplete();
        }, BackpressureStrategy.ERROR);
    }

    public void editAnswer(String id, String content, int level) {
        EditAnswerRequest request = new EditAnswerRequest(id, content, level);

        addDisposable(buildEditAnswerObservable(request)
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(UPDATE_ANSWER, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AbsResponse<Void> t) -> {
                    if (!handleResponse(UPDATE_ANSWER, t, activity)) {
                        // The data is Void-typed, so the payload is null and the event only
                        // signals success.
                        emitDataEvent(new DataEvent(UPDATE_ANSWER, t.data));
                    }
                    emitLoadingEvent(new LoadingEvent(UPDATE_ANSWER, false));
                }, (Throwable t) -> {
                    t.printStackTrace();
                    emitLoadingEvent(new LoadingEvent(UPDATE_ANSWER, false));
                    // Reuses the publish-failed message that postNewAnswer sends.
                    emitErrorEvent(new ErrorEvent(UPDATE_ANSWER, "发布失败"));
                }));
    }

    private Flowable<AbsResponse<Void>> buildEditAnswerObservable(EditAnswerRequest request) {
        return Flowable.create((FlowableEmitter<AbsResponse<Void>> t) -> {
            t.onNext(ApiClient.getInstance(activity).editAnswer(request));
            t.onComplete();
        }, BackpressureStrategy.ERROR);
    }

    public void uploadImage(Uri uri, String imagePath) {
        // Here doOnSubscribe sits below subscribeOn, so the loading-start event fires on the
        // caller's thread; observeOn(io) keeps the consumer below off the main thread, since it
        // makes a blocking upload call.
        addDisposable(readImageBytes(uri, imagePath)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(UPLOAD_IMAGE, true)))
                .subscribe((byte[] bytes) -> {
                    // Blocking upload of the raw bytes with the stored token; an exception thrown
                    // here, or a failed cast of response.data below, is passed by the subscriber
                    // to the error consumer.
                    AbsResponse response = ApiClient.getInstance(activity).uploadSource(activity, AppInfo.getInstance().getToken(), 11, bytes);

                    if (!handleResponse(UPLOAD_IMAGE, response, activity)) {
                        String sourceUrl = ((SourceResponse) response.data).getSourceUrl();
                        // Pairs the server URL with the uploaded bytes; like every event from this
                        // pipeline, it is emitted from an io thread, not the main thread.
                        emitDataEvent(new DataEvent(UPLOAD_IMAGE, new ImageData(sourceUrl, bytes)));
                    }
                    emitLoadingEvent(new LoadingEvent(UPLOAD_IMAGE, false));
                }, (Throwable t) -> {
                    t.printStackTrace();
                    emitLoadingEvent(new LoadingEvent(UPLOAD_IMAGE, false));
                    emitErrorEvent(new ErrorEvent(UPLOAD_IMAGE, "图片上传失败!"));
                }));
    }

    private Flowable<byte[]> readImageBytes(Uri uri, String imagePath) {
        return Flowable.create((FlowableEmitter<byte[]> t) -> {
            try {
                // An explicit imagePath wins; only when it is null is the path resolved from uri
                // through CreateImageItemUtils.
                byte[] imageData = FileUtils.getBytesFromFile(imagePath != null ? imagePath : new CreateImageItemUtils(activity).getImagePath(uri), activity);

                if (imageData != null) {
                    t.onNext(imageData);
                    t.onComplete();
                } else {
                    // A null read becomes an error, because RxJava 2 does not accept null as an
                    // item, so the subscriber never sees empty data.
                    t.onError(new Throwable("读取文件失败!"));
                    LogUtils.e("EditAnswerViewModel articleImgObservable FileUtils.getBytesFromFile fail ");
                }
            } catch (FileNotFoundException e) {
                // Both catch branches forward the exception unchanged to the error consumer of
                // uploadImage.
                t.onError(e);
            } catch (IOException e) {
                t.onError(e);
            }
        }, BackpressureStrategy.ERROR);
    }
}
