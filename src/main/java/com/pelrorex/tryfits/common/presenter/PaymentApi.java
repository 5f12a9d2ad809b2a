/*
 * Drives payment: it fetches pay info for an order, queries an order's status, and refreshes the
 * stored TV VIP record once an order has succeeded. Each request wraps a blocking ApiClient call
 * in a one-item Flowable and composes loadingTransformer with its TYPE_ tag. In each subscriber, a
 * DataEvent goes out when handleResponse returns false, followed by a loading-end event.
 * queryOrder chains into queryTvUserInfo when the order status matches OrderStatus.success; that
 * call saves the results into VipPrefs and posts PaySuccessData on the default EventBus instead of
 * emitting a DataEvent.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.Enum.OrderStatus;
import com.pelrorex.tryfits.common.data.RequestDatas.PayInfoRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.QueryOrderInfoRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TVUserInfoRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.OrderInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.PayModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.TVUserInfo;
import com.pelrorex.tryfits.common.data.eventData.PaySuccessData;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * 支付
 */

public class PaymentApi extends BasePresenter {

    /**
     * Event tags for this class's three requests; these values overlap those of AccountApi, so a
     * listener must know which presenter an event came from.
     */
    public static final int TYPE_PAY = 0;
    public static final int TYPE_ORDER_QUERY = 1;
    public static final int TYPE_TV_USER = 2;

    /**
     * Used for ApiClient, handleResponse and VipPrefs; updateTvVip skips its work when this is
     * null.
     */
    protected Context context;

    public PaymentApi(Context context1) {
        this.context = context1;
    }

    /**
     * The PayInfoRequest is built inside subscribe from the captured arguments, so each
     * subscription sends the same order number, pay type and channel.
     */
    public void payOrder(final String orderNo, final int payType, final int channel) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<PayModelResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<PayModelResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).getPayInfo(new PayInfoRequest(orderNo, payType, channel)));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .compose(loadingTransformer(TYPE_PAY))
                .subscribe(new Consumer<AbsResponse<PayModelResponse>>()
                        { @Override
                            public void accept(AbsResponse<PayModelResponse> payModelResponseAbsResponse) throws Exception {
                                // On success the PayModelResponse data becomes the TYPE_PAY
                                // payload; no error consumer is passed to subscribe here.
                                if (!handleResponse(TYPE_PAY, payModelResponseAbsResponse, context)) {
                                    emitDataEvent(new DataEvent(TYPE_PAY, payModelResponseAbsResponse.data));
                                }
                                emitLoadingEvent(new LoadingEvent(TYPE_PAY, false));
                            } }));
    }

    /**
     * 查询订单状态
     */
    public void queryOrder(String orderNo) {
        // A single query per call; the result decides whether the TV VIP refresh starts or the
        // order info is handed to listeners.
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<OrderInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<OrderInfo>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).queryOrderInfo(new QueryOrderInfoRequest(orderNo)));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .compose(loadingTransformer(TYPE_ORDER_QUERY))
                .subscribe(new Consumer<AbsResponse<OrderInfo>>() {
                    @Override
                    public void accept(AbsResponse<OrderInfo> orderInfoAbsResponse) throws Exception {
                        if (!handleResponse(TYPE_ORDER_QUERY, orderInfoAbsResponse, context)) {
                            OrderInfo result = orderInfoAbsResponse.data;
                            // Worked cases: a status equal to OrderStatus.success starts
                            // queryTvUserInfo and emits no TYPE_ORDER_QUERY DataEvent; any other
                            // non-null status emits the OrderInfo; null data or a null status
                            // emits nothing but the loading end.
                            if (result != null) {
                                Integer status = result.getStatus();
                                if (status != null) {
                                    if (status == OrderStatus.success.getValue()) {
                                        queryTvUserInfo();
                                    } else {
                                        emitDataEvent(new DataEvent(TYPE_ORDER_QUERY, result));
                                    }
                                }
                            }
                        }
                        // queryTvUserInfo has only been subscribed at this point, so
                        // TYPE_ORDER_QUERY loading can end while the TV user request is still
                        // running.
                        emitLoadingEvent(new LoadingEvent(TYPE_ORDER_QUERY, false));
                    }
                }));
    }

    /**
     * 查询用户tv vip有效期
     */
    public void queryTvUserInfo() {
        // Sends an empty TVUserInfoRequest; the result is stored rather than emitted as a
        // DataEvent.
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<TVUserInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<TVUserInfo>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).getTvUserInfo(new TVUserInfoRequest()));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .compose(loadingTransformer(TYPE_TV_USER))
                .subscribe(new Consumer<AbsResponse<TVUserInfo>>() {
                    @Override
                    public void accept(AbsResponse<TVUserInfo> tvUserInfoAbsResponse) throws Exception {
                        if (!handleResponse(TYPE_TV_USER, tvUserInfoAbsResponse, context)) {
                            // updateTvVip is the only consumer of the response data, so listeners
                            // learn of success through the EventBus post, not through a DataEvent.
                            updateTvVip(tvUserInfoAbsResponse.data);
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_TV_USER, false));
                    }
                }));

    }

    /**
     * 查询tv有效期后广播支付成功
     */
    private void updateTvVip(TVUserInfo userInfo) {
        // Both checks guard the VipPrefs lookup; when either value is null, nothing is stored and
        // no PaySuccessData is posted.
        if (userInfo != null && context!=null) {
            VipPrefs vipPrefs = VipPrefs.getInstance(context);
            vipPrefs.setTvVipEndTime(userInfo.getTvVipEndTime());
            vipPrefs.setTvVip(userInfo.isTvVip());
            // Posted only after both VIP fields have been written, so subscribers that read
            // VipPrefs see the new values.
            EventBus.getDefault().post(new PaySuccessData());
        }
    }

}
