/*
 * Handles team requests and reports them as events tagged with the REQUEST_ constants. Each method
 * wraps an action in a single-item Flowable, applies loadingTransformer with its request type, and
 * passes the response through handleResponse before emitting a DataEvent. applyForTeam checks one
 * response code first and turns it into an ErrorEvent with a prompt string. Every subscription is
 * passed to addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ApplyForTeamRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

public class TeamPresenter2 extends BasePresenter {

    private Context context;
    /**
     * Event tags that listeners match to tell the three requests apart.
     */
    public static final int REQUEST_APPLY_TEAM = 1;
    public static final int REQUEST_VERIFY_TEAM = 2;
    public static final int REQUEST_USER_INFO = 3;

    public TeamPresenter2(Context context) {
        this.context = context;
    }

    public void applyForTeam(final String groupName, final String userName) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                // Blocking call inside create, so it runs only when the chain is subscribed, on
                // the thread that subscribes to the source.
                AbsResponse<Void> response = ApiClient.getInstance(context).applyForTeam(new ApplyForTeamRequest(groupName, userName));
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .compose(this.<AbsResponse<Void>>loadingTransformer(REQUEST_APPLY_TEAM))
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        // Code 2205 is checked before handleResponse, so that response never
                        // reaches it; it yields an ErrorEvent carrying the code and a prompt
                        // string instead of a data event.
                        if (response.code == 2205) {
                            emitErrorEvent(new ErrorEvent(REQUEST_APPLY_TEAM, response.code, "是否开启组队功能？"));
                        } else if (!handleResponse(REQUEST_APPLY_TEAM, response, context)) {
                            // 组队申请成功
                            emitDataEvent(new DataEvent(REQUEST_APPLY_TEAM));
                        }
                        // Follows every response, including the 2205 case.
                        emitLoadingEvent(new LoadingEvent(REQUEST_APPLY_TEAM, false));
                    }
                }));
    }

    public void verifyTeam() {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> e) throws Exception {

            }
        }, BackpressureStrategy.ERROR)
                .compose(this.<AbsResponse<Void>>loadingTransformer(REQUEST_VERIFY_TEAM))
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(REQUEST_VERIFY_TEAM, response, context)) {
                            emitDataEvent(new DataEvent(REQUEST_VERIFY_TEAM));
                        }
                    }
                }));
    }

    public void loadUserInfo() {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<UserInfoBean>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<UserInfoBean>> e) throws Exception {
                AbsResponse<UserInfoBean> response = ApiClient.getInstance(context).getUserInfo();
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .compose(this.<AbsResponse<UserInfoBean>>loadingTransformer(REQUEST_USER_INFO))
                .subscribe(new Consumer<AbsResponse<UserInfoBean>>() {
                    @Override
                    public void accept(AbsResponse<UserInfoBean> response) throws Exception {
                        if (!handleResponse(REQUEST_USER_INFO, response, context)) {
                            // Only the user's name is sent as the event payload, not the whole
                            // UserInfoBean.
                            emitDataEvent(new DataEvent(REQUEST_USER_INFO, response.data.getName()));
                        }
                        emitLoadingEvent(new LoadingEvent(REQUEST_USER_INFO, false));
                    }
                }));
    }
}
