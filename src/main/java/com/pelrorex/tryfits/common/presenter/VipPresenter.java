/*
 * Loads the VIP product page and creates payment orders, reporting each result as events tagged
 * VIP_PRODUCTS or CREATE_ORDER. The constructor passes the context to PaymentApi, and the context
 * field used here comes from that superclass chain. Both calls run one blocking ApiClient request
 * inside a single-item Flowable and pass it through loadingTransformer. They emit a data event
 * unless handleResponse returns true, followed by loading-false.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.CreateOrderRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GetVipPageRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.OrderResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.VipProductsResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

public class VipPresenter extends PaymentApi {


    /**
     * Event tags for this presenter's two operations.
     */
    public static final int VIP_PRODUCTS = 3;
    public static final int CREATE_ORDER = 4;

    public VipPresenter(Context context) {
        super(context);
    }

    /**
     * The data event carries the VipProductsResponse exactly as the server returned it.
     */
    public void loadVipProducts () {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<VipProductsResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<VipProductsResponse>> e) throws Exception {
                AbsResponse<VipProductsResponse> response = ApiClient.getInstance(context).execute(new GetVipPageRequest());
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).compose(this.<AbsResponse<VipProductsResponse>>loadingTransformer(VIP_PRODUCTS))
                .subscribe(new Consumer<AbsResponse<VipProductsResponse>>() {
                    @Override
                    public void accept(AbsResponse<VipProductsResponse> response) throws Exception {
                        if (!handleResponse(VIP_PRODUCTS, response, context)) {
                            emitDataEvent(new DataEvent(VIP_PRODUCTS, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(VIP_PRODUCTS, false));
                    }
                })
        );
    }

    /**
     * payType is sent in the request and also copied onto the returned OrderResponse before it is
     * emitted, so the listener gets the order together with the chosen payment type.
     */
    public void createOrder (final String id, final int payType) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<OrderResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<OrderResponse>> e) throws Exception {
                AbsResponse<OrderResponse> response = ApiClient.getInstance(context).execute(new CreateOrderRequest(id, payType));
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).compose(this.<AbsResponse<OrderResponse>>loadingTransformer(CREATE_ORDER))
                .subscribe(new Consumer<AbsResponse<OrderResponse>>() {
                    @Override
                    public void accept(AbsResponse<OrderResponse> response) throws Exception {
                        if (!handleResponse(CREATE_ORDER, response, context)) {
                            // Sets payType on the response object itself before emitting it as
                            // CREATE_ORDER data.
                            response.data.setPayType(payType);
                            emitDataEvent(new DataEvent(CREATE_ORDER, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(CREATE_ORDER, false));
                    }
                })
        );
    }
}
