package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.lormevio.sports.fitness.activity.BindOtherAccountActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static AlertDialog waitForDialog() throws Exception {
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void homeSyncStoresTheUserAndAsksAPhoneUserToBindWeChat() throws Exception {
        Store.User user = backend.signIn("13700000001", "p");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog bind = waitForDialog();
        assertEquals(home.getString(R.string.home_bind_message), message(bind));
        assertEquals(user.id, AppPreferences.getInstance(home).getString(AppInfo.USER_ID_KEY, null));
        bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BindOtherAccountActivity.class.getName(), StartTest.waitForStart(home).getComponent().getClassName());
    }

    private static void saveUpdate(int versionCode, boolean force) {
        PrefUtils.saveUpdateInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"versioncode\":" + versionCode + ",\"isForce\":" + force + "}", UpdateInfoResponse.class));
    }

    @Test
    public void updatePromptShowsOnceADayAndAForcedOneClosesHome() throws Exception {
        int installed = FontUtils.getVersionCode(RuntimeEnvironment.getApplication());
        saveUpdate(installed + 1, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.home_update_message), message(waitForDialog()));
        assertTrue(PrefUtils.getUpdateInfo(home).getLastShowTime() > 0);

        // shown today already: the next home screen stays quiet
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        BackendRule.waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());

        saveUpdate(installed + 1, true);
        HomeActivity forced = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog prompt = waitForDialog();
        assertEquals(home.getString(R.string.home_update_force_message), message(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.waitFor(forced::isFinishing);

        // the installed version is current: the saved info is dropped
        saveUpdate(installed, false);
        Robolectric.buildActivity(HomeActivity.class).setup();
        BackendRule.waitFor(() -> PrefUtils.getUpdateInfo(RuntimeEnvironment.getApplication()) == null);
    }
}
