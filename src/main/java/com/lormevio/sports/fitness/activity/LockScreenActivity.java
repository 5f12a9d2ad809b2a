/*
 * Shows a running session's live figures above the lock screen and wakes the screen to do so. It
 * binds to and starts RunService, gets distance pushes through a listener, and counts elapsed
 * seconds itself with a one-second handler tick that advances only while the run state counts as
 * running. EventBus events correct that local state: resuming posts RefreshRunData, and a
 * RefreshRunDataFinish with a larger time overwrites seconds, distance and state. refreshUi
 * redraws the pause overlay, duration, distance, pace and calories, and returns early while the
 * activity is paused. Swiping up fades the page and closes it.
 */
package com.lormevio.sports.fitness.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.state.RunStateHelper;
import com.lormevio.sports.fitness.service.RunService;
import com.pelrorex.tryfits.common.data.eventData.RefreshRunData;
import com.pelrorex.tryfits.common.data.eventData.RefreshRunDataFinish;
import com.pelrorex.tryfits.common.data.eventData.RunAutoPauseData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.FontUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockScreenActivity extends AbsMVVMBaseActivity {
    /**
     * The handler reposts this message after handling it, so the tick repeats until onDestroy
     * removes it.
     */
    public static final int TICK_MESSAGE = 20001;
    private static final String TAG = "LockScreenActivity";
    /**
     * Upward drag in pixels that closes the page; a 150-pixel drag sets alpha to 1 - 150/300 =
     * 0.5.
     */
    private static final float SWIPE_DISMISS_DISTANCE = 300f;
    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.pauseView)
    View pauseView;
    @BindView(R.id.distanceTv)
    TextView distanceTv;
    @BindView(R.id.durationTv)
    TextView durationTv;
    @BindView(R.id.kmTimeTv)
    TextView kmTimeTv;

    @BindView(R.id.caloriesTv)
    TextView caloriesTv;

    /**
     * Advanced by the tick and replaced by a RefreshRunDataFinish time only when that time is
     * larger.
     */
    private long elapsedSeconds;

    /**
     * Treated as metres: refreshUi divides it by 1000 to get kilometres.
     */
    private float distance;
    /**
     * Used only in the calorie formula; the default of 70 is replaced from preferences in
     * initData.
     */
    private float weight = 70;
    private float touchStartY;

    /**
     * Starts at -1 and is set only by EventBus events; RunStateHelper.isRunning decides what it
     * means.
     */
    private int runState = -1;

    /**
     * Set when the service connects; onDestroy removes the listener and unbinds only when it is
     * true.
     */
    private boolean bound = false;

    public RunService runService = null;

    /**
     * Set in onPause and cleared in onResume; while true, refreshUi skips all drawing.
     */
    private boolean paused = false;

    /**
     * Two decimal places; refreshUi sets rounding to DOWN, so 1.239 km shows as 1.23.
     */
    final DecimalFormat decimalFormat = new DecimalFormat( "#####0.00");


    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bound = true;
            RunService.LocalBinder binder = (RunService.LocalBinder) service;

            runService = binder.getService();
            runService.addDistanceListener(distanceListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Each distance push stores the value and redraws at once instead of waiting for the next
     * tick.
     */
    RunService.DistanceListener distanceListener = new RunService.DistanceListener() {
        @Override
        public void onDistanceChanged(float newDistance) {
            distance = newDistance;
            refreshUi();
        }
    };

    /**
     * Each tick formats HH:MM:SS; 3725 seconds gives 01:02:05. The repost sits outside the running
     * check, so the clock keeps polling and resumes counting when the state changes.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TICK_MESSAGE) {
                if (RunStateHelper.isRunning(runState)) {
                    elapsedSeconds++;
                    final String seconds = (elapsedSeconds % 60 < 10 ? "0" : "") + elapsedSeconds % 60;
                    final String minutes = (elapsedSeconds / 60 % 60 < 10 ? "0" : "") + elapsedSeconds / 60 % 60;
                    final String hours = (elapsedSeconds / 3600 < 10 ? "0" : "") + elapsedSeconds / 3600;
                    durationTv.setText(hours + ":" + minutes + ":" + seconds);
                }
                sendEmptyMessageDelayed(TICK_MESSAGE, 1000);
            }
        }
    };

    @Override
    protected String getPageName() {
        return "跑步锁屏页面";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen_main_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        applyWindowFlags(getWindow());

        super.onCreate(savedInstanceState);
        // Starts the tick loop one second after creation.
        timerHandler.sendEmptyMessageDelayed(TICK_MESSAGE, 1000);
    }

    @Override
    protected void initData() {
        distanceTv.setTypeface(FontUtils.getNumberTypeface(this));
        durationTv.setTypeface(FontUtils.getNumberTypeface(this));
        kmTimeTv.setTypeface(FontUtils.getNumberTypeface(this));
        caloriesTv.setTypeface(FontUtils.getNumberTypeface(this));
        weight = AppPreferences.getInstance(this).getFloat("USER_WEIGHT_KEY", 70.0F);
        Intent startService = new Intent(this, RunService.class);
        // Binding gives access to the distance listener; the explicit start, as a foreground start
        // from Android O on, keeps the service running apart from this binding.
        bindService(startService, serviceConnection, BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(startService);
        } else {
            startService(startService);
        }
    }

    /**
     * Back is ignored, so the page closes only by the upward swipe or finish().
     */
    @Override
    public void onBackPressed() {

    }

    private void applyWindowFlags(Window window) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        //使页面沉浸式
        if (Build.VERSION.SDK_INT > 18) {
            attrs.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | attrs.flags;
        }
        window.setAttributes(attrs);
        View decorView = window.getDecorView();
        int uiOptions = 0;
        // Zero clears any system UI visibility flags set on the decor view.
        decorView.setSystemUiVisibility(uiOptions);

        // Show above the keyguard and wake the screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * createIntent adds FLAG_ACTIVITY_NEW_TASK, so a non-activity context such as a service can
     * call this.
     */
    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    // Swiping up fades the page out and closes it once the swipe is long enough.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down records the start; an upward move fades the root view in proportion to the drag and
        // finishes past the threshold; downward moves change nothing; up restores full opacity.
        // Every event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = event.getY();
        }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final float y = event.getY();
            if (touchStartY > y) {
                final float distance = touchStartY - y;
                if (distance > SWIPE_DISMISS_DISTANCE) {
                    finish();
                }else {
                    rootView.setAlpha(1f - (distance / SWIPE_DISMISS_DISTANCE));
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            rootView.setAlpha(1f);
        }
        return true;
    }

    @Override
    protected void onResume() {
        paused = false;
        refreshUi();
        // Asks for current run data; the answer arrives as RefreshRunDataFinish.
        EventBus.getDefault().post(new RefreshRunData());
        super.onResume();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAutoPause(RunAutoPauseData runAutoPauseData) {
        // Type 1 sets state 1 and type 2 sets state 0; any other type keeps the state but still
        // redraws.
        if (runAutoPauseData.getType() == 1) {
            runState = 1;
        } else if (runAutoPauseData.getType() == 2) {
            runState = 0;
        }
        refreshUi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRunDatafinish(RefreshRunDataFinish refreshRunDataFinish) {
        // Only a larger time is taken, so a late or stale answer never moves the clock back.
        if (refreshRunDataFinish.getTime() > elapsedSeconds) {
            elapsedSeconds = refreshRunDataFinish.getTime();
            distance = refreshRunDataFinish.getDistance();
            runState = refreshRunDataFinish.getCurrentState();
            refreshUi();
        }
    }

    private void refreshUi() {
        if (paused) {
            return;
        }
        if (RunStateHelper.isRunning(runState)) {
            pauseView.setVisibility(View.GONE);
        } else {
            pauseView.setVisibility(View.VISIBLE);
        }
        double kmDistance = distance / 1000.0;
        decimalFormat.setRoundingMode(RoundingMode.DOWN);

        final String seconds = (elapsedSeconds % 60 < 10 ? "0" : "") + elapsedSeconds % 60;
        final String minutes = (elapsedSeconds / 60 % 60 < 10 ? "0" : "") + elapsedSeconds / 60 % 60;
        final String hours = (elapsedSeconds / 3600 < 10 ? "0" : "") + elapsedSeconds / 3600;
        durationTv.setText(hours + ":" + minutes + ":" + seconds);

        // Below 10 metres the distance, pace and calorie fields keep their old text, and a
        // near-zero kilometre count never divides elapsed time.
        if (distance > 10f) {
            distanceTv.setText(decimalFormat.format(kmDistance) + "");
        }

        if (distance > 10f) {
            // Seconds per kilometre: 1500 s over 5000 m gives 1500 / 5 = 300, shown as 5′00″.
            int spendSeconds = (int) (elapsedSeconds / kmDistance);
            final String kilometerSeconds = (spendSeconds % 60 < 10 ? "0" : "") + spendSeconds % 60;
            String min = spendSeconds / 60 + "";
            kmTimeTv.setText(String.format("%s′%s″", min, kilometerSeconds));

            // Metres per minute feed the formula, truncated to int: 1500 s, 5000 m and 70 kg give
            // minutes 25, speed 200, (3.5 + 40) × 70 × 25 / 200 = 380.6, shown as 380.
            int speedCalories = (int) ((3.5f + (0.2f * (distance / (elapsedSeconds / 60f)))) * weight * (elapsedSeconds / 60f) / 200);
            caloriesTv.setText(speedCalories + "");
        }
    }

    @NonNull
    private static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LockScreenActivity.class);
        // New task, left out of recents, and an existing instance is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            bound = false;
            // The listener is removed before unbinding.
            runService.removeDistanceListener(distanceListener);
            unbindService(serviceConnection);
        }
        timerHandler.removeMessages(TICK_MESSAGE);
        super.onDestroy();
    }
}
