/*
 * Checks the TV sign-in and VIP payment presenters against the backend. Each test gathers a
 * presenter's data events into a list with SharingTest.collect and waits on the list's size, so
 * each call is awaited before the next is made. The TV test signs in with device data, saves the
 * returned token itself, then reads the TV user and the exit QR code flag. The payment tests walk
 * an order through creation, payment and query. They show that VIP is set once the server marks
 * the order paid, reported through an EventBus PaySuccessData event, and not before.
 */
package com.lormevio.sports.fitness;

import static com.lormevio.sports.fitness.SharingTest.collect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.lormevio.sports.fitness.helper.RunMapUtils;
import com.pelrorex.tryfits.common.data.Enum.OrderStatus;
import com.pelrorex.tryfits.common.data.Enum.PayQRCodeType;
import com.pelrorex.tryfits.common.data.RequestDatas.NewTvLoginRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.OrderInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TVUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.VipProductsResponse;
import com.pelrorex.tryfits.common.data.eventData.PaySuccessData;
import com.pelrorex.tryfits.common.presenter.PaymentPresenter;
import com.pelrorex.tryfits.common.presenter.TvLoginPresenter;
import com.pelrorex.tryfits.common.presenter.VipPresenter;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.SharingRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class TvVipTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The Robolectric application, which gives the presenters and preference helpers their
     * context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tvSignsInAsItsDevice() throws Exception {
        // Fixes the device id that the collected device data carries; the server then returns it
        // as the TV user's UDID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tv-9");
        TvLoginPresenter presenter = new TvLoginPresenter(app);
        List<Object> data = collect(presenter);
        presenter.loginTv(new NewTvLoginRequest(RunMapUtils.collectDeviceData(app)));
        BackendRule.waitFor(() -> data.size() == 1);
        // The sign-in answer only reaches the data list, so the test saves its token itself to
        // make the next request act as the TV.
        VipPrefs.getInstance(app).saveToken(((AccessTokenResponse) data.get(0)).getToken());

        presenter.loadTvUserInfo();
        BackendRule.waitFor(() -> data.size() == 2);
        TVUserInfo user = (TVUserInfo) data.get(1);
        assertEquals("tv-9", user.getUDID());
        assertFalse(user.isTvVip());

        presenter.loadExitQrcodeVisibility();
        // The visibility answer is written to preferences instead of the data list, so the test
        // polls the stored flag.
        BackendRule.waitFor(() -> AppPreferences.getInstance(app).getBoolean("TV_QRCODE_SHOW_KEY", false));
    }

    public static class PaySubscriber {
        final List<PaySuccessData> paid = new ArrayList<>();

        @Subscribe
        public void onPaid(PaySuccessData data) {
            paid.add(data);
        }
    }

    @Test
    public void buyTvVipOnlyAfterTheOrderIsPaid() throws Exception {
        backend.signIn("13700000011", "p");
        SharingRoutes routes = backend.server.area(SharingRoutes.class);
        VipPresenter presenter = new VipPresenter(app);
        List<Object> data = collect(presenter);
        presenter.loadVipProducts();
        BackendRule.waitFor(() -> data.size() == 1);
        // Takes the third product (index 2) of the list the server returns.
        String productId = ((VipProductsResponse) data.get(0)).getProducts().get(2).getId();

        presenter.createOrder(productId, PayQRCodeType.wxpay.getValue());
        BackendRule.waitFor(() -> data.size() == 2);
        // The order id is read from the route's own list, where this test's order is the first.
        String orderId = routes.orders.get(0).id;
        presenter.payOrder(orderId, PayQRCodeType.wxpay.getValue(), 300);
        BackendRule.waitFor(() -> data.size() == 3);
        // Paying returns a non-null answer, yet the query below still finds the order waiting.
        assertNotNull(data.get(2));
        presenter.queryOrder(orderId);
        BackendRule.waitFor(() -> data.size() == 4);
        assertEquals(OrderStatus.wait.getValue(), (int) ((OrderInfo) data.get(3)).getStatus());
        // While the order waits, the VIP flag stays off.
        assertFalse(VipPrefs.getInstance(app).isTvVip());

        PaySubscriber subscriber = new PaySubscriber();
        EventBus.getDefault().register(subscriber);
        // The subscriber is removed in finally, so a failed wait does not leave it on the default
        // bus for later tests.
        try {
            routes.markPaid(orderId);
            presenter.queryOrder(orderId);
            // Once the server marks the order paid, querying it posts PaySuccessData and sets the
            // VIP flag and end time.
            BackendRule.waitFor(() -> subscriber.paid.size() == 1);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        assertTrue(VipPrefs.getInstance(app).isTvVip());
        assertNotNull(VipPrefs.getInstance(app).getTvVipEndTime());
        // The paid query adds no fifth entry to the data list; its outcome shows only through the
        // event and the stored VIP state.
        assertEquals(4, data.size());
    }

    @Test
    public void appPaymentGetsAWebTokenAndAnOrder() throws Exception {
        Store.User user = backend.signIn("13700000012", "p");
        PaymentPresenter presenter = new PaymentPresenter(app);
        List<Object> data = collect(presenter);
        presenter.fetchWebToken();
        BackendRule.waitFor(() -> data.size() == 1);
        // The web token resolves to the signed-in user.
        assertEquals(user, backend.server.store.userByToken(((AccessTokenResponse) data.get(0)).getToken()));

        // The product id is given directly. The route records the order for this user with the
        // chosen pay type and the waiting status.
        presenter.createOrder("tv-vip-0", PayQRCodeType.alipay.getValue());
        BackendRule.waitFor(() -> data.size() == 2);
        SharingRoutes.Order order = backend.server.area(SharingRoutes.class).orders.get(0);
        assertEquals(user.id, order.userId);
        assertEquals(PayQRCodeType.alipay.getValue(), order.payType);
        assertEquals(OrderStatus.wait.getValue(), order.status);
    }
}
