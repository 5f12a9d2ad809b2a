package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.fragments.HomeCourseFragment;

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
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The texts of the given view in each shown row of the list, after a layout pass. */
    static List<String> rows(Activity activity, int listId, int textId) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textId);
            texts.add(text == null ? null : ((TextView) text).getText().toString());
        }
        return texts;
    }

    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 50, actions[i], 500, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        for (int t = 0; t < 400; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void courseTabSwitchesLabelsByTapAndOverscroll() throws Exception {
        backend.signIn("13700000001", "p");
        AppCompatActivity activity = host(new HomeCourseFragment());
        BackendRule.waitFor(() -> rows(activity, R.id.intro_recyclerview, R.id.course_intro_name).size() == 3);
        assertEquals("[减脂, 塑形, 舒缓]", rows(activity, R.id.label_recyclerview, R.id.course_label_name).toString());
        assertEquals("[HIIT 燃脂入门, 跳绳燃脂, 马甲线养成]", rows(activity, R.id.intro_recyclerview, R.id.course_intro_name).toString());

        RecyclerView labels = activity.findViewById(R.id.label_recyclerview);
        labels.getChildAt(2).performClick();
        BackendRule.waitFor(() -> rows(activity, R.id.intro_recyclerview, R.id.course_intro_name).toString().equals("[经期舒缓瑜伽]"));
        assertTrue(labels.getChildAt(2).isSelected());

        // Pushed up past the end: the next label, none after the last; pulled down: the previous.
        RecyclerView intros = activity.findViewById(R.id.intro_recyclerview);
        drag(intros, 900, 300);
        assertTrue(labels.getChildAt(2).isSelected());
        drag(intros, 300, 900);
        BackendRule.waitFor(() -> rows(activity, R.id.intro_recyclerview, R.id.course_intro_name).toString().equals("[马甲线养成]"));
        assertTrue(labels.getChildAt(1).isSelected());
    }

    @Test
    public void courseTabWithoutTheServerShowsTheNetworkError() throws Exception {
        backend.signIn("13700000002", "p");
        backend.server.stop();
        AppCompatActivity activity = host(new HomeCourseFragment());
        BackendRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.net_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.commonview).getVisibility());
    }
}
