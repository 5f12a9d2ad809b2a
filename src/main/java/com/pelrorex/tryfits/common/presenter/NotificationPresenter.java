/*
 * Loads notifications of one category from the local AppDatabase, refreshes that category from the
 * server, and accepts or rejects team invites. The category is the mutable type field set by
 * setType. It is read inside each subscribe body on the io thread, so the value current at
 * subscription time decides what is queried and saved. loadNotifications reads one page of 20 rows
 * from the database. refreshNotifications fetches from the server, stores the result only on code
 * 10000, then re-reads the first page either way. The invite calls send only the invite code and
 * return id and code in a CommonResponse.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.support.annotation.IntRange;

import com.pelrorex.tryfits.common.data.RequestDatas.AcceptTeamsInviteRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GetNotificationRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.RejectTeamsInviteRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommonResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.db.AppDatabase;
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

public class NotificationPresenter extends BasePresenter{

    /**
     * Event tags. REFRESH_ALL and REFRESH_PAGED both come from refreshNotifications and are chosen
     * by its paged flag.
     */
    public static final int REFRESH_ALL = 1;
    public static final int REFRESH_PAGED = 2;
    public static final int LOAD_LOCAL = 3;
    public static final int REJECT_INVITE = 4;
    public static final int ACCEPT_INVITE = 5;

    /**
     * Category passed to every database query, save and GetNotificationRequest. It is 0 until
     * setType is called.
     */
    private int type = 0;

    private Context context;
    public NotificationPresenter(Context context) {
        this.context = context;
    }

    /**
     * The IntRange annotation declares 0 to 2 for lint; nothing here checks the value at run time.
     */
    public void setType (@IntRange(from = 0, to = 2) int type) {
        this.type = type;
    }

    /**
     * Emits LOAD_LOCAL loading, data and loading-false events for one page read from the database
     * with a fixed size of 20.
     */
    public void loadNotifications (final int page) {

        addDisposable(Flowable.create(new FlowableOnSubscribe<List<NotificationAttach>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<List<NotificationAttach>> e) throws Exception {
                try {
                    // Waits 300 ms on the io thread before querying. If interrupted, it prints the
                    // stack trace and the query still runs.
                    Thread.currentThread().sleep(300L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // page is passed through unchanged. For example, type 1 and page 2 give
                // queryNotifications(1, 2, 20).
                List<NotificationAttach> data = AppDatabase.getInstance(context).queryNotifications(type, page,  20);
                e.onNext(data);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) {
                // Runs on the io thread because doOnSubscribe sits above subscribeOn.
                emitLoadingEvent(new LoadingEvent(LOAD_LOCAL, true));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NotificationAttach>>() {
                    @Override
                    public void accept(List<NotificationAttach> notificationAttaches) throws Exception {
                        if (notificationAttaches != null) {
                            emitDataEvent(new DataEvent(LOAD_LOCAL, notificationAttaches));
                        }
                        emitLoadingEvent(new LoadingEvent(LOAD_LOCAL, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures emit only an ErrorEvent tagged LOAD_LOCAL; no loading-false
                        // event follows on this path.
                        emitErrorEvent(new ErrorEvent(LOAD_LOCAL, throwable));
                    }
                }));
    }
    /**
     * paged only selects the REFRESH_PAGED or REFRESH_ALL tag; the request and the re-read are the
     * same in both cases.
     */
    public void refreshNotifications (final boolean paged) {

        addDisposable(Flowable.create(new FlowableOnSubscribe<List<NotificationAttach>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<List<NotificationAttach>> e) throws Exception {

                AppDatabase db = AppDatabase.getInstance(context);
                // The response is a raw AbsResponse, so its data is cast to List when it is saved.
                AbsResponse response = ApiClient.getInstance(context).execute(new GetNotificationRequest(type));
                // Only code 10000 stores the fetched rows. Any other code skips the save, and the
                // rows already in the database are still read and emitted below.
                if (response.code == 10000) {
                    db.saveNotifications(type, (List) response.data);
                }
                // After the refresh this always reads page 0 with 20 rows, whatever page the
                // caller had reached.
                List<NotificationAttach> data = db.queryNotifications(type, 0,  20);
                e.onNext(data);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) {
                // For example, paged true tags this event and the later ones REFRESH_PAGED (2);
                // paged false tags them REFRESH_ALL (1).
                emitLoadingEvent(new LoadingEvent(paged ? REFRESH_PAGED : REFRESH_ALL, true));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NotificationAttach>>() {
                    @Override
                    public void accept(List<NotificationAttach> notificationAttaches) throws Exception {
                        if (notificationAttaches != null) {
                            emitDataEvent(new DataEvent(paged ? REFRESH_PAGED : REFRESH_ALL, notificationAttaches));
                        }
                        emitLoadingEvent(new LoadingEvent(paged ? REFRESH_PAGED : REFRESH_ALL, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors, including an exception from the server call, emit an ErrorEvent
                        // with the same tag and no loading-false event.
                        emitErrorEvent(new ErrorEvent(paged ? REFRESH_PAGED : REFRESH_ALL, throwable));
                    }
                }));
    }

    /**
     * Only code is sent to the server. id is kept to be returned in the CommonResponse, so the
     * listener receives both with the result.
     */
    public void acceptTeamsInvite (final int id, final String code) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(new AcceptTeamsInviteRequest(code));
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).compose(this.<AbsResponse<Void>>loadingTransformer(ACCEPT_INVITE)).subscribe(new Consumer<AbsResponse<Void>>() {
            @Override
            public void accept(AbsResponse<Void> response) throws Exception {
                // These four codes skip handleResponse and are reported as an ErrorEvent with
                // their own code, carrying id, code and the server message.
                if (response.code == 2211
                        || response.code == 2208
                        || response.code == 2212
                        || response.code == 2207) {
                    CommonResponse data = new CommonResponse(id, code);
                    // Concatenating with an empty string turns a null msg into the text null
                    // rather than passing a null reference.
                    data.setResponseStringValue(response.msg + "");
                    emitErrorEvent(new ErrorEvent(ACCEPT_INVITE, response.code, data));
                } else {
                    if (!handleResponse(ACCEPT_INVITE, response, context)) {
                        emitDataEvent(new DataEvent(ACCEPT_INVITE, new CommonResponse(id, code)));
                    }
                }
                // Sent after both the special-code branch and the normal branch.
                emitLoadingEvent(new LoadingEvent(ACCEPT_INVITE, false));
            }
        }));
    }
    /**
     * Same flow as acceptTeamsInvite but without the special response codes. Every response not
     * handled by handleResponse becomes a REJECT_INVITE data event carrying id and code.
     */
    public void rejectTeamsInvite (final int id, final String code) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(new RejectTeamsInviteRequest(code));
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).compose(this.<AbsResponse<Void>>loadingTransformer(REJECT_INVITE)).subscribe(new Consumer<AbsResponse<Void>>() {
            @Override
            public void accept(AbsResponse<Void> response) throws Exception {
                if (!handleResponse(REJECT_INVITE, response, context)) {
                    emitDataEvent(new DataEvent(REJECT_INVITE, new CommonResponse(id, code)));
                }
                emitLoadingEvent(new LoadingEvent(REJECT_INVITE, false));
            }
        }));
    }
}
