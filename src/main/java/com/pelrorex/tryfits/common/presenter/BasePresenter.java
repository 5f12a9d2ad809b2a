/*
 * Base for presenters that publish results to a view through three BehaviorProcessor streams:
 * data, errors and loading state. A subclass runs a request and passes its AbsResponse to
 * handleResponse. On success it emits a DataEvent tagged with its own request id, and
 * LoadingEvents mark the start and end of the call. Each processor keeps its latest event, so a
 * view that subscribes late still gets the last data, error and loading state. All subscriptions
 * go into one CompositeDisposable, which release tears down.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.R;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.net.exception.ApiException;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.token.TokenManager;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.PrefUtils;
import com.pelrorex.tryfits.common.utils.RxTransformers;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class BasePresenter {
    /**
     * Each processor replays its latest value to every new subscriber; values enter only through
     * the protected emit methods below.
     */
    private final io.reactivex.processors.BehaviorProcessor<DataEvent> dataSubject = io.reactivex.processors.BehaviorProcessor.create();
    private final io.reactivex.processors.BehaviorProcessor<ErrorEvent> errorSubject = io.reactivex.processors.BehaviorProcessor.create();
    private final io.reactivex.processors.BehaviorProcessor<LoadingEvent> loadingSubject = io.reactivex.processors.BehaviorProcessor.create();
    /**
     * Holds every subscription passed to addDisposable so that release can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Emits a loading-start event for requestId when the chain is subscribed, then applies the
     * shared schedulers. It never emits the matching end event, so the caller must emit
     * LoadingEvent(requestId, false) itself when the request finishes or fails.
     */
    public <T> FlowableTransformer<T, T>  loadingTransformer(final int requestId) {
        return
                        upstream -> upstream.doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription disposable) throws Exception {
                                emitLoadingEvent(new LoadingEvent(requestId, true));
                            }
                        }).compose(RxTransformers.<T>applySchedulers());
     }

    protected void postError(Throwable e) {
        // Any throwable that is not an ApiException gets code -1 and requestId 0. An ApiException
        // keeps its own code and message, still with requestId 0. In both cases the throwable
        // itself is attached.
        ErrorEvent errorEvent = new ErrorEvent(-1);
        if (e instanceof ApiException) {
            ApiException event = (ApiException) e;
            errorEvent = new ErrorEvent(0, event.getCode(), event.getMessage());
        }
        errorEvent.error = e;
        emitErrorEvent(errorEvent);
    }



    protected void emitErrorEvent(ErrorEvent event) {
        errorSubject.onNext(event);
    }

    protected void emitDataEvent(DataEvent event) {
        dataSubject.onNext(event);
    }
    /**
     * The code goes to the one-argument DataEvent constructor, so it lands in requestId and status
     * stays 0; emitStatus(5) yields requestId 5 with status 0.
     */
    protected void emitStatus(int code) {
        dataSubject.onNext(new DataEvent(code));
    }

    protected void emitEmpty() {
       dataSubject.onNext(new DataEvent());
    }

    protected void emitLoading(Boolean flag) {
        loadingSubject.onNext(new LoadingEvent(flag));
    }

    protected void emitLoadingEvent(LoadingEvent event) {
        loadingSubject.onNext(event);
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }


    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    /**
     * Once disposed, the composite stays disposed: anything later given to addDisposable is
     * disposed at once, so a released presenter cannot run new requests.
     */
    public void release() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        disposables.clear();
    }



    final public Flowable<ErrorEvent> getErrorEvents() {
        // The delay delivers errors on RxJava's computation scheduler, 100 ms late. The event
        // classes do not override equals, so distinctUntilChanged compares by identity and only
        // drops the same instance seen twice in a row. The same holds for the two getters below.
        return errorSubject.delay(100, TimeUnit.MILLISECONDS).distinctUntilChanged();
    }

    final public Flowable<LoadingEvent> getLoadingEvents() {
        return loadingSubject.distinctUntilChanged();
    }

    final public Flowable<DataEvent> getDataEvents() {
        return dataSubject.distinctUntilChanged();
    }

    public void cancelDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }



    /**
     * Returns false only for code 10000, meaning the caller may emit the payload. Every other case
     * emits an ErrorEvent tagged with requestId and returns true. A null response becomes code -1
     * with the service error string. Messages built as "" + data.msg turn a null msg into the text
     * "null".
     */
    public boolean handleResponse(int requestId, AbsResponse data, Context context) {
        if (data == null) {
            emitErrorEvent(new ErrorEvent(requestId, -1, context.getString(R.string.service_error_msg)));
            return true;
        }
        switch (data.code) {
            case 10000:
                return false;
            case 2001:
                // The token manager is reset before the error is emitted, so an error listener
                // already sees the reset state.
                TokenManager.getInstance(context).reset();

                emitErrorEvent(new ErrorEvent(requestId, data.code, "" + data.msg));
                return true;
            case 2002:
                // Broadcasts a LogOutData on the default EventBus, separate from this presenter's
                // own error stream.
                EventBus.getDefault().post(new LogOutData());
                emitErrorEvent(new ErrorEvent(requestId, data.code, "" + data.msg));
                return true;
            case 2032:
                // 清除本地数据和外部缓存目录
                PrefUtils.clear(context);
                // getExternalCacheDir returns null when shared storage is unavailable, hence the
                // null check before deleting.
                File cacheDir = context.getExternalCacheDir();
                if (cacheDir != null && cacheDir.exists()) {
                    FileUtils.delete(cacheDir.getAbsolutePath(), true);
                }
                emitErrorEvent(new ErrorEvent(requestId, data.code, "" + data.msg));
                return true;
            // Codes -1 and -2 replace the server message with local string resources.
            case -1:
                emitErrorEvent(new ErrorEvent(requestId, data.code, context.getString(R.string.service_error_msg)));
                return true;
            case -2:
                emitErrorEvent(new ErrorEvent(requestId, data.code, context.getString(R.string.net_error_msg)));
                return true;
            default:
                emitErrorEvent(new ErrorEvent(requestId, data.code, "" + data.msg));
                return true;
        }
    }





    /**
     * Success payload; requestId says which call produced it, and unset fields stay 0 or null.
     */
    public static class DataEvent {
        public int requestId = 0;
        public int status = 0;
        public Object data;

        public DataEvent() {
        }

        public DataEvent(int requestId) {
            this.requestId = requestId;
        }

        public DataEvent(int requestId, Object data) {
            this.requestId = requestId;
            this.data = data;
        }

        public DataEvent(int requestId, int status) {
            this.requestId = requestId;
            this.status = status;
        }

        public DataEvent(int requestId, int status, Object data) {
            this.requestId = requestId;
            this.status = status;
            this.data = data;
        }
    }

    /**
     * Failure payload: code holds the response code or -1, message holds the text to show, and
     * error holds the throwable when there is one.
     */
    public static class ErrorEvent {
        public int requestId =  0;
        public int code = 0;
        public Throwable error;
        public Object message;

        public ErrorEvent (int code, Throwable e) {
            this.code = code;
            this.error = e;
        }

        public ErrorEvent (Throwable e) {
            this.error = e;
        }

        public ErrorEvent(int requestId, int code) {
            this.requestId = requestId;
            this.code = code;
        }

        public ErrorEvent(int requestId, Object errorMsg) {
            this.requestId = requestId;
            this.message = errorMsg;
        }

        public ErrorEvent(int requestId, int code, Object errorMsg) {
            this.requestId = requestId;
            this.code = code;
            this.message = errorMsg;
        }

        public ErrorEvent(int code) {
            this.code = code;
        }
    }

    /**
     * Loading state for one request; data and position carry optional extra context set by the
     * last two constructors.
     */
    public static class LoadingEvent {
        public int requestId =  0;
        public Object data;
        public int position;
        public boolean loading = false;

        public LoadingEvent( boolean loading) {
            this.loading = loading;
        }

        public LoadingEvent(int requestId, boolean loading) {
            this.requestId = requestId;
            this.loading = loading;
        }

        public LoadingEvent(int requestId, boolean loading, Object obj) {
            this.requestId = requestId;
            this.loading = loading;
            this.data = obj;
        }

        public LoadingEvent(int requestId, boolean loading, int position) {
            this.requestId = requestId;
            this.loading = loading;
            this.position = position;
        }
    }
}
