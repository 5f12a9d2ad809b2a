/*
 * Decides whether to offer an app update by comparing an update record cached in preferences with
 * the installed version code. fetchUpdateInfo supplies that record, or an empty one, and
 * checkUpdate, running entirely on the io scheduler, turns it into one DataEvent of UPDATE_NONE,
 * UPDATE_SHOW or UPDATE_FORCE, or an ErrorEvent if the stream fails. The non-forced prompt is
 * limited to once per day through a last-shown time written back into the same preference record.
 * A record whose version is not newer than the installed app is cleared along with the external
 * cache directory.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.PrefUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Base class of DataSyncManager; it keeps its own context because this field is private.
 */
public class UpdateChecker extends BasePresenter {
    /**
     * Equals 86,400,000 ms; the int product stays below Integer.MAX_VALUE before it is widened to
     * long.
     */
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    public static final int UPDATE_SHOW = 30;
    public static final int UPDATE_FORCE = 40;
    public static final int UPDATE_NONE = 50;

    private Context context;

    public UpdateChecker(Context ctx) {
        context = ctx;
    }

    public void checkUpdate() {
        addDisposable(fetchUpdateInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<UpdateInfoResponse>() {
                    @Override
                    public void accept(UpdateInfoResponse response) throws Exception {
                        // A missing or zero version code means no update, and this includes the
                        // empty record that fetchUpdateInfo emits when nothing is cached.
                        if (response == null || response.getVersioncode() == null || response.getVersioncode() == 0) {
                            emitDataEvent(new DataEvent(UPDATE_NONE));
                            return;
                        }

                        Integer verCode = response.getVersioncode();
                        int localVerCode = FontUtils.getVersionCode(context);
                        // Only a strictly higher cached version code leads to a prompt; an equal
                        // code falls through to the clearing branch.
                        if (localVerCode < verCode) {
                            if (response.isForce()) {
                                emitDataEvent(new DataEvent(UPDATE_FORCE, response));
                            } else {
                                long now = System.currentTimeMillis();
                                // Example: last shown at 1,000 ms and now 86,401,001 ms gives a
                                // gap of 86,400,001, more than one day, so the prompt shows and
                                // the new time is saved; debugMode skips the wait.
                                if (now - response.getLastShowTime() > ONE_DAY_MILLIS || CommonApplication.debugMode) {
                                    response.setLastShowTime(now);
                                    PrefUtils.saveUpdateInfo(context, response);
                                    emitDataEvent(new DataEvent(UPDATE_SHOW, response));
                                } else {
                                    emitDataEvent(new DataEvent(UPDATE_NONE));
                                }
                            }
                        } else {
                            // The installed app is at or past the cached version, so the saved
                            // record and the external cache files are removed.
                            PrefUtils.clearUpdateInfo(context);
                            FileUtils.clearDirectory(context.getExternalCacheDir().getAbsolutePath(), false);
                            emitDataEvent(new DataEvent(UPDATE_NONE));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any stream error is reported under UPDATE_NONE with a fixed message, so
                        // listeners see it as an error with no update.
                        emitErrorEvent(new ErrorEvent(UPDATE_NONE, "获取更新信息失败。"));
                    }
                }));
    }

    private Flowable<UpdateInfoResponse> fetchUpdateInfo() {
        return Flowable.create(new FlowableOnSubscribe<UpdateInfoResponse>() {
                         @Override
                         public void subscribe(@NonNull FlowableEmitter<UpdateInfoResponse> emitter) throws Exception {
                             // Reads preferences only, with no network call; when nothing is saved
                             // an empty UpdateInfoResponse is emitted instead, so the subscriber
                             // always receives exactly one item.
                             UpdateInfoResponse response = PrefUtils.getUpdateInfo(context);
                             if (response != null) {
                                 emitter.onNext(response);
                             } else {
                                 emitter.onNext(new UpdateInfoResponse());
                             }
                             emitter.onComplete();
                         }
                     }, BackpressureStrategy.ERROR
        );
    }
}
