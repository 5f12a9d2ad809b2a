package com.lormevio.sports.fitness;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

/**
 * Starts the backend stand-in for one test and points the app's domain preference at it.
 */
public class BackendRule extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer(0).start();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString(AppInfo.DOMAIN_KEY, server.url());
    }

    @Override
    protected void after() {
        // runs what the screens left posted, such as ButterKnife re-enabling clicks after one
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** A registered user, signed in on this device. */
    public Store.User signIn(String phone, String pwd) {
        Store.User user = server.store.addUser(phone, pwd, "用户" + phone.substring(7));
        String[] tokens = server.store.issueTokens(user);
        VipPrefs.getInstance(RuntimeEnvironment.getApplication()).saveToken(tokens[0]);
        VipPrefs.getInstance(RuntimeEnvironment.getApplication()).saveRefreshToken(tokens[1]);
        return user;
    }

    /** A condition that cannot be read yet (the screen has not drawn the row it looks at) does not hold. */
    private static boolean holds(Callable<Boolean> condition) throws Exception {
        try {
            return condition.call();
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds; fails after twenty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (holds(condition)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(5);
        }
    }
}
