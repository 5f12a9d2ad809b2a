/*
 * Runs two payment calls, fetching a web access token and creating an order, as one-shot Flowables
 * around blocking ApiClient calls. It reports the results as BasePresenter events tagged
 * TYPE_WEB_TOKEN or TYPE_CREATE_ORDER. Each subscriber emits a DataEvent only when handleResponse
 * returns false, then clears that tag's loading flag. Threading comes from composed transformers
 * rather than explicit scheduler calls.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.CreateOrderRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.WebTokenRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.OrderResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.RxTransformers;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

public class PaymentPresenter extends BasePresenter {

    public static final int TYPE_WEB_TOKEN = 0;     //校验令牌
    public static final int TYPE_CREATE_ORDER = 1;   //创建订单

    /**
     * Used for ApiClient lookups and passed to handleResponse.
     */
    private Context context;

    public PaymentPresenter(Context context) {
        this.context = context;
    }

    /**
     * Requests an access token with a new WebTokenRequest. The loading flag is raised on
     * subscription and cleared after the response, and RxTransformers.applySchedulers decides
     * where the steps run.
     */
    public void fetchWebToken() {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<AccessTokenResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<AccessTokenResponse>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getAccessToken(new WebTokenRequest()));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_WEB_TOKEN, true));
                    }
                })
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Consumer<AbsResponse<AccessTokenResponse>>() {
                    @Override
                    public void accept(AbsResponse<AccessTokenResponse> response) throws Exception {
                        if (!handleResponse(TYPE_WEB_TOKEN, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_WEB_TOKEN, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_WEB_TOKEN, false));
                    }
                }));
    }

    /**
     * Creates an order for productId; loadingTransformer, keyed to TYPE_CREATE_ORDER, takes the
     * place of the doOnSubscribe and scheduler calls used in fetchWebToken.
     */
    public void createOrder(final String productId, final int payType) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<OrderResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<OrderResponse>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).createOrder(new CreateOrderRequest(productId, payType)));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .compose(loadingTransformer(TYPE_CREATE_ORDER))
                .subscribe(new Consumer<AbsResponse<OrderResponse>>() {
                    @Override
                    public void accept(AbsResponse<OrderResponse> response) throws Exception {
                        if (!handleResponse(TYPE_CREATE_ORDER, response, context)) {
                            // The caller's payType is set on the returned order before emitting.
                            // For example, createOrder("p1", 2) yields an OrderResponse with pay
                            // type 2, whatever the response held.
                            response.data.setPayType(payType);
                            emitDataEvent(new DataEvent(TYPE_CREATE_ORDER, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_CREATE_ORDER, false));
                    }
                }));
    }
}
