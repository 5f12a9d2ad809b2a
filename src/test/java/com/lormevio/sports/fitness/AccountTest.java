/*
 * Drives the app's account flows under Robolectric against the backend held by the BackendRule
 * field: registering by phone with image and SMS codes, a WeChat sign-in whose nickname is taken,
 * binding and unbinding QQ, refreshing a token, and a guest device that gets its login through the
 * message queue. Tests read the codes and users the backend holds through AccountRoutes and Store,
 * press views on real activities, and follow each screen change with StartTest.waitForStart,
 * building the next activity from the returned intent.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormevio.sports.fitness.activity.BindOtherAccountActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.LoginActivity;
import com.lormevio.sports.fitness.activity.NicknameSameActivity;
import com.lormevio.sports.fitness.activity.PhoneActivity;
import com.lormevio.sports.fitness.activity.SelectSexActivity;
import com.lormevio.sports.fitness.helper.RunMapUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.data.ResponseDatas.RabbitModel;
import com.pelrorex.tryfits.common.presenter.AccountApi;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.QRCodeInteractor;
import com.pelrorex.tryfits.common.presenter.TokenPresenter;
import com.pelrorex.tryfits.common.rabbitmq.RabbitMqManager;
import com.pelrorex.tryfits.common.utils.PasswordUtils;
import com.pelrorex.tryfits.common.utils.VipPrefs;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.AccountRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The rule exposes the server whose store and routes the tests inspect.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Subscribes to the presenter's data events before any request is made, so no answer is
     * missed, and returns the list their data payloads are appended to; tests poll its size.
     */
    private static List<Object> collect(BasePresenter presenter) {
        final List<Object> data = new ArrayList<>();
        presenter.getDataEvents().subscribe(event -> data.add(event.data));
        return data;
    }

    @Test
    public void registerWithTheIssuedCodes() throws Exception {
        AccountRoutes codes = backend.server.area(AccountRoutes.class);
        PhoneActivity page = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        // Waits for the picture to load, so that a code has been issued before the code map is
        // read.
        BackendRule.waitFor(() -> ((ImageView) page.findViewById(R.id.img_code_image)).getDrawable() != null);
        type(page, R.id.phone_edit, "13900000001");
        // Types a code sure to be wrong: if the issued code is "0000" it types "1111", otherwise
        // "0000".
        type(page, R.id.img_code_edit, "0000".equals(codes.imageCodes.values().iterator().next()) ? "1111" : "0000");
        ImageView image = page.findViewById(R.id.img_code_image);
        android.graphics.drawable.Drawable firstCode = image.getDrawable();
        page.findViewById(R.id.send_sms_button).performClick();
        // a refused code is spent: the page shows the message and a new code
        BackendRule.waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()) && image.getDrawable() != firstCode);

        // Reads the map's first value again, taken as the code now shown after the refusal
        // replaced the old one.
        type(page, R.id.img_code_edit, codes.imageCodes.values().iterator().next());
        page.findViewById(R.id.send_sms_button).performClick();
        // The SMS code lands in the backend's map keyed by phone number, so its appearance shows
        // the send went through.
        BackendRule.waitFor(() -> codes.smsCodes.containsKey("13900000001"));
        type(page, R.id.sms_code_edit, codes.smsCodes.get("13900000001"));
        type(page, R.id.password_edit, "secret1");
        page.findViewById(R.id.phone_submit).performClick();
        assertEquals(SelectSexActivity.class.getName(), StartTest.waitForStart(page).getComponent().getClassName());
        // The backend stores the password as PasswordUtils.encrypt gives it, not as typed.
        assertEquals(PasswordUtils.encrypt("secret1"), backend.server.store.userByPhone("13900000001").pwd);
    }

    @Test
    public void weChatSignInAndATakenNickname() throws Exception {
        Map<String, String> platformUser = new HashMap<>();
        platformUser.put("openid", "wx-1");
        platformUser.put("accessToken", "at");
        platformUser.put("name", "跑者");
        UMShareAPI.setPlatformUser(SHARE_MEDIA.WEIXIN, platformUser);
        // A user already has the WeChat account's name, so the sign-in must ask for another
        // nickname.
        backend.server.store.addUser("13900000002", "p", "跑者");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weichatView).performClick();
        Intent nickname = StartTest.waitForStart(login);
        assertEquals(NicknameSameActivity.class.getName(), nickname.getComponent().getClassName());

        NicknameSameActivity page = Robolectric.buildActivity(NicknameSameActivity.class, nickname).setup().get();
        type(page, R.id.nickname_edit, "跑者二号");
        page.findViewById(R.id.nickname_submit).performClick();
        assertEquals(SelectSexActivity.class.getName(), StartTest.waitForStart(page).getComponent().getClassName());
        // The token saved in VipPrefs after the nickname step identifies the new user on the
        // backend.
        Store.User user = backend.server.store.userByToken(VipPrefs.getInstance(page).getToken());
        assertEquals("跑者二号", user.name);
        // The binding is stored under key "7" as that key and the openid joined by a colon.
        assertEquals("7:wx-1", user.sns.get("7"));
    }

    @Test
    public void bindAndUnbindAPlatform() throws Exception {
        Store.User user = backend.signIn("13900000003", "p");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The scheme link shows an alert; its negative button is the one that opens the binding
        // screen.
        RunMapUtils.handleScheme(home, "tryjs://bindAlert");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent bind = StartTest.waitForStart(home);
        assertEquals(BindOtherAccountActivity.class.getName(), bind.getComponent().getClassName());

        Map<String, String> platformUser = new HashMap<>();
        platformUser.put("openid", "qq-9");
        UMShareAPI.setPlatformUser(SHARE_MEDIA.QQ, platformUser);
        BindOtherAccountActivity page = Robolectric.buildActivity(BindOtherAccountActivity.class, bind).setup().get();
        android.widget.Button qq = page.findViewById(R.id.bind_qq);
        qq.performClick();
        // Waits for the button's label to show the bound state before the stored entry is checked.
        BackendRule.waitFor(() -> qq.getText().toString().contains("已绑定"));
        assertEquals("3:qq-9", user.sns.get("3"));
        // A second press on a bound platform unbinds it, removing its entry.
        qq.performClick();
        BackendRule.waitFor(() -> !user.sns.containsKey("3"));
    }

    @Test
    public void webTokenRefresh() throws Exception {
        Store.User user = backend.signIn("13900000005", "p");
        TokenPresenter presenter = new TokenPresenter(RuntimeEnvironment.getApplication());
        List<Object> data = collect(presenter);
        presenter.refreshToken();
        BackendRule.waitFor(() -> !data.isEmpty());
        // The refreshed token must map to the same user that signed in.
        assertEquals(user, backend.server.store.userByToken(((AccessTokenResponse) data.get(0)).getToken()));
    }

    /**
     * EventBus subscriber that keeps every RabbitModel posted while it is registered; it is public
     * so that EventBus can call onMessage.
     */
    public static class Receiver {
        final List<RabbitModel> received = new ArrayList<>();

        @Subscribe
        public void onMessage(RabbitModel model) {
            received.add(model);
        }
    }

    @Test
    public void guestDeviceGetsItsLoginThroughTheQueue() throws Exception {
        // The device id is set to "tv-1", the same id the QR code is loaded for below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tv-1");
        AccountApi api = new AccountApi(RuntimeEnvironment.getApplication());
        List<Object> data = collect(api);
        api.guestLogin(RunMapUtils.collectDeviceData(RuntimeEnvironment.getApplication()));
        api.registerDevice(RunMapUtils.collectDeviceData(RuntimeEnvironment.getApplication()));
        // Guest login and device registration run at once; the test waits for both answers.
        BackendRule.waitFor(() -> data.size() == 2);
        // the two answers may come back in either order
        DeviceBody device = (DeviceBody) (data.get(0) instanceof DeviceBody ? data.get(0) : data.get(1));
        // The other answer is the guest login, which must carry a token.
        assertNotNull(((AccessTokenResponse) (data.get(0) instanceof DeviceBody ? data.get(1) : data.get(0))).getToken());

        Receiver subscriber = new Receiver();
        List<RabbitModel> received = subscriber.received;
        EventBus.getDefault().register(subscriber);
        try {
            // The consumer starts before a user signs in and loads the QR code for "tv-1"; waiting
            // for exactly one model shows that one message arrived.
            api.startRabbitMQ(device);
            backend.signIn("13900000006", "p");
            new QRCodeInteractor(RuntimeEnvironment.getApplication()).loadQrCode("tv-1");
            BackendRule.waitFor(() -> received.size() == 1);
        } finally {
            // Unregistering here and disconnecting the singleton queue manager keep the subscriber
            // and connection from outliving this test, even when the wait fails.
            EventBus.getDefault().unregister(subscriber);
            RabbitMqManager.getInstance().disconnect();
        }
    }
}
