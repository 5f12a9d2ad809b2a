/*
 * Drives the home screen end to end under Robolectric against the in-process test server that
 * BackendRule supplies. Each test seeds server or local data, builds HomeActivity, then polls with
 * BackendRule.waitFor until the screen or the backend shows the expected result. Dialog helpers
 * find prompts through ShadowDialog. Two tests swap the RxJava io scheduler for a trampoline while
 * an activity is set up or recreated, so its background work finishes inside that call. Each swap
 * is undone with RxJavaPlugins.reset in a finally block, so later activities use the normal
 * scheduler again.
 */
package com.lormevio.sports.fitness;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.SearchActivity;
import com.lormevio.sports.fitness.fragments.ButterKnifeFragment;
import com.lormevio.sports.fitness.fragments.HomeUserMeFragment;
import com.pelrorex.tryfits.common.data.eventData.HomeIndexData;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.PrefUtils;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import backend.CoursesRoutes;
import backend.RunningRoutes;
import backend.SocialRoutes;
import backend.Store;
import backend.TeamsRoutes;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Polls until the most recent dialog exists and is showing, then returns it cast to
     * AlertDialog; a showing dialog of another type would make the cast throw.
     */
    private static AlertDialog waitForDialog() throws Exception {
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Searches every dialog shown so far, not just the latest, so the prompt is found even when
     * another dialog opened after it. When several showing AlertDialogs carry the same message,
     * the last one in the shown list wins, because each match overwrites found[0].
     */
    private static AlertDialog dialogSaying(String message) throws Exception {
        // A one-slot array lets the lambda hand its result out, since a captured local must be
        // effectively final.
        AlertDialog[] found = new AlertDialog[1];
        BackendRule.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing() && message.equals(message((AlertDialog) dialog))) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Builds one finished plan training as JSON whose finishTime is startTime plus 600000 ms. For
     * "1700000000000" that gives 1700000600000, a ten-minute session. startTime is spliced in
     * unquoted, so it must be a numeric string or parseLong throws.
     */
    private static JsonObject training(String startTime) {
        return JsonParser.parseString("{\"planId\":\"p1\",\"lessonId\":\"l1\",\"startTime\":" + startTime
                + ",\"finishTime\":" + (Long.parseLong(startTime) + 600000) + "}").getAsJsonObject();
    }

    @Test
    public void homeSyncKeepsTheLessonSummaryUploadsRunsAndShowsAchievementAndBindPrompts() throws Exception {
        Store.User user = backend.signIn("13700000001", "p");
        CoursesRoutes courses = backend.server.area(CoursesRoutes.class);
        // The server holds this single ten-minute session for the user; the lesson summary check
        // below expects time 10, count 1 and calorie 180 after the sync.
        courses.trainings.put(user.id, new ArrayList<>(Collections.singletonList(training("1700000000000"))));
        RunCreateModel run = new RunCreateModel();
        run.setDistance(3200);
        // A local run record not yet uploaded; the test treats the local run table becoming empty
        // as the sign that home has sent it.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).saveRunRecord(run);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Only after the local table is empty do the server's run list and owner map hold the run,
        // so the assertions below must come after this wait.
        BackendRule.waitFor(() -> AppDatabase.getInstance(home).getRunRecords().isEmpty());
        RunningRoutes runs = backend.server.area(RunningRoutes.class);
        assertEquals(3200, runs.runs.get(0).getDistance());
        assertEquals(user.id, runs.owners.get(runs.runs.get(0).getId()));
        assertEquals(user.id, AppPreferences.getInstance(home).getString(AppInfo.USER_ID_KEY, null));
        BackendRule.waitFor(() -> {
            try (Cursor lesson = AppDatabase.getInstance(home).getReadableDatabase().rawQuery("SELECT time, count, calorie FROM user_lesson", null)) {
                return lesson.moveToFirst() && lesson.getInt(0) == 10 && lesson.getInt(1) == 1 && lesson.getFloat(2) == 180f;
            }
        });

        // Confirming the achievement prompt must make the server record achievement t1 as shown
        // for this user.
        dialogSaying(home.getString(R.string.home_achievement_message, "初次训练", "完成 1 次训练"))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.waitFor(() -> courses.shownAchievements.get(user.id).contains("t1"));
        Map<String, String> weChatUser = new HashMap<>();
        weChatUser.put("openid", "wx-7");
        // The WeChat platform user is set before the bind prompt is confirmed, so the
        // authorisation started by confirming returns this openid; the server then stores it under
        // key 7 as 7:wx-7.
        UMShareAPI.setPlatformUser(SHARE_MEDIA.WEIXIN, weChatUser);
        dialogSaying(home.getString(R.string.home_bind_message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.waitFor(() -> "7:wx-7".equals(user.sns.get("7")));
    }

    @Test
    public void aWeChatAccountBoundToAnotherUserIsRefusedWithTheServersMessage() throws Exception {
        // Another account already holds openid wx-8 under key 7, so the bind below must fail, and
        // the server's refusal text is expected as the latest toast.
        backend.server.store.addUser("13700000008", "p", "别人").sns.put("7", "7:wx-8");
        backend.signIn("13700000007", "p");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Map<String, String> weChatUser = new HashMap<>();
        weChatUser.put("openid", "wx-8");
        UMShareAPI.setPlatformUser(SHARE_MEDIA.WEIXIN, weChatUser);
        dialogSaying(home.getString(R.string.home_bind_message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.waitFor(() -> "该账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void keptPlanTrainingsAreUploadedAndThenForgotten() throws Exception {
        Store.User user = backend.signIn("13700000002", "p");
        // The same training JSON, mapped onto a PlanTrains row, stands for a training kept
        // locally; home uploads it and then deletes the row, so an empty table means the upload
        // finished.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication())
                .updatePlanTrains(new Gson().fromJson(training("1700000000000"), PlanTrains.class));
        Robolectric.buildActivity(HomeActivity.class).setup();
        BackendRule.waitFor(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getPlanTrains().isEmpty());
        assertEquals("l1", backend.server.area(CoursesRoutes.class).trainings.get(user.id).get(0).get("lessonId").getAsString());
    }

    /**
     * Stores update info as if it had been fetched from the server. For example, saveUpdate(5,
     * true) stores {"versioncode":5,"isForce":true}.
     */
    private static void saveUpdate(int versionCode, boolean force) {
        PrefUtils.saveUpdateInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"versioncode\":" + versionCode + ",\"isForce\":" + force + "}", UpdateInfoResponse.class));
    }

    @Test
    public void updatePromptShowsOnceADayAndAForcedOneClosesHome() throws Exception {
        // The installed build's version code; offering installed + 1 makes an update available,
        // while offering installed itself does not.
        int installed = FontUtils.getVersionCode(RuntimeEnvironment.getApplication());
        saveUpdate(installed + 1, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.home_update_message), message(waitForDialog()));
        // Showing the prompt records a last-show time, and that time is what keeps the next home
        // screen quiet on the same day.
        assertTrue(PrefUtils.getUpdateInfo(home).getLastShowTime() > 0);

        // shown today already: the next home screen stays quiet. Its io work runs in place, so
        // the check has decided before the screen is up.
        ShadowDialog.reset();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
        } finally {
            // Resetting in finally restores the normal io scheduler even if setup throws, so later
            // activities in this test run their work in the background again.
            RxJavaPlugins.reset();
        }
        BackendRule.waitFor(() -> true);
        // No dialog since ShadowDialog.reset means the once-a-day check suppressed the prompt.
        assertNull(ShadowDialog.getLatestDialog());

        saveUpdate(installed + 1, true);
        HomeActivity forced = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog prompt = waitForDialog();
        assertEquals(home.getString(R.string.home_update_force_message), message(prompt));
        // A forced prompt ignores back and stays showing, so the only way on is its positive
        // button, which finishes home.
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.waitFor(forced::isFinishing);

        // the installed version is current: the saved info is dropped
        saveUpdate(installed, false);
        Robolectric.buildActivity(HomeActivity.class).setup();
        BackendRule.waitFor(() -> PrefUtils.getUpdateInfo(RuntimeEnvironment.getApplication()) == null);
    }

    @Test
    public void theBoxAdShowsOverHomeOpensItsLinkAndClosesForGood() throws Exception {
        backend.signIn("13700000009", "p");
        // The controller is kept so that the same activity can be recreated later in the test.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ImageView picture = home.findViewById(R.id.home_box_ad_img);
        // The ad counts as loaded only once its container is shown and the picture has a drawable;
        // tapping before that would not reach the ad's link.
        BackendRule.waitFor(() -> home.findViewById(R.id.home_box_ad).isShown() && picture.getDrawable() != null);
        picture.performClick();
        // Tapping the picture starts an intent whose data is the ad's link URI.
        assertEquals("tryjs://schedule", StartTest.waitForStart(home).getDataString());
        home.findViewById(R.id.home_box_ad_close).performClick();
        assertFalse(home.findViewById(R.id.home_box_ad).isShown());

        // the rebuilt home's io work runs in place, so its ads have come once the looper is idle
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            controller.recreate();
        } finally {
            RxJavaPlugins.reset();
        }
        shadowOf(getMainLooper()).idle();
        // The ad is still hidden after recreation, so closing it is remembered beyond the activity
        // instance.
        assertFalse(controller.get().findViewById(R.id.home_box_ad).isShown());
    }

    /**
     * Builds a thirty-minute run by the user, timestamped now, for the team ranking. For example,
     * run(friend, 5.2) is shown as 5.20公里 in the tabs.
     */
    private static TeamsRoutes.Training run(Store.User user, double km) {
        TeamsRoutes.Training training = new TeamsRoutes.Training();
        training.userId = user.id;
        training.time = System.currentTimeMillis();
        training.minutes = 30;
        training.km = km;
        training.run = true;
        return training;
    }

    /**
     * Reads the text of the view with the given id inside the row-th child of a list layout; it
     * throws if the row is missing or that view is not a TextView.
     */
    private static String rowText(LinearLayout rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabComesBackWithItsDataHoweverOftenTheUserSwitches() throws Exception {
        Store.User me = backend.signIn("13700000005", "p");
        Store.User friend = backend.server.store.addUser("13700000006", "p", "跑友");
        backend.server.area(TeamsRoutes.class).trainings.add(run(friend, 5.2));
        backend.server.area(SocialRoutes.class).addMoment(friend, SocialRoutes.MOMENT, "晨跑打卡", null);
        RunCreateModel earlier = new RunCreateModel();
        earlier.setStartTime(1700000000000L);
        earlier.setDistance(3250);
        earlier.setSplits(new ArrayList<RunSplitModel>());
        backend.server.area(RunningRoutes.class).add(me, earlier);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Each pair is a tab label and a text that only appears once that tab has loaded its data:
        // the friend's moment, the count of the user's one run, and the friend's 5.2 km.
        String[][] tabsAndTexts = {{"社区", "晨跑打卡"}, {"跑步", "共 1 次"}, {"发现", "5.20公里"}};
        // Two rounds, so every tab is shown again after being left; each return must bring its
        // text back.
        for (int round = 0; round < 2; round++) {
            for (String[] tabAndText : tabsAndTexts) {
                SocialTest.withText(home.findViewById(R.id.home_tabs), tabAndText[0]).performClick();
                BackendRule.waitFor(() -> SocialTest.withText(home.findViewById(R.id.home_container), tabAndText[1]) != null);
            }
        }
    }

    @Test
    public void aRebuiltHomeShowsEachTabOnceWithTheOpenTabOnTop() throws Exception {
        backend.signIn("13700000009", "p");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        SocialTest.withText(controller.get().findViewById(R.id.home_tabs), "我的").performClick();
        HomeActivity home = controller.recreate().get();
        List<Fragment> tabs = new ArrayList<>();
        List<Fragment> shown = new ArrayList<>();
        // Only ButterKnifeFragment instances are counted as tabs; other fragments in the manager
        // are skipped.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ButterKnifeFragment) {
                tabs.add(tab);
                if (!tab.isHidden()) {
                    shown.add(tab);
                }
            }
        }
        // Exactly two tab fragments after recreation means restoring added no second copy of a
        // tab, and only the 我的 fragment may be visible.
        assertEquals(2, tabs.size());
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof HomeUserMeFragment);
    }

    @Test
    public void discoverTabShowsTheFindAdsAndTheRunRankingThenSwitchesToCoursesAndSearches() throws Exception {
        Store.User me = backend.signIn("13700000003", "p");
        TeamsRoutes teams = backend.server.area(TeamsRoutes.class);
        teams.trainings.add(run(backend.server.store.addUser("13700000004", "p", "跑友"), 5.2));
        TeamsRoutes.Training mine = run(me, 3.1);
        // timestamped by the app's clock, ahead of the server's
        mine.time += 60000;
        teams.trainings.add(mine);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the rank layout to exist and hold three rows. Row 0 is the signed-in user
        // ranked 2, and row 1 is the friend, whose 5.2 km beats the user's 3.1 km.
        BackendRule.waitFor(() -> home.findViewById(R.id.rankLayout) != null
                && ((LinearLayout) home.findViewById(R.id.rankLayout)).getChildCount() == 3);
        LinearLayout rank = home.findViewById(R.id.rankLayout);
        assertEquals(me.name + " 2", rowText(rank, 0, R.id.nameTv) + " " + rowText(rank, 0, R.id.sortTv));
        assertEquals("跑友 5.20公里", rowText(rank, 1, R.id.nameTv) + " " + rowText(rank, 1, R.id.distanceTv));
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.adLayout)).getChildCount());

        // The assertion right after does not wait, so posting the course index event on the
        // default EventBus must switch the pager to item 1 during the post.
        EventBus.getDefault().post(new HomeIndexData(HomeIndexData.HOME_COURSE_INDEX));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.mViewPager)).getCurrentItem());
        ((Toolbar) home.findViewById(R.id.mToolbar)).getMenu().performIdentifierAction(R.id.course_search, 0);
        assertEquals(SearchActivity.class.getName(), StartTest.waitForStart(home).getComponent().getClassName());
    }
}
