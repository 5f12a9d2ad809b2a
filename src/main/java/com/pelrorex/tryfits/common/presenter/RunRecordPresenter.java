/*
 * Uploads run records, publishes a moment with an optional photo, and saves run collections
 * locally, each as a single-item Flowable subscribed on the I/O scheduler. Uploads and publishes
 * deliver on the main thread and emit a data event unless handleResponse flags the response; their
 * errors emit loading false and an error event with a fixed message. Before publishing, the photo
 * is decoded at reduced size, rotated by the degree FileUtils reads from the file and re-encoded
 * as JPEG at falling quality until it is at most 3 MB. Saving collections goes to
 * ObjectBoxManager, not the network.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.pelrorex.tryfits.common.data.RequestDatas.PutRunRecordRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunRecordResponse;
import com.pelrorex.tryfits.common.data.objectBox.ObjectBoxManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.utils.FileUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class RunRecordPresenter extends BasePresenter {
    /**
     * Event tags; putRunRecords takes its tag from the caller rather than using TYPE_RUN_RECORD,
     * so those events carry whatever type is passed.
     */
    public static final int TYPE_RUN_RECORD = 1;
    public static final int TYPE_MOMENT = 4;
    public static final int TYPE_RUN_CREATE = 5;
    public static final int TYPE_COLLECTION_SAVE =6;

    private Context context;

    public RunRecordPresenter(Context context) {
        this.context = context;
    }

    /**
     * type is final so the anonymous consumers can read it; the same tag marks the loading, data
     * and error events of this upload.
     */
    public void putRunRecords(List<RunCreateModel> list, final int type) {
        addDisposable(createPutRunRecordObservable(new PutRunRecordRequest(list)).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(type, true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<List<RunRecordResponse>>>() {
            @Override
            public void accept(AbsResponse<List<RunRecordResponse>> listAbsResponse) throws Exception {
                if (!handleResponse(type, listAbsResponse, context))
                    emitDataEvent(new DataEvent(type, listAbsResponse.data));
                emitLoadingEvent(new LoadingEvent(type, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The stack trace is printed, and the listener gets a fixed message rather than
                // the throwable's text.
                throwable.printStackTrace();
                emitLoadingEvent(new LoadingEvent(type, false));
                emitErrorEvent(new ErrorEvent(type, "上传失败"));
            }
        }));
    }

    public Flowable<AbsResponse<List<RunRecordResponse>>> createPutRunRecordObservable(final PutRunRecordRequest param) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<RunRecordResponse>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<RunRecordResponse>>> d) throws Exception {
                AbsResponse<List<RunRecordResponse>> response = ApiClient.getInstance(context).putRunRecords(param);
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }


    /*发布动态*/
    public void publishMoment(final String imagePath, final boolean visible, final String content, final String tag) {
        addDisposable(createPublishMomentObservable(imagePath, visible, content, tag).doOnSubscribe(
                new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_MOMENT, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<MomentModel>>() {
            @Override
            public void accept(AbsResponse<MomentModel> momentModelAbsResponse) throws Exception {
                if (!handleResponse(TYPE_MOMENT, momentModelAbsResponse, context))
                    emitDataEvent(new DataEvent(TYPE_MOMENT, momentModelAbsResponse.data));
                emitLoadingEvent(new LoadingEvent(TYPE_MOMENT, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                emitLoadingEvent(new LoadingEvent(TYPE_MOMENT, false));
                emitErrorEvent(new ErrorEvent(TYPE_MOMENT, "发布失败！"));
            }
        }));


    }

    public Flowable<AbsResponse<MomentModel>> createPublishMomentObservable(final String imagePath, final boolean visible, final String content, final String tag) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<MomentModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<MomentModel>> d) throws Exception {
                // Stays null when imagePath is null, and the moment is then published with no
                // image data.
                byte[] imgData = null;
                if (imagePath != null) {
                    int degree = FileUtils.readPictureDegree(imagePath);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the dimensions. The second decode loads the
                    // image halved while its longer side is over 2048 pixels, so that a camera
                    // photo and its rotated copy fit in memory.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    int imgWidth = options.outWidth;
                    int imgHeight = options.outHeight;
                    options.inSampleSize = FileUtils.uploadSampleSize(imgWidth, imgHeight);
                    options.inJustDecodeBounds = false;
                    Bitmap photoBMP = BitmapFactory.decodeFile(imagePath, options);
                    // createBitmap with the matrix returns a new rotated bitmap with filtering on
                    // and replaces the reference; a 90 or 270 degree turn swaps the width and
                    // height.
                    if (degree != 0) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(degree);
                        photoBMP = Bitmap.createBitmap(photoBMP, 0, 0, photoBMP.getWidth(), photoBMP.getHeight(), matrix, true);
                    }
                    int quality = 100;
                    photoBMP.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    // toByteArray copies the whole buffer on each call, so every size check costs
                    // one copy of the encoded image.
                    int length = baos.toByteArray().length;
                    // lower the JPEG quality step by step until the image fits in 3 MB
                    while (length > 3 * 1024 * 1024) {
                        // reset empties the stream so each pass replaces the previous attempt
                        // instead of appending to it. For example, if quality 100 gives 4 MB and
                        // 90 gives 2.8 MB, the loop runs once and the quality-90 bytes are
                        // uploaded.
                        baos.reset();
                        quality -= 10;
                        photoBMP.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                        length = baos.toByteArray().length;
                    }
                    imgData = baos.toByteArray();
                }
                // The user id is read from AppInfo at upload time, and the call blocks the I/O
                // thread until the response returns.
                AbsResponse<MomentModel> response = ApiClient.getInstance(context).publishMoment(context, AppInfo.getInstance().getUserId(), imgData, visible, content, tag);
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Unlike the other flows, this one also observes on the I/O scheduler, so its data, loading
     * and error events are emitted off the main thread.
     */
    public void saveRunCollections() {
        addDisposable(createSaveCollectionObservable().doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(TYPE_COLLECTION_SAVE, true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // The emitted string is ignored; the event only signals that the save finished.
                emitDataEvent(new DataEvent(TYPE_COLLECTION_SAVE));
                emitLoadingEvent(new LoadingEvent(TYPE_COLLECTION_SAVE, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Here the error event comes before loading false, the reverse of the order used
                // in putRunRecords and publishMoment.
                emitErrorEvent(new ErrorEvent(TYPE_COLLECTION_SAVE, "保存失败"));
                emitLoadingEvent(new LoadingEvent(TYPE_COLLECTION_SAVE, false));
            }
        }));
    }


    private Flowable<String> createSaveCollectionObservable() {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> d) throws Exception {
                // Blocks while ObjectBoxManager saves all run collection data; an exception from
                // it reaches the error consumer through Flowable.create.
                ObjectBoxManager.newInstance(context).saveAllRunCollectionDatas();
                d.onNext("");
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
