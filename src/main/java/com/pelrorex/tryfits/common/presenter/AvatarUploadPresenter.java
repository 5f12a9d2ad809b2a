/*
 * Uploads an image picked by Uri and reports the outcome through presenter events tagged
 * REQUEST_AVATAR or REQUEST_IMAGE. Both upload methods open the Uri through the ContentResolver,
 * read it fully into memory with readAllBytes, and pass the bytes to createUploadObservable, whose
 * blocking uploadSource call runs on an io thread. The avatar path chains a second blocking call,
 * updateUser, that stores the returned source URL on the user and then calls emitStatus; the image
 * path only emits the SourceResponse as data. Each response and each error ends in a loading-end
 * event, and each subscription is passed to addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.net.Uri;

import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.AppInfo;

import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.BackpressureStrategy;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AvatarUploadPresenter extends BasePresenter {

    private Context context;

    /**
     * Event tags for the two upload paths, used in every event each path emits.
     */
    public static final int REQUEST_AVATAR = 0;
    public static final int REQUEST_IMAGE = 1;

    public AvatarUploadPresenter(Context context) {
        this.context = context;
    }

    public void uploadAvatar(Uri uri) {
        try {
            // Opening throws FileNotFoundException when the Uri can't be opened; the catch below
            // only prints it, so no loading event is emitted at all in that case.
            InputStream stream = context.getContentResolver().openInputStream(uri);

            // readAllBytes runs here, on the caller's thread, before the Flowable exists; only the
            // upload itself is deferred to the io scheduler.
            addDisposable(createUploadObservable(readAllBytes(stream))
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                            emitLoadingEvent(new LoadingEvent(REQUEST_AVATAR, true));

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())//updateUser耗时操作
                    .subscribe(new Consumer<AbsResponse<SourceResponse>>() {
                        @Override
                        public void accept(AbsResponse<SourceResponse> response) throws Exception {
                            // Stage one: the upload response must pass handleResponse before its
                            // source URL is used.
                            if (!handleResponse(REQUEST_AVATAR, response, context)) {
                                UserUpdateRequest updateRequest = new UserUpdateRequest();
                                updateRequest.setAvatar(response.data.getSourceUrl());
                                // Because of observeOn(Schedulers.io()), this blocking call and
                                // every event below run on an io thread, not on the main thread.
                                AbsResponse<Void> updateResponse = ApiClient.getInstance(context).updateUser(updateRequest);

                                // emitStatus is reached only when both the upload and the user
                                // update pass handleResponse; a consumed response at either stage
                                // skips it.
                                if (!handleResponse(REQUEST_AVATAR, updateResponse, context)) {
                                    emitStatus(REQUEST_AVATAR);
                                }
                            }
                            // Emitted after either stage, consumed or not, so the loading state
                            // closes once a response arrives.
                            emitLoadingEvent(new LoadingEvent(REQUEST_AVATAR, false));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors from either blocking call land here, including one thrown by
                            // updateUser inside the success consumer, which RxJava routes to this
                            // consumer.
                            throwable.printStackTrace();
                            emitLoadingEvent(new LoadingEvent(REQUEST_AVATAR, false));
                        }
                    }));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Catches other failures while opening or reading, such as an IOException from
            // readAllBytes; these also emit no events.
            e.printStackTrace();
        }
    }

    /**
     * Same read-and-upload path as uploadAvatar, but on success the SourceResponse is sent as a
     * DataEvent and no user update is made.
     */
    public void uploadImage(Uri uri) {
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);

            addDisposable(createUploadObservable(readAllBytes(stream))
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                            emitLoadingEvent(new LoadingEvent(REQUEST_IMAGE, true));

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<AbsResponse<SourceResponse>>() {
                        @Override
                        public void accept(AbsResponse<SourceResponse> response) throws Exception {
                            if (!handleResponse(REQUEST_IMAGE, response, context)) {
                                emitDataEvent(new DataEvent(REQUEST_IMAGE, response.data));
                            }
                            emitLoadingEvent(new LoadingEvent(REQUEST_IMAGE, false));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            emitLoadingEvent(new LoadingEvent(REQUEST_IMAGE, false));
                        }
                    }));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The token is read from AppInfo inside subscribe, so it is the value current at subscription
     * time, not when this method is called. Each subscription repeats the upload.
     */
    public Flowable<AbsResponse<SourceResponse>> createUploadObservable(final byte[] data) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<SourceResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<SourceResponse>> e) throws Exception {
                AbsResponse<SourceResponse> response = ApiClient.getInstance(context).uploadSource(context, AppInfo.getInstance().getToken(), 0, data);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Reads to end of stream in 1024-byte chunks. A 2500-byte file, for example, is read as 1024,
     * 1024 and 452. An empty stream gives a zero-length array. The stream is closed afterwards,
     * also when reading fails.
     */
    public byte[] readAllBytes(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[1024];
            while ((len = stream.read(buf)) != -1) {
                // Only len bytes are copied, because after a short final read the rest of buf
                // still holds bytes from the previous chunk.
                outputStream.write(buf, 0, len);
            }
            return outputStream.toByteArray();
        } finally {
            stream.close();
        }
    }
}
