/*
 * Drives the splash and login screens under Robolectric against the backend served by BackendRule.
 * The splash screen chooses between login and home, and on a later start it shows an ad fetched
 * earlier. The login screen and UserPresenter react to the server's answers. Results are not ready
 * when a call returns, so each test polls with BackendRule.waitFor. waitForStart is the shared way
 * to catch the next activity a screen launches. Stored token, refresh token and server domain live
 * in app preferences shared by every screen in a test, so the order of steps inside a test
 * matters, as sessionCodes shows.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.LoginActivity;
import com.lormevio.sports.fitness.activity.SplashActivity;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.presenter.SplashViewModel;
import com.pelrorex.tryfits.common.presenter.UserPresenter;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.PasswordUtils;
import com.pelrorex.tryfits.common.utils.PrefUtils;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.AccountRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit builds a new StartTest, and so a new BackendRule, for each test method; tests reach
     * the server's routes and store through backend.server.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Polls the activity's shadow until it reports a started intent and returns that intent. The
     * one-element array lets the lambda keep what it saw, since a lambda cannot assign a local
     * variable. getNextStartedActivity removes the intent it returns, so a second call would see
     * the next start instead.
     */
    static Intent waitForStart(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        BackendRule.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void splashStoresUpdateInfoAndConfigThenOpensLogin() throws Exception {
        // The account routes will report version 7, which the stored update info is checked
        // against at the end.
        backend.server.area(AccountRoutes.class).versionCode = 7;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No token is stored here, so the splash continues to login.
        assertEquals(LoginActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
        // Seeing login open does not prove both saves are done, so the test polls until both the
        // update info and the feedback URL config key are stored.
        BackendRule.waitFor(() -> PrefUtils.getUpdateInfo(splash) != null
                && AppPreferences.getInstance(splash).getString("APPCONFIG_FEEDBACKURL_KEY", null) != null);
        assertEquals(7, (int) PrefUtils.getUpdateInfo(splash).getVersioncode());
    }

    @Test
    public void splashOpensHomeWhenATokenIsStored() throws Exception {
        // signIn leaves a token on the device, and that token is what sends the splash to
        // HomeActivity instead of login.
        backend.signIn("13800000001", "x");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
    }

    @Test
    public void secondStartShowsTheAdTheServerServes() throws Exception {
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        // On the first start no ad has been fetched yet, so the ad view starts hidden.
        assertEquals(View.GONE, first.get().findViewById(R.id.splash_ad).getVisibility());
        waitForStart(first.get());
        // Waits until the ad fetched during the first start is ready. After that, destroying the
        // first splash leaves only the stored ad for the second start to find.
        BackendRule.waitFor(() -> new SplashViewModel(first.get()).isAdReady());
        first.pause().stop().destroy();

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = second.findViewById(R.id.splash_ad);
        // The second splash finds the ad ready and shows it before going on to login as usual.
        assertEquals(View.VISIBLE, ad.getVisibility());
        // the stand-in's picture of ad-home-1
        assertEquals(64, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
        assertEquals(LoginActivity.class.getName(), waitForStart(second).getComponent().getClassName());
    }

    private LoginActivity typeLogin(String phone, String password) {
        // The permission is granted before setup, so the login screen is created already holding
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.nameEdit)).setText(phone);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
        // Returns the screen with both fields filled but not submitted, so each caller decides
        // when to click.
        return login;
    }

    @Test
    public void phoneAndPasswordLogIn() throws Exception {
        // The store holds the password as PasswordUtils.encrypt gives it. Login with the typed
        // "secret1" passes only if the client's form of the password matches that value.
        Store.User user = backend.server.store.addUser("13800000002", PasswordUtils.encrypt("secret1"), "跑者");
        user.gender = 0;
        LoginActivity login = typeLogin("13800000002", "secret1");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        // The token saved after login must resolve to the same store user, so the client kept the
        // token the server issued.
        assertEquals(user, backend.server.store.userByToken(VipPrefs.getInstance(login).getToken()));
    }

    @Test
    public void wrongPasswordShowsTheMessageAndBadPhoneKeepsSubmitOff() throws Exception {
        backend.server.store.addUser("13800000003", PasswordUtils.encrypt("secret1"), "跑者");
        LoginActivity login = typeLogin("13800000003", "wrong12");
        login.findViewById(R.id.login_submit).performClick();
        // A refused login shows this toast, starts no activity and leaves submit enabled for
        // another try.
        BackendRule.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.login_submit).isEnabled());
        ((EditText) login.findViewById(R.id.nameEdit)).setText("1380000");
        assertFalse(login.findViewById(R.id.login_submit).isEnabled());
    }

    @Test
    public void sessionCodes() throws Exception {
        // 2001: an unknown token is forgotten
        VipPrefs.getInstance(RuntimeEnvironment.getApplication()).saveToken("unknown");
        // The saved token was never issued by the store, so the request is refused; the wait ends
        // once the presenter has cleared the stored token.
        new UserPresenter(RuntimeEnvironment.getApplication()).loadUserInfo();
        BackendRule.waitFor(() -> VipPrefs.getInstance(RuntimeEnvironment.getApplication()).getToken() == null);

        // 2002: a session ended elsewhere brings the home screen back to login
        backend.signIn("13800000004", "x");
        // Revoking the refresh token is what makes the next request find the session ended.
        backend.server.store.revoke(VipPrefs.getInstance(RuntimeEnvironment.getApplication()).getRefreshToken());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The presenter is built on the home activity, so the start of login it causes is seen on
        // home.
        new UserPresenter(home).loadUserInfo();
        assertEquals(LoginActivity.class.getName(), waitForStart(home).getComponent().getClassName());

        // no answer: the network error text
        AppPreferences.getInstance(home).putString(AppInfo.DOMAIN_KEY, "http://127.0.0.1:1");
        LoginActivity login = typeLogin("13800000004", "secret1");
        login.findViewById(R.id.login_submit).performClick();
        BackendRule.waitFor(() -> login.getString(com.pelrorex.tryfits.common.R.string.net_error_msg).equals(ShadowToast.getTextOfLatestToast()));
    }
}
