/*
 * Exercises the course screens end to end under Robolectric: activities and fragments are built,
 * driven with clicks, touches and menu actions, and checked against what BackendRule's server
 * returns and records. host() places a fragment in a bare AppCompatActivity, open() builds the
 * screen a start call or Intent leads to, and rows() forces a measure and layout so that
 * RecyclerViews have child views to read. Loads that complete later are awaited with
 * BackendRule.waitFor, which idles the main looper until a condition holds. Server-side effects
 * are checked in the CoursesRoutes maps, keyed by the signed-in user's id, and some tests seed
 * those maps before opening a screen.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.fragments.HomeCourseFragment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;

import com.google.gson.JsonObject;
import com.lormevio.sports.fitness.activity.ChangeScheduleActivity;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.CourseIntroActivity;
import com.lormevio.sports.fitness.activity.CustomTrainActivity;
import com.lormevio.sports.fitness.activity.GainActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.NewGainActivity;
import com.lormevio.sports.fitness.activity.PageFirstActivity;
import com.lormevio.sports.fitness.activity.ScheduleActivity;
import com.lormevio.sports.fitness.fragments.FindCourseFragment;
import com.lormevio.sports.fitness.helper.RunMapUtils;
import com.lormevio.sports.fitness.widget.ActionSheet;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import backend.CoursesRoutes;
import backend.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    @Rule
    public BackendRule backend = new BackendRule();

    static AppCompatActivity host(Fragment fragment) {
        // setup() takes the activity through create, start and resume, so the fragment is added to
        // a live activity.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow rather than commit, so the fragment's views exist when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The texts of the given view in each shown row of the list, after a layout pass. */
    static List<String> rows(Activity activity, int listId, int textId) {
        // A RecyclerView creates its child views only during layout, so without this pass the list
        // would report no children. The 1080 by 1920 size bounds how many rows are laid out, and
        // only those rows are returned.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textId);
            // A row without the text view yields null, as the header row of the schedule list does
            // in "[null, Day 1, Day 2]".
            texts.add(text == null ? null : ((TextView) text).getText().toString());
        }
        return texts;
    }

    /**
     * Sends a vertical drag at x 500: down at fromY, a move to the midpoint, a move to toY, then
     * up at toY, each 50 ms later than the last. For 900 to 300 the y values are 900, 600, 300 and
     * 300.
     */
    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 50, actions[i], 500, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Advances the main looper in 16 ms steps, 25 steps or 400 ms in all, so posted work and
        // animations started by the drag run before the caller checks the result.
        for (int t = 0; t < 400; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void courseTabSwitchesLabelsByTapAndOverscroll() throws Exception {
        backend.signIn("13700000001", "p");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Waits for the three course rows of the first label, so the label list has loaded too.
        BackendRule.waitFor(() -> rows(activity, R.id.intro_recyclerview, R.id.course_intro_name).size() == 3);
        // the loading cover is gone, whichever of the load's data and loading events came first
        assertEquals(View.GONE, activity.findViewById(R.id.commonview).getVisibility());
        assertEquals("[减脂, 塑形, 舒缓]", rows(activity, R.id.label_recyclerview, R.id.course_label_name).toString());
        assertEquals("[HIIT 燃脂入门, 跳绳燃脂, 马甲线养成]", rows(activity, R.id.intro_recyclerview, R.id.course_intro_name).toString());

        RecyclerView labels = activity.findViewById(R.id.label_recyclerview);
        // The third label has a single course, and its row becomes selected once clicked.
        labels.getChildAt(2).performClick();
        BackendRule.waitFor(() -> rows(activity, R.id.intro_recyclerview, R.id.course_intro_name).toString().equals("[经期舒缓瑜伽]"));
        assertTrue(labels.getChildAt(2).isSelected());

        // Pushed up past the end: the next label, none after the last; pulled down: the previous.
        RecyclerView intros = activity.findViewById(R.id.intro_recyclerview);
        // Pushing up past the end of the last label's list leaves the last label selected, as
        // there is none after it.
        drag(intros, 900, 300);
        assertTrue(labels.getChildAt(2).isSelected());
        // Pulling down moves back to the second label, whose list holds only 马甲线养成.
        drag(intros, 300, 900);
        BackendRule.waitFor(() -> rows(activity, R.id.intro_recyclerview, R.id.course_intro_name).toString().equals("[马甲线养成]"));
        assertTrue(labels.getChildAt(1).isSelected());
    }

    @Test
    public void courseTabWithoutTheServerShowsTheNetworkError() throws Exception {
        backend.signIn("13700000002", "p");
        // The server is stopped before the fragment exists, so its first load fails.
        backend.server.stop();
        AppCompatActivity activity = host(new HomeCourseFragment());
        // Waits for any toast; the next line checks it is the network error.
        BackendRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.net_error_msg), ShadowToast.getTextOfLatestToast());
        // On failure the loading cover stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.commonview).getVisibility());
    }

    static Intent started(Activity activity) throws Exception {
        // Returns the Intent the given activity starts, as StartTest.waitForStart reports it.
        return StartTest.waitForStart(activity);
    }

    /** The screen that the given start call opens from another screen. */
    static <T extends Activity> T open(Class<T> type, java.util.function.Consumer<Activity> start) throws Exception {
        // A bare activity serves as the screen the start call is made from.
        Activity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        start.accept(from);
        // The Intent it started is then used to build the target screen.
        return open(type, started(from));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The Intent is passed to the built activity, so its extras are there in onCreate.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void labelListOpensTheCoursesOfALabel() throws Exception {
        backend.signIn("13700000003", "p");
        AppCompatActivity activity = host(new FindCourseFragment());
        BackendRule.waitFor(() -> rows(activity, R.id.mRecyclerView, R.id.course_label_name).size() == 3);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.mSwipeRefreshLayout);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // listener is read from the private mListener field and called directly, then the test
        // waits for the fragment to turn refreshing off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        BackendRule.waitFor(() -> !refresh.isRefreshing());

        ((RecyclerView) activity.findViewById(R.id.mRecyclerView)).getChildAt(1).performClick();
        // getNextStartedActivity takes the Intent that the row click started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseIntroActivity.class.getName(), intent.getComponent().getClassName());
        CourseIntroActivity page = open(CourseIntroActivity.class, intent);
        BackendRule.waitFor(() -> rows(page, R.id.mRecyclerView, R.id.course_intro_name).toString().equals("[马甲线养成]"));
        ((RecyclerView) page.findViewById(R.id.mRecyclerView)).getChildAt(0).performClick();
        // Clicking the only course row of that label starts a page with lessonId l3.
        assertEquals("l3", started(page).getStringExtra("lessonId"));
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so that
        // class must declare the named field.
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void courseIsCollectedAndItsFilesDownloaded() throws Exception {
        Store.User user = backend.signIn("13700000004", "p");
        CoursesRoutes courses = backend.server.area(CoursesRoutes.class);
        // The detail page is opened through its own start method with lesson l1.
        CourseDetailActivity page = open(CourseDetailActivity.class, from -> CourseDetailActivity.start(from, "l1"));
        TextView name = page.findViewById(R.id.course_detail_name);
        TextView collect = page.findViewById(R.id.course_detail_collect);
        BackendRule.waitFor(() -> "HIIT 燃脂入门".equals(name.getText().toString()));
        assertEquals("燃脂第一练", ((TextView) page.findViewById(R.id.course_detail_plan)).getText().toString());

        // Each click toggles the collection: the label changes between 取消收藏 and 收藏, and the user's
        // favourites set on the server gains l1, then loses it.
        collect.performClick();
        BackendRule.waitFor(() -> "取消收藏".equals(collect.getText().toString()));
        assertTrue(courses.favourites.get(user.id).contains("l1"));
        collect.performClick();
        BackendRule.waitFor(() -> "收藏".equals(collect.getText().toString()));
        assertTrue(courses.favourites.get(user.id).isEmpty());

        TextView download = page.findViewById(R.id.course_detail_download);
        download.performClick();
        BackendRule.waitFor(() -> "已下载".equals(download.getText().toString()));
        // File.list() gives no fixed order, so the names are sorted before comparing: the two
        // action videos and the lesson's intro video.
        String[] files = new File(page.getFilesDir(), "resources").list();
        Arrays.sort(files);
        assertEquals("[a1.mp4, a2.mp4, l1-intro.mp4]", Arrays.toString(files));
    }

    @Test
    public void achievementPagesShowTheProgressAndTheGainedBadges() throws Exception {
        Store.User user = backend.signIn("13700000005", "p");
        JsonObject training = new JsonObject();
        training.addProperty("planId", "p1");
        training.addProperty("lessonId", "l1");
        training.addProperty("startTime", 0);
        training.addProperty("finishTime", 20 * 60000);
        // One finished training is seeded directly in the server before either screen opens. With
        // that one training the summary asks for two more to reach the next badge, and the
        // first-training badge shows as gained.
        backend.server.area(CoursesRoutes.class).trainings.put(user.id, new ArrayList<>(Arrays.asList(training)));

        GainActivity gain = open(GainActivity.class, GainActivity::start);
        TextView summary = gain.findViewById(R.id.gain_summary);
        BackendRule.waitFor(() -> summary.getText().length() > 0);
        assertEquals("再训练 2 次获得「渐入佳境」", summary.getText().toString());
        View first = ((android.view.ViewGroup) gain.findViewById(R.id.gain_list)).getChildAt(1);
        assertEquals("初次训练 已获得", ((TextView) first.findViewById(R.id.gain_badge_name)).getText() + " "
                + ((TextView) first.findViewById(R.id.gain_badge_state)).getText());

        NewGainActivity newGain = open(NewGainActivity.class, NewGainActivity::start);
        TextView count = newGain.findViewById(R.id.gain_summary);
        BackendRule.waitFor(() -> count.getText().length() > 0);
        assertEquals("已获得 1 枚徽章", count.getText().toString());
    }

    @Test
    public void badgesOfTheMeTabOpenTheirDialogs() throws Exception {
        Store.User user = backend.signIn("13700000008", "p");
        List<JsonObject> done = new ArrayList<>();
        // Seeds seven trainings, one per day going back from now, each ending 600000 ms (ten
        // minutes) after it starts, so the me tab counts seven training days.
        for (int day = 0; day < 7; day++) {
            JsonObject training = new JsonObject();
            training.addProperty("planId", "p1");
            training.addProperty("lessonId", "l1");
            training.addProperty("startTime", System.currentTimeMillis() - day * 86400000L);
            training.addProperty("finishTime", System.currentTimeMillis() - day * 86400000L + 600000);
            done.add(training);
        }
        backend.server.area(CoursesRoutes.class).trainings.put(user.id, done);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SocialTest.withText(home.findViewById(R.id.home_tabs), "我的").performClick();
        // trainDaysTv is null-checked because the me tab's views may not exist yet when the wait
        // begins.
        BackendRule.waitFor(() -> home.findViewById(R.id.trainDaysTv) != null
                && "7".equals(((TextView) home.findViewById(R.id.trainDaysTv)).getText().toString()));

        home.findViewById(R.id.trainImageView).performClick();
        assertEquals("恭喜获得坚持训练勋章 已坚持训练7天", badgeText());
        // The close button dismisses the dialog; getLatestDialog still returns it, so its showing
        // state can be checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.badge_close).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.runImageView).performClick();
        // No runs were seeded, so the running badge is not gained and its day count is 0.
        assertEquals("尚未获得坚持跑步勋章 已坚持跑步0天", badgeText());
    }

    private static String badgeText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.badge_title)).getText() + " " + ((TextView) dialog.findViewById(R.id.badge_days)).getText();
    }

    @Test
    public void planPageShowsTheDaysByStageAndOpensItsPages() throws Exception {
        backend.signIn("13700000006", "p");
        // The schedule page is reached through handleScheme with the schedule URL, not a direct
        // start call.
        ScheduleActivity page = open(ScheduleActivity.class, from -> RunMapUtils.handleScheme(from, "tryjs://schedule"));
        TextView planName = page.findViewById(R.id.user_plan_name);
        BackendRule.waitFor(() -> planName.getText().length() > 0);
        assertEquals("4 周燃脂方案", planName.getText().toString());
        // The header row has no day description, hence the leading null; the Day 1 row carries the
        // today marker.
        assertEquals("[null, Day 1, Day 2]", rows(page, R.id.mRecyclerView, R.id.schedule_day_desc).toString());
        assertEquals(View.VISIBLE, ((RecyclerView) page.findViewById(R.id.mRecyclerView)).getChildAt(1).findViewById(R.id.schedule_day_today).getVisibility());
        // The period stage does not count: the third stage goes on from Day 3.
        ((RecyclerView) page.findViewById(R.id.middle_title_Recyclerview)).getChildAt(2).performClick();
        assertEquals("[null, 马甲线养成, HIIT 燃脂入门]", rows(page, R.id.mRecyclerView, R.id.schedule_day_name).toString());
        assertEquals("[null, Day 3, Day 4]", rows(page, R.id.mRecyclerView, R.id.schedule_day_desc).toString());

        assertEquals("经期到了？", ((TextView) page.findViewById(R.id.menstrual_train_tip)).getText().toString());
        assertEquals("高强度训练先放一放", ((TextView) ((android.view.ViewGroup) page.findViewById(R.id.menstrual_train_tip_layout)).getChildAt(0)).getText().toString());
        page.findViewById(R.id.menstrual_train_tip_name).performClick();
        // The tip's lesson link starts the lesson page with l4.
        assertEquals("l4", started(page).getStringExtra("lessonId"));

        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu item's handler as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.change_schedule, 0);
        assertEquals(ChangeScheduleActivity.class.getName(), started(page).getComponent().getClassName());
        // Reset asks for confirmation first; only the dialog's positive button starts
        // CustomTrainActivity, whose Intent is used to build it.
        toolbar.getMenu().performIdentifierAction(R.id.reset_schedule, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CustomTrainActivity custom = open(CustomTrainActivity.class, started(page));
        custom.findViewById(R.id.custom_train_start).performClick();
        assertEquals(PageFirstActivity.class.getName(), started(custom).getComponent().getClassName());
    }

    @Test
    public void aDayOfThePlanGetsAnotherLesson() throws Exception {
        Store.User user = backend.signIn("13700000007", "p");
        ChangeScheduleActivity page = open(ChangeScheduleActivity.class, ChangeScheduleActivity::start);
        // Waits for the four day rows of the plan.
        BackendRule.waitFor(() -> rows(page, R.id.mRecyclerView, R.id.change_schedule_day).size() == 4);
        assertEquals("[HIIT 燃脂入门, 跳绳燃脂, 马甲线养成, HIIT 燃脂入门]", rows(page, R.id.mRecyclerView, R.id.change_schedule_lesson).toString());
        ((RecyclerView) page.findViewById(R.id.mRecyclerView)).getChildAt(1).performClick();
        ActionSheet sheet = (ActionSheet) ShadowDialog.getLatestDialog();
        // The sheet's items sit in the first child of its content view; the third entry of that
        // row picks 马甲线养成 for the second day.
        android.view.ViewGroup items = (android.view.ViewGroup) ((android.view.ViewGroup) sheet.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ((android.view.ViewGroup) items.getChildAt(0)).getChildAt(2).performClick();
        // The list shows the new lesson before anything is saved.
        assertEquals("马甲线养成", rows(page, R.id.mRecyclerView, R.id.change_schedule_lesson).get(1));
        // The end button of the toolbar saves the change and finishes the page.
        page.findViewById(R.id.toolbar_end_textview).performClick();
        BackendRule.waitFor(page::isFinishing);
        // The server maps day d2 to lesson l3 for this user, and a toast confirms the change.
        assertEquals("l3", backend.server.area(CoursesRoutes.class).dayLessons.get(user.id).get("d2"));
        assertEquals("方案已调整", ShadowToast.getTextOfLatestToast());
    }
}
