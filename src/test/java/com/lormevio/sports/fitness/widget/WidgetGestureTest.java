/*
 * Drives four custom views with synthetic touch events under Robolectric and checks what each
 * gesture reports: the slide-to-unlock bar, the hold-to-finish ring, the overscroll helper around
 * a RecyclerView, and double-tap zoom on PhotoView. Each view is first laid out at a fixed size by
 * placed. touch feeds events on a clock that moves 50 ms per event. idle advances the main looper
 * in 16 ms steps so that animations run frame by frame.
 */
package com.lormevio.sports.fitness.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.widget.overscroll.OverscrollEffect;
import com.lormevio.sports.fitness.widget.overscroll.RecyclerItemHolder;
import com.lormevio.sports.fitness.widget.overscroll.RecyclerViewTarget;
import com.lormevio.sports.fitness.widget.overscroll.RefreshGestureHelper;
import com.lormevio.sports.fitness.widget.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Touch rules of the custom views that decide what a user's gesture does on the run, course and
 * image screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetGestureTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Event clock in milliseconds. Each touch adds 50 ms before building its event, so the events
     * in a test always have rising times.
     */
    private long time = 1000;

    /**
     * Wraps the view in a FrameLayout that is measured and laid out at exactly width by height, so
     * the view has its size before any touch arrives.
     */
    private <T extends View> T placed(T view, int width, int height) {
        FrameLayout parent = new FrameLayout(context);
        parent.addView(view, new FrameLayout.LayoutParams(width, height));
        parent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, width, height);
        return view;
    }

    private void touch(View view, int action, float x, float y) {
        time += 50;
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        // Dispatching, rather than calling onTouchEvent, runs the view's full touch path,
        // including any touch listener.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Advances the clock frame by frame, so that animations step through their frames.
     */
    private void idle(long millis) {
        // Runs whole 16 ms frames until millis is reached, so idle(1000) runs 63 frames, which is
        // 1008 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void slideUnlockReportsUnlockOnlyPastItsThreshold() {
        SlideUnlockView view = placed(new SlideUnlockView(context, null), 500, 100);
        final List<Boolean> results = new ArrayList<>();
        view.setOnUnLockListener(new SlideUnlockView.OnUnLockListener() {
            @Override
            public void onUnLock(boolean unlock) {
                results.add(unlock);
            }
        });
        // The knob travels 400 px; 80 % of it is 320.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // The knob moves 310 px, from 50 to 360, which is short of 320, so this release reports
        // false.
        touch(view, MotionEvent.ACTION_MOVE, 360, 50);
        touch(view, MotionEvent.ACTION_UP, 360, 50);
        view.reset();
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // The knob moves 330 px, from 50 to 380, which passes 320, so this release reports true.
        touch(view, MotionEvent.ACTION_MOVE, 380, 50);
        touch(view, MotionEvent.ACTION_UP, 380, 50);
        view.reset();
        // A touch beside the knob does not move it.
        touch(view, MotionEvent.ACTION_DOWN, 300, 50);
        touch(view, MotionEvent.ACTION_MOVE, 490, 50);
        touch(view, MotionEvent.ACTION_UP, 490, 50);
        // The gesture that starts beside the knob reports nothing, which leaves two results.
        assertEquals(2, results.size());
        assertFalse(results.get(0));
        assertTrue(results.get(1));
    }

    @Test
    public void endButtonFinishesOnlyWhenHeldForTheWholeRing() {
        // Animation frames then come with the clock, not all at once when the looper idles.
        ShadowChoreographer.setPaused(true);
        RoundView view = placed(new RoundView(context, null), 200, 200);
        // A one-element array lets the anonymous listener count its calls.
        final int[] finished = {0};
        view.setListener(new RoundView.OnFinishListener() {
            @Override
            public void onFinish() {
                finished[0]++;
            }
        });
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // Holds for half the duration and then releases. Waiting past the full duration afterwards
        // must still not finish.
        idle(RoundView.HOLD_DURATION / 2);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        idle(RoundView.HOLD_DURATION + 100);
        assertEquals(0, finished[0]);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // Held through the whole duration plus 100 ms, the ring finishes exactly once.
        idle(RoundView.HOLD_DURATION + 100);
        assertEquals(1, finished[0]);
    }

    @Test
    public void overscrollReportsBounceBackOffsetOfAThirdOfThePull() {
        // Three rows of 100 px cannot fill a 1920 px list, so the list sits at its top and its
        // bottom at once and can be overscrolled either way.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        placed(list, 1080, 1920);
        final List<String> events = new ArrayList<>();
        RefreshGestureHelper helper = new RefreshGestureHelper(new RecyclerViewTarget(list));
        helper.setStateListener(new OverscrollEffect.ScrollStateListener() {
            @Override
            public void onStateChanged(RecyclerItemHolder holder, int oldState, int newState) {
                events.add("state " + newState);
            }
        });
        helper.setOverscrollListener(new OverscrollEffect.OverscrollListener() {
            @Override
            public void onOverscroll(RecyclerItemHolder holder, int state, float offset) {
                // Records the bounce-back offset only when the last event is a state change. That
                // is the first bounce-back callback after a change, and it carries the offset at
                // release.
                if (state == OverscrollEffect.STATE_BOUNCE_BACK && events.get(events.size() - 1).startsWith("state")) {
                    events.add("release " + Math.round(offset));
                }
            }
        });

        // Pulled down 600 px past the top: the list follows by 200, past HomeCourseFragment's 150.
        touch(list, MotionEvent.ACTION_DOWN, 500, 300);
        touch(list, MotionEvent.ACTION_MOVE, 500, 600);
        touch(list, MotionEvent.ACTION_MOVE, 500, 900);
        // A 600 px drag, from y 300 to 900, moves the list by a third of it: 200 px.
        assertEquals(200f, list.getTranslationY(), 0.5f);
        touch(list, MotionEvent.ACTION_UP, 500, 900);
        idle(1000);
        // About a second of frames is enough for the list to spring back to 0.
        assertEquals(0f, list.getTranslationY(), 0.01f);

        // Pushed up 300 px past the bottom: -100, short of -150.
        touch(list, MotionEvent.ACTION_DOWN, 500, 900);
        // One 300 px move upwards gives a third of it: -100.
        touch(list, MotionEvent.ACTION_MOVE, 500, 600);
        touch(list, MotionEvent.ACTION_UP, 500, 600);
        idle(1000);

        // Each drag runs through four states in order. The pull down starts with state 1 and the
        // push up starts with state 2. The recorded offsets are the two release translations.
        assertEquals("[state 1, state 3, release 200, state 0, state 2, state 3, release -100, state 0]",
                events.toString());
    }

    @Test
    public void photoViewDoubleTapZoomsInAndOut() {
        PhotoView view = placed(new PhotoView(context), 200, 200);
        // A 100 by 50 bitmap sits in a 200 by 200 view, and the taps land on the view's centre.
        view.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        // Two down-up pairs, with events 50 ms apart, make a double tap. Scale 2 is asserted
        // before any frame runs.
        for (int i = 0; i < 2; i++) {
            touch(view, MotionEvent.ACTION_DOWN, 100, 100);
            touch(view, MotionEvent.ACTION_UP, 100, 100);
        }
        assertEquals(2f, view.getScale(), 0.01f);
        // Lets the zoom animation run before the second double tap, which must bring the scale
        // back to 1.
        idle(1000);
        for (int i = 0; i < 2; i++) {
            touch(view, MotionEvent.ACTION_DOWN, 100, 100);
            touch(view, MotionEvent.ACTION_UP, 100, 100);
        }
        assertEquals(1f, view.getScale(), 0.01f);
    }
}
