/*
 * Publishes a moment, made of text plus an optional photo, to the server. Both publishMoment
 * overloads subscribe to createUploadObservable, which works on an io thread. It decodes the photo
 * at a reduced size, rotates it by the degree read from the file, re-encodes it as JPEG at or
 * under maxImageBytes, and then calls ApiClient.publishMoment. Results arrive on the main thread
 * as events tagged ACTION_PUBLISH_MOMENT. The two overloads differ only in the urlType text that
 * is sent.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.FileUtils;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

public class ImagePublishPresenter extends BasePresenter {

    public static final int ACTION_PUBLISH_MOMENT = 3;

    /**
     * Upper bound on the encoded JPEG: 3 * 1024 * 1024 = 3,145,728 bytes. Because the field is
     * static, every instance shares it.
     */
    private static int maxImageBytes = 3 * 1024 * 1024;

    private Context context;

    public ImagePublishPresenter(Context context) {
        this.context = context;
    }

    /**
     * urlType is sent as its decimal text, so 2 becomes "2". The three-argument overload sends an
     * empty string instead.
     */
    public void publishMoment(final String content, final String extra, final String imagePath, final int urlType) {
        addDisposable(
                createUploadObservable(content, extra, imagePath, urlType + "")
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) {
                                emitLoadingEvent(new LoadingEvent(ACTION_PUBLISH_MOMENT, true));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<AbsResponse<MomentModel>>() {
                                    @Override
                                    public void accept(AbsResponse<MomentModel> verifySignModalAbsResponse) {
                                        // Only when handleResponse returns false is the
                                        // MomentModel from the response emitted as data. The
                                        // loading flag is cleared afterwards either way.
                                        if(!handleResponse(ACTION_PUBLISH_MOMENT, verifySignModalAbsResponse, context)){
                                            emitDataEvent(new DataEvent(ACTION_PUBLISH_MOMENT, verifySignModalAbsResponse.data));
                                        }
                                        emitLoadingEvent(new LoadingEvent(ACTION_PUBLISH_MOMENT, false));
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        // Reached for any exception thrown while decoding,
                                        // rotating, compressing or sending, because
                                        // Flowable.create routes it to onError. Every cause gets
                                        // the same message text.
                                        emitErrorEvent(new ErrorEvent(ACTION_PUBLISH_MOMENT, "图片上传失败!"));
                                        emitLoadingEvent(new LoadingEvent(ACTION_PUBLISH_MOMENT, false));
                                    }
                                }
                        )
        );
    }

    /**
     * Same pipeline and events as the overload above, except that createPublishObservable passes
     * an empty urlType.
     */
    public void publishMoment(final String content, final String extra, final String imagePath) {
        addDisposable(
                createPublishObservable(content, extra, imagePath)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(ACTION_PUBLISH_MOMENT, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<AbsResponse<MomentModel>>() {
                            @Override
                            public void accept(AbsResponse<MomentModel> verifySignModalAbsResponse) {
                                if(!handleResponse(ACTION_PUBLISH_MOMENT, verifySignModalAbsResponse, context)){
                                    emitDataEvent(new DataEvent(ACTION_PUBLISH_MOMENT, verifySignModalAbsResponse.data));
                                }
                                emitLoadingEvent(new LoadingEvent(ACTION_PUBLISH_MOMENT, false));
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                emitErrorEvent(new ErrorEvent(ACTION_PUBLISH_MOMENT, "图片上传失败!"));
                                emitLoadingEvent(new LoadingEvent(ACTION_PUBLISH_MOMENT, false));
                            }
                        }
                )
        );
    }

    private Flowable<AbsResponse<MomentModel>> createPublishObservable(final String content, final String extra, final String imagePath) {
        return createUploadObservable(content, extra, imagePath, "");
    }

    private Flowable<AbsResponse<MomentModel>> createUploadObservable(final String content, final String extra, final String imagePath, final String urlType) {
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<MomentModel>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<MomentModel>> emitter) throws Exception {
                        // Stays null when imagePath is null, so the moment is sent with no image
                        // bytes.
                        byte[] buffer = null;
                        if(imagePath != null){
                            // The value is used below as degrees for Matrix.setRotate. A value of
                            // 0 skips the extra bitmap copy.
                            int rotate = FileUtils.getRotationDegree(imagePath);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first pass only fills outWidth and outHeight and allocates no
                            // pixels. This lets the sample size be chosen from the full dimensions
                            // before the real decode.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);
                            int width = options.outWidth;
                            int height = options.outHeight;
                            // The second decode uses this inSampleSize. Android rounds it down to
                            // a power of two, so for example 2 on a 4000x3000 file yields
                            // 2000x1500, and 3 also yields 2000x1500.
                            options.inSampleSize = FileUtils.uploadSampleSize(width, height);
                            options.inJustDecodeBounds = false;
                            Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);
                            if(rotate != 0){
                                Matrix matrix = new Matrix();
                                matrix.setRotate(rotate);
                                // createBitmap with the matrix returns a new bitmap. For 90 or 270
                                // degrees, width and height swap, so 2000x1500 becomes 1500x2000.
                                // Passing true filters the resampling.
                                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                            }

                            int quality = 100;
                            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                            // Lower the JPEG quality until the image fits the size limit
                            while (baos.toByteArray().length > maxImageBytes){
                                // reset discards the previous attempt so that the next size check
                                // measures only the new encode; without it, the bytes would pile
                                // up. Each pass re-encodes the same bitmap 10 points lower. A 4.2
                                // MB result at 100 is retried at 90, then 80, and so on, stopping
                                // at the first result of at most 3,145,728 bytes.
                                baos.reset();
                                quality -= 10;
                                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                            }

                            buffer = baos.toByteArray();
                        }
                        // A synchronous call on the io thread. The response is the single item
                        // emitted whether or not the server accepted it.
                        AbsResponse<MomentModel> response = ApiClient.getInstance(context).publishMoment(context,
                                content, extra, buffer, urlType);
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR
        );
    }
}
