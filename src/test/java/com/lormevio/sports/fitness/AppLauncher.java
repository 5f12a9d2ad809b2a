package com.lormevio.sports.fitness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Starts the app from its launcher under Robolectric and does the host's part, as Android would:
 * it stacks the screens the app opens, delivers their results, creates, starts, binds and
 * destroys the app's services, and answers a picture request with a file. It walks the steps
 * given as arguments (README: "Start the app"); after each it prints the visible views (and those
 * of a dialog the app shows) and writes a screenshot to target/screenshots. The app's permissions
 * are granted, GPS is on and each sign-in platform answers with a user of its own. The backend
 * stand-in must be running at -Dbackend.url (default http://127.0.0.1:8900).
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

    /** The run screens and the run service read the wall clock; instrumented, they read the app's clock. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(instrumentedPackages = {"com.lormevio.sports.fitness.activity", "com.lormevio.sports.fitness.service"}, shadows = AppLauncher.BackPress.class)
    public static class Run {
        Application app;
        /** The screens, the top one last; each with the request that opened it. */
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final Map<Activity, ShadowActivity.IntentForResult> openedBy = new HashMap<>();
        /** A request that another app answers (the gallery), and the screen that made it. */
        private ShadowActivity.IntentForResult outside;
        private Activity outsideFrom;
        private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
        private final Set<ComponentName> created = new HashSet<>();
        private final Set<ComponentName> started = new HashSet<>();
        private final Set<ServiceConnection> connections = new HashSet<>();
        private int startId;
        private double metresNorth;
        private int shot;
        private android.widget.Toast lastToast;
        /** The tasks on the app's background threads, counted, so that a wait knows when their work is done. */
        private final AtomicInteger ioTasks = new AtomicInteger();
        private final ExecutorService ioThreads = Executors.newCachedThreadPool();

        @Test
        public void launch() throws Exception {
            app = RuntimeEnvironment.getApplication();
            // the app's clock starts at today's date
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            AppPreferences.getInstance(app).putString(AppInfo.DOMAIN_KEY, System.getProperty("backend.url", "http://127.0.0.1:8900"));
            // the user allows what the app asks for, has GPS on, and has an account on each sign-in platform
            String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Scheduler io = Schedulers.from(task -> {
                ioTasks.incrementAndGet();
                ioThreads.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        ioTasks.decrementAndGet();
                    }
                });
            });
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
            ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
                Map<String, String> user = new HashMap<>();
                user.put("openid", "start-" + platform);
                user.put("uid", "start-" + platform);
                user.put("accessToken", "start");
                user.put("name", platform + "用户");
                UMShareAPI.setPlatformUser(platform, user);
            }
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                prepareService(new ComponentName(app, info.name));
            }
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(new ShadowActivity.IntentForResult(launch, -1, null));
            show("start");
            for (String step : System.getProperty("launcher.steps", "").split("\n")) {
                if (step.isEmpty()) {
                    continue;
                }
                String arg = step.substring(step.indexOf(':') + 1);
                if (stack.isEmpty() != step.equals("start")) {
                    throw new IllegalStateException(stack.isEmpty() ? "the app is closed: start opens it again" : "the app is open");
                }
                if (step.equals("start")) {
                    open(new ShadowActivity.IntentForResult(launch, -1, null));
                } else if (step.startsWith("type:")) {
                    String[] idAndText = arg.split("=", 2);
                    ((TextView) find(idAndText[0])).setText(idAndText[1]);
                } else if (step.startsWith("click:")) {
                    View view = find(arg);
                    if (view.isEnabled() && !covered(view, step)) {
                        view.performClick();
                    }
                } else if (step.startsWith("drag:")) {
                    String[] idAndDistance = arg.split("[=,]");
                    drag(find(idAndDistance[0]), Integer.parseInt(idAndDistance[1]), Integer.parseInt(idAndDistance[2]));
                } else if (step.startsWith("tap:")) {
                    tap(arg, false);
                } else if (step.startsWith("longtap:")) {
                    tap(arg, true);
                } else if (step.equals("back")) {
                    back();
                } else if (step.startsWith("pick:")) {
                    pick(new File(arg).getAbsoluteFile());
                } else if (step.startsWith("move:")) {
                    move(Integer.parseInt(arg));
                } else if (step.startsWith("sleep:")) {
                    sleep(Long.parseLong(arg) * 1000);
                } else if (step.startsWith("hold:")) {
                    View view = find(arg);
                    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                    sleep(2000);
                    view.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                } else if (step.equals("turn")) {
                    turn();
                } else if (step.equals("screenoff")) {
                    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
                } else if (step.equals("wait")) {
                    waitForWork();
                } else if (!step.equals("screen")) {
                    throw new IllegalArgumentException("unknown step " + step);
                }
                idle();
                if (stack.isEmpty()) {
                    System.out.println("== " + step + ": the app is closed");
                } else {
                    show(step);
                }
            }
        }

        Activity activity() {
            return stack.get(stack.size() - 1).get();
        }

        private View find(String idName) {
            Activity activity = activity();
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            View root = dialog() != null && id != 0 && dialog().findViewById(id) != null ? dialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
            // one the user sees or scrolls to: not one of a hidden tab, nor of a pager's page beside the one shown
            View view = id == 0 ? null : first(root, v -> v.getId() == id && !besidePage(v));
            if (view == null) {
                throw new IllegalArgumentException("no view #" + idName + " on the screen of " + activity.getClass().getSimpleName());
            }
            return view;
        }

        /** Whether the view is on a pager's page that lies outside the pager's visible area. */
        private static boolean besidePage(View view) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                View pager = (View) v.getParent();
                if (pager instanceof ViewPager && (v.getRight() <= pager.getScrollX() || v.getLeft() >= pager.getScrollX() + pager.getWidth())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Whether another view takes a press at the middle of the view's shown part, as the one on top there does on a
         * device; if so, the step says so.
         */
        private static boolean covered(View view, String step) {
            Rect shown = new Rect();
            View top = view.getGlobalVisibleRect(shown) ? onTop(view.getRootView(), shown.centerX(), shown.centerY()) : null;
            if (top == null || within(top, view) || within(view, top)) {
                return false;
            }
            System.out.println("  " + step + ": covered by " + top.getClass().getSimpleName() + idName(top));
            return true;
        }

        /** The topmost view that takes touches at the point of the window, as the views are drawn, or null. */
        private static View onTop(View view, int x, int y) {
            Rect rect = new Rect();
            if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
                return null;
            }
            for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
                View top = onTop(((ViewGroup) view).getChildAt(i), x, y);
                if (top != null) {
                    return top;
                }
            }
            return view.isClickable() || view.isLongClickable() ? view : null;
        }

        private static boolean within(View view, View group) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v == group) {
                    return true;
                }
            }
            return false;
        }

        /** Taps (or long-presses) the first visible view showing the text, or the row or control it is part of. */
        private void tap(String text, boolean longPress) {
            View root = dialog() != null ? dialog().getWindow().getDecorView() : activity().getWindow().getDecorView();
            View view = showing(root, text);
            if (view == null && (root = overflow(root)) != null) {
                view = showing(root, text);
            }
            if (view == null) {
                throw new IllegalArgumentException("nothing shows \"" + text + "\" on " + activity().getClass().getSimpleName());
            }
            if (covered(view, (longPress ? "longtap:" : "tap:") + text)) {
                return;
            }
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                ViewParent parent = v.getParent();
                if (longPress ? v.isLongClickable() : v.isClickable()) {
                    // a disabled control takes the touch and does nothing
                    if (!v.isEnabled()) {
                        return;
                    }
                    if (longPress) {
                        v.performLongClick();
                    } else {
                        v.performClick();
                    }
                    return;
                }
                if (parent instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int position = list.getPositionForView(v);
                    if (longPress) {
                        if (list.getOnItemLongClickListener() != null) {
                            list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                        }
                    } else {
                        list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    }
                    return;
                }
            }
            throw new IllegalArgumentException("\"" + text + "\" cannot be tapped");
        }

        /** The text itself before a text holding it, on the screen before scrolled or paged away. */
        private static View showing(View root, String text) {
            View view = null;
            for (int i = 0; i < 4 && view == null; i++) {
                boolean exactly = i % 2 == 0, onScreen = i < 2;
                view = first(root, v -> v instanceof TextView && (!onScreen || v.getGlobalVisibleRect(new Rect()))
                        && (exactly ? ((TextView) v).getText().toString().equals(text) : ((TextView) v).getText().toString().contains(text)));
            }
            return view;
        }

        /** The first shown view of the tree that matches. */
        private static View first(View view, Predicate<View> match) {
            if (!view.isShown()) {
                return null;
            }
            if (match.test(view)) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** Opens the ⋮ menu of the screen's title bar, as a user does to reach its other items: the menu's window, or null. */
        private View overflow(View root) {
            if (first(root, v -> v instanceof Toolbar && ((Toolbar) v).showOverflowMenu()) == null) {
                return null;
            }
            idle();
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
            return windows.get(windows.size() - 1);
        }

        /**
         * Drags across the view's middle by dx, dy, through its window, so that its own touch handling runs; the display
         * draws a frame every 16 ms meanwhile and for half a second after, so that the animations the drag starts end.
         */
        private void drag(View view, int dx, int dy) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + (view.getWidth() - dx) / 2f;
            float y = at[1] + (view.getHeight() - dy) / 2f;
            View root = view.getRootView();
            Window.Callback window = dialog() != null && root == dialog().getWindow().getDecorView() ? dialog() : activity();
            Canvas display = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            ShadowView.setUseRealViewAnimations(true);
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i < 40; i++) {
                if (i <= 11) {
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
                    float part = Math.min(i, 10) / 10f;
                    window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * part, y + dy * part, 0));
                }
                sleep(16);
                if (root.isAttachedToWindow()) {
                    ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                    root.draw(display);
                }
            }
            ShadowView.setUseRealViewAnimations(false);
        }

        /** Turns the phone: the screen on top is rebuilt as Android rebuilds it, in the other orientation, from its saved state. */
        private void turn() {
            boolean landscape = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            RuntimeEnvironment.setQualifiers(landscape ? "+port" : "+land");
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            ShadowActivity.IntentForResult request = openedBy.remove(top.get());
            top.configurationChange().visible();
            openedBy.put(top.get(), request);
        }

        /** Back as the system presses it: another app's screen first, a dialog, then the screen and the one below. */
        private void back() throws Exception {
            if (outside != null) {
                answerOutside(Activity.RESULT_CANCELED, null);
            } else if (dialog() != null) {
                dialog().onBackPressed();
            } else {
                activity().onBackPressed();
            }
            idle();
            moveOn();
        }

        /** Answers the picture request the app made with the file, as the gallery does. */
        private void pick(File file) throws Exception {
            moveOn();
            if (outside == null) {
                throw new IllegalStateException("the app asked for no picture");
            }
            answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }

        private void answerOutside(int resultCode, Intent data) {
            if (outside.requestCode >= 0) {
                shadowOf(outsideFrom).callOnActivityResult(outside.requestCode, resultCode, data);
            }
            outside = null;
        }

        /** GPS fixes northwards, one every 10 m and 3 s (a 5'00" pace). */
        private void move(int metres) {
            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            for (int i = 0; i < metres / 10; i++) {
                metresNorth += 10;
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(39.9 + metresNorth / 111195.0);
                location.setLongitude(116.4);
                location.setAccuracy(5);
                location.setTime(SystemClock.uptimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(locationManager).simulateLocation(location);
                sleep(3000);
            }
        }

        /** Lets the time pass on the app's clock, running what falls due on the way. */
        private void sleep(long millis) {
            long end = SystemClock.uptimeMillis() + millis;
            idle();
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            while (!next.isZero() && next.toMillis() <= end) {
                SystemClock.setCurrentTimeMillis(next.toMillis());
                idle();
                next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            }
            SystemClock.setCurrentTimeMillis(end);
            idle();
        }

        /** Runs the main looper's due tasks one by one; after each, the services the app asked for. */
        private void idle() {
            Looper main = Looper.getMainLooper();
            services();
            while (!shadowOf(main).isIdle()) {
                shadowOf(main).runOneTask();
                services();
            }
        }

        /** Runs the app's pending work and lets background work finish; goes on to a screen the app opened or closed, and lets its first loads finish. */
        private void waitForWork() throws Exception {
            long end = System.currentTimeMillis() + 8000;
            boolean moved = false;
            while (System.currentTimeMillis() < end) {
                idle();
                moved |= moveOn();
                // the background threads first: what they hand the main thread is queued before they are done
                if (moved && ioTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
                Thread.sleep(50);
            }
        }

        /** Opens the screens the app started and closes those it finished; true if the screen changed. */
        boolean moveOn() throws Exception {
            boolean moved = false;
            // a screen that finishes as it opens one of the app's is covered by it and then closed,
            // so the screen below it does not come back in between
            ActivityController<? extends Activity> opener = null;
            ShadowActivity.IntentForResult started = shadowOf(app).peekNextStartedActivityForResult();
            if (!stack.isEmpty() && activity().isFinishing() && started != null && ownScreen(started.intent) != null) {
                opener = stack.get(stack.size() - 1);
            }
            while (opener == null && !stack.isEmpty() && activity().isFinishing()) {
                close();
                moved = true;
            }
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                ResolveInfo target = ownScreen(next.intent);
                if (target == null) {
                    // another app (the gallery, a store, a share sheet): it stays open until pick: or back
                    outside = next;
                    outsideFrom = stack.isEmpty() ? null : activity();
                    System.out.println("  the app asks another app: " + next.intent);
                    continue;
                }
                next.intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
                open(next);
                moved = true;
            }
            if (opener != null && stack.remove(opener)) {
                openedBy.remove(opener.get());
                opener.destroy();
            }
            return moved;
        }

        /** The app's own screen the intent opens, or null when another app answers it. */
        private ResolveInfo ownScreen(Intent intent) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            return target != null && app.getPackageName().equals(target.activityInfo.packageName) ? target : null;
        }

        @SuppressWarnings("unchecked")
        void open(ShadowActivity.IntentForResult request) throws Exception {
            Intent intent = request.intent;
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                closeDownTo(0);
            }
            if (!stack.isEmpty() && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE && activity().getClass().getName().equals(info.name)) {
                // the screen on top is brought back: it gets the new intent
                stack.get(stack.size() - 1).pause().newIntent(intent).resume();
                return;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            openedBy.put(controller.get(), request);
            controller.setup();
            if (below != null) {
                below.stop();
            }
        }

        /** Finishes and closes the top screens until as many as given are left, as a cleared task: no results, none comes back on the way. */
        private void closeDownTo(int size) {
            for (boolean shown = true; stack.size() > size; shown = false) {
                ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
                openedBy.remove(top.get());
                top.get().finish();
                if (shown) {
                    top.pause().stop();
                }
                top.destroy();
            }
        }

        /** Closes the top screen; the one below gets its result and comes back. */
        private void close() {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            ShadowActivity.IntentForResult request = openedBy.remove(top.get());
            top.pause();
            if (!stack.isEmpty()) {
                if (request != null && request.requestCode >= 0) {
                    shadowOf(activity()).callOnActivityResult(request.requestCode, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
                }
                stack.get(stack.size() - 1).restart().resume();
            }
            top.stop().destroy();
        }

        /** A service of the app: Robolectric hands its binder over when the app binds, so it is taken first. */
        private void prepareService(ComponentName name) throws Exception {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name.getClassName());
            Intent intent = new Intent().setComponent(name);
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent);
            shadowOf(app).setComponentNameAndServiceForBindService(name, controller.get().onBind(intent));
            services.put(name, controller);
        }

        /** Creates a service the app starts or binds, starts it, and destroys it once stopped and unbound. */
        private void services() {
            int binds = 0;
            List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
            for (ServiceConnection connection : bound) {
                if (connections.add(connection)) {
                    binds++;
                }
            }
            connections.retainAll(bound);
            Intent intent;
            // Robolectric lists a bind among the started services too
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                ComponentName name = intent.getComponent();
                if (!services.containsKey(name)) {
                    continue;
                }
                if (created.add(name)) {
                    services.get(name).create();
                }
                if (binds > 0) {
                    binds--;
                } else {
                    started.add(name);
                    services.get(name).withIntent(intent).startCommand(0, ++startId);
                }
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                started.remove(intent.getComponent());
            }
            for (ComponentName name : new ArrayList<>(created)) {
                if (!started.contains(name) && connections.isEmpty()) {
                    services.get(name).destroy();
                    created.remove(name);
                    try {
                        prepareService(name);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }

        private void show(String step) throws Exception {
            Activity activity = activity();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + step + ": " + activity.getClass().getSimpleName());
            if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
                lastToast = ShadowToast.getLatestToast();
                System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
            dump(root, "  ");
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = dialog();
            if (dialog != null) {
                System.out.println("  dialog");
                View decor = dialog.getWindow().getDecorView();
                dump(decor, "    ");
                // drawn where its window sits, over the dimmed screen
                WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
                if ((attrs.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (attrs.dimAmount * 255), 0, 0, 0));
                }
                Rect frame = new Rect();
                Gravity.apply(attrs.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : attrs.gravity, decor.getWidth(), decor.getHeight(),
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), frame);
                canvas.translate(frame.left, frame.top);
                decor.draw(canvas);
            }
            File out = new File("target/screenshots/step" + (shot++) + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("   screenshot " + out.getPath());
        }

        /** The dialog the current screen shows over itself, if any. */
        private Dialog dialog() {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Context owner = shown.get(i).getContext();
                while (!(owner instanceof Activity) && owner instanceof ContextWrapper && ((ContextWrapper) owner).getBaseContext() != null) {
                    owner = ((ContextWrapper) owner).getBaseContext();
                }
                if (shown.get(i).isShowing() && (owner == activity() || !(owner instanceof Activity))) {
                    return shown.get(i);
                }
            }
            return null;
        }

        private static void dump(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + idName(view) + text);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    dump(group.getChildAt(i), indent + "  ");
                }
            }
        }

        private static String idName(View view) {
            return view.getId() == View.NO_ID || (view.getId() >>> 24 != 0x7f && view.getId() >>> 24 != 0x01) ? ""
                    : " #" + (view.getId() >>> 24 == 0x01 ? "android:" : "") + view.getResources().getResourceEntryName(view.getId());
        }
    }

    /** Back closes a screen through its own finish(), where it sets its result, as Android's Activity.onBackPressed does. */
    @Implements(Activity.class)
    public static class BackPress extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        protected void onBackPressed() {
            activity.finish();
        }
    }
}
