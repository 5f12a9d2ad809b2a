/*
 * Drives the running feature end to end under Robolectric, against the fake backend that
 * BackendRule starts for each test. Most tests build a RunService, bind it to the run page with
 * startRun, then feed it synthetic GPS fixes through the shadow LocationManager while idling the
 * main looper, so the clock and the fixes move in step. Results are then checked in four places:
 * the run, result and lock screens, the backend's RunningRoutes store, and the local ObjectBox and
 * AppDatabase stores. The fields metresNorth and fixTime carry over between runNorth calls, so
 * later fixes continue the same track.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import backend.RunningRoutes;
import backend.SocialRoutes;
import backend.Store;
import com.lormevio.sports.fitness.activity.ActionAndRunShareActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.LockScreenActivity;
import com.lormevio.sports.fitness.activity.RunFinishActivity;
import com.lormevio.sports.fitness.activity.RunSettingActivity;
import com.lormevio.sports.fitness.activity.RuningActivity;
import com.lormevio.sports.fitness.service.RunService;
import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.objectBox.RunGPSDbModel;
import com.pelrorex.tryfits.common.data.objectBox.RunSensorDbModel;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.presenter.DataSyncManager;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import io.objectbox.BoxStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The run service reads the wall clock; instrumenting it lets the clock follow the idled looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lormevio.sports.fitness.service")
public class RunningTest {
    /**
     * Each test gets a fresh fake backend, and its signIn stores a session for the app's requests
     * to use.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Shared by setUp and the tests to grant permissions, send broadcasts and read the activities
     * started from application scope.
     */
    private Application app;
    /**
     * Fixes are injected through this manager's shadow, and setUp enables its GPS provider.
     */
    private LocationManager locationManager;
    /**
     * Set by startRun or built directly in the sensor tests, so tests can call startRun, stopRun
     * and getSplits on the same instance the page is bound to.
     */
    private RunService service;
    /**
     * Distance north of the start point, summed over all runNorth calls in one test.
     */
    private double metresNorth;
    /**
     * Epoch milliseconds stamped on each fix, moved on 3000 per fix so fix times keep rising
     * across calls.
     */
    private long fixTime = 1000000L;

    /**
     * Runs before each test. Without the location permissions and an enabled GPS provider, the run
     * page takes the ask-to-enable path that withGpsOffStartAsksToTurnItOn tests.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // sounds last an hour, so the looping alarm never comes round again during a test
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /**
     * Advances the paused main looper's clock by the given seconds and runs every task that falls
     * due, including the service's timers.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Reads a TextView's current text as a String; it throws ClassCastException if the id is not a
     * TextView.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Parses "hh:mm:ss" into seconds, for example "00:02:30" gives 0 + 120 + 30 = 150; a string
     * with fewer than three parts throws.
     */
    private static int seconds(String hms) {
        String[] parts = hms.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /** The run page after start, the countdown and the service's start. */
    private RuningActivity startRun() {
        // The service must exist before the page binds. Registering its binder makes the page's
        // bindService reach this same instance rather than a new one.
        service = Robolectric.buildService(RunService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunService.class), service.onBind(null));
        RuningActivity page = Robolectric.buildActivity(RuningActivity.class).setup().get();
        // The start button begins the countdown; the five idled seconds let it run out and the
        // service start.
        page.findViewById(R.id.startBt).performClick();
        idle(5);
        return page;
    }

    /** GPS fixes northwards, one every 10 m and 3 s (a 5′00″ pace). */
    private void runNorth(int metres) {
        // One fix per 10 m, so 500 m sends 50 fixes and idles 150 s in all.
        for (int i = 0; i < metres / 10; i++) {
            metresNorth += 10;
            fixTime += 3000;
            Location location = new Location(LocationManager.GPS_PROVIDER);
            // A degree of latitude is about 111195 m on the mean Earth sphere, so 10 m north adds
            // 10 / 111195 degrees.
            location.setLatitude(39.9 + metresNorth / 111195.0);
            location.setLongitude(116.4);
            // Accuracy 5 m keeps each fix usable; compare the 80 m fixes in the step counter test.
            location.setAccuracy(5);
            location.setTime(fixTime);
            // Stamped with the current elapsed time so the fix looks fresh to the service.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
            idle(3);
        }
    }

    /**
     * Sends only ACTION_DOWN, never UP, then idles 2 s, so the end button sees a press held for
     * two seconds.
     */
    private static void holdToEnd(View end) {
        end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(2);
    }

    /**
     * Checks the run tab's totals, pull-to-refresh, the start button and the opening of a stored
     * run's detail.
     */
    @Test
    public void runTabShowsTheRunsStartsARunAndOpensAStoredRun() throws Exception {
        Store.User user = backend.signIn("13900000031", "secret1");
        // The stored run gives a worked example: 3250 m in 1170 s is 3.25 km at 1170 / 3.25 = 360
        // s per km, shown as 6′00″, and a clock of 19:30.
        RunCreateModel earlier = new RunCreateModel();
        earlier.setStartTime(1700000000000L);
        earlier.setDistance(3250);
        earlier.setDuration(1170);
        earlier.setCalorie(210);
        earlier.setSplits(new ArrayList<RunSplitModel>());
        backend.server.area(RunningRoutes.class).add(user, earlier);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RadioGroup tabs = home.findViewById(R.id.home_tabs);
        // Selects the tab whose label matches, so the test does not depend on the tab's position.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("跑步".contentEquals(((RadioButton) tabs.getChildAt(i)).getText())) {
                tabs.check(tabs.getChildAt(i).getId());
            }
        }
        BackendRule.waitFor(() -> home.findViewById(R.id.run_total_distance) != null);
        assertEquals("3.25", text(home, R.id.run_total_distance));
        assertEquals("共 1 次", text(home, R.id.run_total_count));
        assertEquals("3.25 公里", text(home, R.id.run_record_distance));

        // a pull on the list: what SwipeRefreshLayout calls once the spinner is pulled far enough
        String id = backend.server.area(RunningRoutes.class).add(user, earlier).getId();
        // The refresh listener is held in a private field, so reflection reads it and calls
        // onRefresh directly, with no gesture needed.
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(home.findViewById(R.id.swipe_refresh))).onRefresh();
        // Two copies of the 3250 m run make 6500 m, shown as 6.50.
        BackendRule.waitFor(() -> "共 2 次".equals(text(home, R.id.run_total_count)));
        assertEquals("6.50", text(home, R.id.run_total_distance));

        home.findViewById(R.id.run_start).performClick();
        assertEquals(RuningActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ((View) home.findViewById(R.id.run_record_date).getParent()).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        RunFinishActivity page = Robolectric.buildActivity(RunFinishActivity.class, detail).setup().get();
        BackendRule.waitFor(() -> "3.25".equals(text(page, R.id.distanceTv)));
        assertEquals("6′00″", text(page, R.id.kmTimeTv));
        assertEquals("19:30", text(page, R.id.durationTv));
        assertEquals("210", text(page, R.id.caloriesTv));
        assertEquals(id, detail.getStringExtra("runId"));
    }

    /**
     * Covers pause, moving while paused, resume and a held end, then the saved record, the result
     * screen and the sharing card.
     */
    @Test
    public void aOneKilometreRunWithAPauseIsShownAndUploaded() throws Exception {
        backend.signIn("13900000032", "secret1");
        RuningActivity page = startRun();
        runNorth(500);
        // 50 fixes idle 150 s, so the clock reads about 00:02:30; the assertion message shows the
        // actual text if it fails.
        assertTrue(text(page, R.id.durationTv), text(page, R.id.durationTv).startsWith("00:02:3"));
        assertEquals("0.48", text(page, R.id.distanceTv));

        page.findViewById(R.id.puaseBV).performClick();
        BackendRule.waitFor(() -> page.findViewById(R.id.pauseHeadLL).getVisibility() == View.VISIBLE);
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        // These 100 m fall while paused; the tolerances below assume they add neither distance nor
        // time.
        runNorth(100);
        page.findViewById(R.id.restartBV).performClick();
        runNorth(500);
        page.findViewById(R.id.puaseBV).performClick();
        holdToEnd(page.findViewById(R.id.endRV));

        assertTrue(page.isFinishing());
        Intent finish = shadowOf(page).getNextStartedActivity();
        assertEquals(RunFinishActivity.class.getName(), finish.getComponent().getClassName());
        RunFinishActivity result = Robolectric.buildActivity(RunFinishActivity.class, finish).setup().get();
        RunningRoutes runs = backend.server.area(RunningRoutes.class);
        BackendRule.waitFor(() -> runs.runs.size() == 1);
        RunDetailModel stored = runs.runs.get(0);
        // Two 500 m legs give about 1000 m. The ±20 m band allows for the distance the service
        // leaves out at the ends of its splits.
        assertEquals(970, stored.getDistance(), 20);
        // One split before the pause and one after. The first holds the 50 fixes of the first leg.
        assertEquals(2, stored.getSplits().size());
        assertEquals(50, stored.getSplits().get(0).getTraceLocations().size());
        // Two legs of 150 s each make 300 s; the 30 s spent paused are not counted.
        assertEquals(300, stored.getDuration(), 6);
        assertEquals(RunFinishActivity.formatKm(stored.getDistance()), text(result, R.id.distanceTv));
        assertNotNull(((ImageView) result.findViewById(R.id.trackIv)).getDrawable());
        assertEquals(RunFinishActivity.formatPace(stored.getDuration(), stored.getDistance()), text(result, R.id.kmTimeTv));
        // Builds the expected "00:mm:ss" from the stored seconds, for example 300 gives
        // "00:05:00".
        assertEquals(String.format("00:%02d:%02d", stored.getDuration() / 60, stored.getDuration() % 60), text(result, R.id.durationTv));
        BackendRule.waitFor(() -> "跑步记录已保存".equals(ShadowToast.getTextOfLatestToast()));

        result.findViewById(R.id.shareTv).performClick();
        SocialRoutes social = backend.server.area(SocialRoutes.class);
        // Sharing waits on a network call, so the test polls until an activity has been started.
        BackendRule.waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        Intent card = shadowOf(result).getNextStartedActivity();
        assertEquals(ActionAndRunShareActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(text(result, R.id.distanceTv), card.getStringExtra(ActionAndRunShareActivity.distanceStrTagKey));
        assertTrue(card.getByteArrayExtra(ActionAndRunShareActivity.mapBytesTagKey).length > 0);
        ActionAndRunShareActivity cardPage = Robolectric.buildActivity(ActionAndRunShareActivity.class, card).setup().get();
        assertEquals(text(result, R.id.distanceTv), text(cardPage, R.id.acontentTv));
        // The moment posted to the backend reads like the result screen's distance and duration
        // fields.
        assertEquals("我跑了" + text(result, R.id.distanceTv) + "公里，用时" + text(result, R.id.durationTv), social.moments.get(0).content);
        assertNotNull(social.moments.get(0).img);
    }
    /**
     * Turning the screen off mid-run must open the lock screen with the same figures and a running
     * clock. An upward swipe first fades the panel, then closes it.
     */
    @Test
    public void screenOffOpensTheLockScreenWithTheRunAndAnUpwardSwipeClosesIt() {
        RuningActivity page = startRun();
        runNorth(200);
        // The screen-off broadcast goes to the application, so the lock screen is started from
        // application scope.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());

        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class, lock).setup();
        LockScreenActivity panel = controller.get();
        idle(1);
        assertEquals(text(page, R.id.distanceTv), text(panel, R.id.distanceTv));
        assertEquals(text(page, R.id.durationTv), text(panel, R.id.durationTv));
        assertEquals(text(page, R.id.caloriesTv), text(panel, R.id.caloriesTv));
        // The pause view is hidden while the run is going.
        assertEquals(View.GONE, panel.findViewById(R.id.pauseView).getVisibility());
        String shown = text(panel, R.id.durationTv);
        idle(2);
        // Two more idled seconds must move the lock screen's own clock forward.
        assertTrue(seconds(text(panel, R.id.durationTv)) > seconds(shown));

        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 900, 0));
        // A 150 px upward drag, from 900 to 750, leaves the root view at half opacity.
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 750, 0));
        assertEquals(0.5f, panel.findViewById(R.id.rootView).getAlpha(), 0.01f);
        // Dragging 400 px in all closes the lock screen.
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 500, 0));
        assertTrue(panel.isFinishing());
    }

    /**
     * With GPS disabled, start must not begin a run. It asks to enable GPS, sends the user to the
     * location settings, and leaves the start screen showing.
     */
    @Test
    public void withGpsOffStartAsksToTurnItOn() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RuningActivity page = Robolectric.buildActivity(RuningActivity.class).setup().get();
        page.findViewById(R.id.startBt).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要开启GPS定位方式才可以绘制轨迹。", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(5);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, page.findViewById(R.id.startRunRootView).getVisibility());
    }

    /**
     * A 60 m run (6 fixes) falls under the 100 m minimum. Confirming the dialog closes the page
     * with no result screen and no upload.
     */
    @Test
    public void aRunUnder100MetresIsNotKept() {
        backend.signIn("13900000033", "secret1");
        RuningActivity page = startRun();
        runNorth(60);
        page.findViewById(R.id.puaseBV).performClick();
        holdToEnd(page.findViewById(R.id.endRV));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("跑步距离过短，无法生成记录", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(backend.server.area(RunningRoutes.class).runs.isEmpty());
    }

    /**
     * Cancelling the too-short dialog resumes the run. Time spent paused before the end press
     * stays out of the clock, and the result screen gets the duration the page last showed.
     */
    @Test
    public void cancelOnTheTooShortDialogGoesOnWithTheRun() {
        RuningActivity page = startRun();
        runNorth(60);
        page.findViewById(R.id.puaseBV).performClick();
        // paused a while before 结束: the pause is not counted
        idle(20);
        holdToEnd(page.findViewById(R.id.endRV));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        int before = seconds(text(page, R.id.durationTv));
        // 10 fixes idle 30 s, so the clock should rise by 30 ±2 s.
        runNorth(100);
        assertEquals(before + 30, seconds(text(page, R.id.durationTv)), 2);

        page.findViewById(R.id.puaseBV).performClick();
        // The clock read while paused is the figure the saved duration must match.
        int clock = seconds(text(page, R.id.durationTv));
        holdToEnd(page.findViewById(R.id.endRV));
        // the saved duration is the service's splits
        assertEquals(clock, seconds(shadowOf(page).getNextStartedActivity().getStringExtra("duration")), 2);
    }

    /**
     * A home screen stopped before a run and restarted after it must reload the run tab and show
     * the new run.
     */
    @Test
    public void theRunTabShowsARunJustEndedWhenHomeIsBack() throws Exception {
        backend.signIn("13900000035", "secret1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ((RadioGroup) home.findViewById(R.id.home_tabs)).check(R.id.home_tab_3);
        BackendRule.waitFor(() -> home.findViewById(R.id.run_total_count) != null);
        assertEquals("共 0 次", text(home, R.id.run_total_count));
        // Stopping home lets restart().resume() later run its lifecycle callbacks, which are meant
        // to trigger the refresh.
        controller.pause().stop();

        RuningActivity page = startRun();
        runNorth(150);
        page.findViewById(R.id.puaseBV).performClick();
        holdToEnd(page.findViewById(R.id.endRV));
        RunFinishActivity result = Robolectric.buildActivity(RunFinishActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        BackendRule.waitFor(() -> "跑步记录已保存".equals(ShadowToast.getTextOfLatestToast()));
        controller.restart().resume();
        BackendRule.waitFor(() -> "共 1 次".equals(text(home, R.id.run_total_count)));
        assertEquals(text(result, R.id.distanceTv), text(home, R.id.run_total_distance));
    }

    /**
     * Motion sensor events are stored in ObjectBox together with the fixes taken while they
     * arrive. The service is built without a start command and driven directly.
     */
    @Test
    public void motionSensorRecordsAreStoredWithTheirFixes() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor[] motion = {ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE), ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION),
                ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)};
        for (Sensor sensor : motion) {
            shadowOf(sensors).addSensor(sensor);
        }
        // Sensors are registered before create() so the service finds them when it looks them up.
        service = Robolectric.buildService(RunService.class).create().get();
        service.startRun();
        // Each runNorth(10) sends one fix, so two calls should leave 2 GPS rows.
        runNorth(10);
        // a batch is handed on once 51 records have been built
        for (int i = 0; i < 52; i++) {
            for (Sensor sensor : motion) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                        .setTimestamp(i * 50000000L).setValues(new float[]{i, 0, 9.8f}).build());
            }
        }
        runNorth(10);
        // Stopping the run writes out the stored records before the boxes are read.
        service.stopRun();
        BoxStore store = ((CommonApplication) app).getBoxStore();
        assertEquals(2, store.boxFor(RunGPSDbModel.class).getAll().size());
        List<RunSensorDbModel> records = store.boxFor(RunSensorDbModel.class).getAll();
        assertEquals(51, records.size());
        assertEquals(2, records.get(0).getSensorId());
    }

    /**
     * With only inexact fixes, the distance must come from the step counter. The listener captures
     * the last distance the service reports.
     */
    @Test
    public void withoutUsableFixesTheStepCounterGivesTheDistance() {
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(stepCounter);
        service = Robolectric.buildService(RunService.class).create().get();
        // A one-element array lets the anonymous listener write a value the test can read
        // afterwards.
        final float[] heard = {0};
        service.addDistanceListener(new RunService.DistanceListener() {
            @Override
            public void onDistanceChanged(float distance) {
                heard[0] = distance;
            }
        });
        service.startRun();
        // 100 steps since boot, then 10 more before each fix; fixes too inexact to use count steps from the sixth on
        for (int i = 0; i <= 6; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepCounter)
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[]{100 + i * 10}).build());
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(39.9);
            location.setLongitude(116.4);
            // 80 m accuracy is too inexact for the fix to be used as distance.
            location.setAccuracy(80);
            location.setTime(fixTime += 3000);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
            idle(3);
        }
        // 160 steps are 140 m, the first 100 were 87 m
        assertEquals(53, heard[0], 0.01);
        service.stopRun();
        // The split's step list should hold 4 entries, the last with the final count of 160.
        assertEquals(4, service.getSplits().get(0).getStepList().size());
        assertEquals(160, service.getSplits().get(0).getStepList().get(3).getCount());
    }

    /**
     * With the backend unreachable, a finished run is saved to the local AppDatabase and a toast
     * reports it. A later sync uploads it and empties the local table.
     */
    @Test
    public void aRunFinishedOfflineIsKeptAndUploadedLater() throws Exception {
        backend.signIn("13900000034", "secret1");
        RunSplitModel split = new RunSplitModel();
        split.setStartLongTime(1700000000000L);
        split.setEndLongTime(1700000600000L);
        split.setDistance(2000);
        split.setTraceLocations(new ArrayList<>());
        ArrayList<RunSplitModel> splits = new ArrayList<>();
        splits.add(split);
        // The configured domain is saved so it can be restored after the offline part.
        String domain = AppPreferences.getInstance(app).getString(AppInfo.DOMAIN_KEY, null);
        // Port 1 on localhost does not accept connections, so the upload fails and the run is kept
        // locally.
        AppPreferences.getInstance(app).putString(AppInfo.DOMAIN_KEY, "http://127.0.0.1:1");

        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RunFinishActivity.launch(host, splits, "2.00", "5′00″", "00:10:00", "150", 2000);
        // Building the result screen from the launch intent triggers the save.
        Robolectric.buildActivity(RunFinishActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        BackendRule.waitFor(() -> AppDatabase.getInstance(app).getRunRecords().size() == 1);
        assertEquals("跑步记录已存在本机，联网后上传", ShadowToast.getTextOfLatestToast());

        AppPreferences.getInstance(app).putString(AppInfo.DOMAIN_KEY, domain);
        // Sync runs against the restored domain; the test waits until the local table is empty.
        new DataSyncManager(app).uploadRunRecords();
        RunningRoutes runs = backend.server.area(RunningRoutes.class);
        BackendRule.waitFor(() -> AppDatabase.getInstance(app).getRunRecords().isEmpty());
        assertEquals(1, runs.runs.size());
        // 1700000600000 − 1700000000000 ms is 600 s, the split's span; the calorie value is the
        // "150" passed to launch.
        assertEquals(600, runs.runs.get(0).getDuration());
        assertEquals(150, runs.runs.get(0).getCalorie());
    }

    /**
     * The run settings screen shows its explanatory text and opens this app's details page in
     * system settings.
     */
    @Test
    public void runSettingsExplainAndOpenTheAppSettings() {
        RunSettingActivity page = Robolectric.buildActivity(RunSettingActivity.class).setup().get();
        assertTrue(text(page, R.id.methodTv).contains("电池"));
        page.findViewById(R.id.qksetting).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
