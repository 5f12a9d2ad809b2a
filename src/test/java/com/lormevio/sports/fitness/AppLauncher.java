package com.lormevio.sports.fitness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app from its launcher under Robolectric and walks the steps given as arguments:
 * type:&lt;view id&gt;=&lt;text&gt;, click:&lt;view id&gt;, wait, screen. After each step it prints the
 * visible views (and those of a dialog the app shows) and writes a screenshot to target/screenshots. The app's permissions are granted and
 * each sign-in platform answers with a user of its own. The backend stand-in must be
 * running at -Dbackend.url (default http://127.0.0.1:8900).
 *   mvn -q test-compile exec:java -Dexec.args="type:nameEdit=13800000000 click:login_submit wait"
 */
public class AppLauncher {
    public static void main(String[] args) {
        // the test class runs in Robolectric's own class loader, so the steps go over as a property
        System.setProperty("launcher.steps", String.join("\n", args));
        Result result = new JUnitCore().run(Request.aClass(Run.class));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        private Activity activity;
        private int shot;
        private android.widget.Toast lastToast;

        @Test
        public void launch() throws Exception {
            android.app.Application app = RuntimeEnvironment.getApplication();
            AppPreferences.getInstance(app).putString(AppInfo.DOMAIN_KEY, System.getProperty("backend.url", "http://127.0.0.1:8900"));
            // the user allows what the app asks for, and has an account on each sign-in platform
            String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
            for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
                Map<String, String> user = new HashMap<>();
                user.put("openid", "start-" + platform);
                user.put("uid", "start-" + platform);
                user.put("accessToken", "start");
                user.put("name", platform + "用户");
                UMShareAPI.setPlatformUser(platform, user);
            }
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(launch);
            show("start");
            for (String step : System.getProperty("launcher.steps", "").split("\n")) {
                if (step.isEmpty()) {
                    continue;
                }
                if (step.startsWith("type:")) {
                    String[] idAndText = step.substring(5).split("=", 2);
                    ((TextView) find(idAndText[0])).setText(idAndText[1]);
                } else if (step.startsWith("click:")) {
                    find(step.substring(6)).performClick();
                } else if (step.equals("wait")) {
                    waitForWork();
                } else if (!step.equals("screen")) {
                    throw new IllegalArgumentException("unknown step " + step);
                }
                shadowOf(Looper.getMainLooper()).idle();
                show(step);
            }
        }

        @SuppressWarnings("unchecked")
        private void open(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
        }

        private View find(String idName) {
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (dialog() != null && id != 0 && dialog().findViewById(id) != null) {
                view = dialog().findViewById(id);
            }
            if (view == null) {
                throw new IllegalArgumentException("no view #" + idName + " on " + activity.getClass().getSimpleName());
            }
            return view;
        }

        /** Runs the main looper and lets background work finish; moves on to a screen the app opened. */
        private void waitForWork() throws Exception {
            long end = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    open(next);
                    return;
                }
                Thread.sleep(50);
            }
        }

        private void show(String step) throws Exception {
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + step + ": " + activity.getClass().getSimpleName());
            if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
                lastToast = ShadowToast.getLatestToast();
                System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
            dump(root, "  ");
            if (dialog() != null) {
                System.out.println("  dialog");
                dump(dialog().getWindow().getDecorView(), "    ");
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/step" + (shot++) + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("   screenshot " + out.getPath());
        }

        /** The dialog the app shows over the screen, if any. */
        private static android.app.Dialog dialog() {
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }

        private static void dump(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = view.getId() == View.NO_ID || (view.getId() >>> 24 != 0x7f && view.getId() >>> 24 != 0x01) ? ""
                    : " #" + (view.getId() >>> 24 == 0x01 ? "android:" : "") + view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    dump(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
