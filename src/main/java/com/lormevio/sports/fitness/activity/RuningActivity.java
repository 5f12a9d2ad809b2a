/*
 * Runs one workout screen from start to finish. A start button asks for location permissions,
 * checks GPS, plays a circle reveal and a spoken 3-2-1-GO countdown, then binds and starts
 * RunService. While running, the service pushes distance into updateRunStats, a self-repeating
 * Handler adds one second per tick in the foreground, and wall-clock gaps fill in time spent in
 * the background. Buttons, slide-to-unlock and EventBus auto-pause events all set nextState and
 * call updateRunState, which swaps layouts, pauses or resumes the service and queues voice
 * prompts. Ending the run either sends the splits and formatted stats to RunFinishActivity or,
 * under 100 m, offers to drop the run.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.RunningListAdapter;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.lormevio.sports.fitness.helper.LocationClient;
import com.lormevio.sports.fitness.service.RunService;
import com.lormevio.sports.fitness.state.RunStateHelper;
import com.lormevio.sports.fitness.widget.CircleButtonView;
import com.lormevio.sports.fitness.widget.CircleColorView;
import com.lormevio.sports.fitness.widget.MyWaveView;
import com.lormevio.sports.fitness.widget.RoundView;
import com.lormevio.sports.fitness.widget.SlideUnlockView;
import com.pelrorex.tryfits.common.permission.PermissionCallbackAdapter;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.presenter.AdvocateArticlePresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.eventData.RefreshRunData;
import com.pelrorex.tryfits.common.data.eventData.RefreshRunDataFinish;
import com.pelrorex.tryfits.common.data.eventData.RunAutoPauseData;
import com.pelrorex.tryfits.common.data.eventData.RunEndData;
import com.pelrorex.tryfits.common.play.ResourceMapper;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state (runState, the timing fields, the service reference and the voice queue) is changed
 * from view callbacks, EventBus subscribers marked MAIN, the ServiceConnection callbacks and a
 * Handler created along with the activity.
 */
public class RuningActivity extends AbsMVVMBaseActivity implements View.OnClickListener {


    @BindView(R.id.runingRootView)
    View runingRootView;
    @BindView(R.id.titlebar)
    View titlebar;
    @BindView(R.id.waveBgView)
    View waveBgView;
    @BindView(R.id.myWaveView)
    MyWaveView myWaveView;

    // 标题布局
    @BindView(R.id.leftImgView)
    View leftImgView;

    // 开始运动
    @BindView(R.id.startBt)
    CircleButtonView startBt;
    @BindView(R.id.rl01)
    View rl01;
    @BindView(R.id.tv01)
    TextView tv01;
    @BindView(R.id.tv02)
    TextView tv02;
    @BindView(R.id.tv03)
    TextView tv03;
    @BindView(R.id.tv04)
    TextView tv04;

    // 开始运动与倒计时共用一个布局
    @BindView(R.id.startRunRootView)
    View startRunRootView;
    @BindView(R.id.numberTv)
    TextView numberTv;

    /**
     * 正在跑步中整体布局
     */
    @BindView(R.id.runingRL)
    RelativeLayout runingRL;

    @BindView(R.id.runingHeadLL)
    View runingHeadLL;

    @BindView(R.id.distanceTv02)
    TextView distanceTv02;
    @BindView(R.id.kmTimeTv02)
    TextView kmTimeTv02;
    @BindView(R.id.durationTv02)
    TextView durationTv02;
    @BindView(R.id.caloriesTv02)
    TextView caloriesTv02;

    @BindView(R.id.distanceTv)
    TextView distanceTv;
    @BindView(R.id.kmTimeTv)
    TextView kmTimeTv;
    @BindView(R.id.durationTv)
    TextView durationTv;
    @BindView(R.id.caloriesTv)
    TextView caloriesTv;

    /**
     * 暂停布局
     */
    @BindView(R.id.pauseRL)
    RelativeLayout pauseRL;

    @BindView(R.id.pauseHeadLL)
    View pauseHeadLL;

    @BindView(R.id.puaseBV)
    CircleButtonView puaseBV;
    @BindView(R.id.restartBV)
    CircleButtonView restartBV;
    @BindView(R.id.endRV)
    RoundView endRV;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Adapter for the list shown in the pause header; filled from the presenter's data events in
     * bindViewModel.
     */
    public RunningListAdapter splitAdapter;

    // 锁屏布局
    @BindView(R.id.lockRL)
    RelativeLayout lockRL;
    @BindView(R.id.openCircleView)
    CircleColorView openCircleView;
    @BindView(R.id.bottomViewGroup)
    View bottomViewGroup;
    @BindView(R.id.lockColoseImageView)
    ImageView lockColoseImageView;
    @BindView(R.id.slideUnlockView)
    SlideUnlockView slideUnlockView;
    @BindView(R.id.lockPause)
    TextView lockPause;

    // 以下为属性数据
    // 状态：-1 未开始，0 跑步中，1 手动暂停，2 锁屏，3 自动暂停，4 锁屏且自动暂停
    private int runState = -1;
    /**
     * Target state for the next updateRunState call; callers set it first, and updateRunState
     * copies it into runState at the end.
     */
    private int nextState;
    /**
     * True once the presenter returned a non-empty list; showPauseLayout only shows pauseHeadLL
     * when this is set.
     */
    public boolean hasSplits = false;

    /**
     * Null until onServiceConnected fires; resumeService and pauseService skip their call while
     * null, and finishRun shows an error toast instead.
     */
    public RunService runService = null;
    /**
     * Both widths stay 0 until the post() in initRunViews runs after layout; the pause width
     * animations scale between them.
     */
    private int bottomWidth = 0;
    private int minPauseWidth = 0;
    /**
     * Centre of startBt in the circle views' coordinates, computed once permissions pass and
     * reused for the zoom circle when the countdown ends.
     */
    private float circleCenterX, circleCenterY;
    /**
     * Kept so the open-circle end callback can tell whether a countdown is already playing.
     */
    private AnimatorSet countdownAnimator;
    private float userWeight = 70;  // kg
    private long elapsedSeconds = 0;  // 累计跑步秒数
    private long lastTickTime = -1;  // 上次累加时间戳
    private boolean paused = false;  // 是否暂停（后台 Activity 暂停时为 true）
    private RxPermissions locationPermission = null;
    private boolean serviceBound = false;  // 标记 Service 是否已绑定
    private int nextKmMark = 1;  // 下一个需要语音播报的公里数
    /**
     * Metres, as last reported by the service's distance listener.
     */
    private float distance;
    /**
     * Last computed calorie value; only updated once distance passes 10 m.
     */
    private int calories;

    // 倒计时文字与对应语音：3/2/1 + Go
    String[] countdownLabels = {"3", "2", "1", "GO"};
    /**
     * Sound ids played with each label, index for index; both arrays must stay the same length
     * since startCountdown reads them with the same step.
     */
    Integer[] countdownVoiceIds = {10003, 10002, 10001, 10004};

    @BindView(R.id.zoomCircleView)
    CircleColorView zoomCircleView;
    private String distanceText, durationText, caloriesText, kmTimeText;
    private ArrayList<RunSplitModel> splitList;

    @Override
    protected BasePresenter createViewModel() {
        // createViewModel and bindViewModel each call newModel, so two presenter instances are
        // created.
        return newModel();
    }

    protected AdvocateArticlePresenter newModel() {
        return new AdvocateArticlePresenter(this);
    }

    @Override
    protected int getDefaultStatusBarColor() {
        return Color.parseColor("#262a32");
    }

    @Override
    protected void initData() {
        initComponents();
    }

    /**
     * bindViewModel runs after initRunViews because its data subscriber writes into splitAdapter,
     * which initRunViews creates.
     */
    private void initComponents() {
        initTitleViews();
        initRunViews();
        bindViewModel();
        initLockListeners();
    }

    /**
     * 初始化标题及倒计时
     */
    private void initTitleViews() {
        // locationPermission must exist before startBt can be tapped; requestLocationPermission
        // passes it to PermissionHelper.
        locationPermission = new RxPermissions(this);
        tv01.setTypeface(FontUtils.getTypeface(this));
        tv02.setTypeface(FontUtils.getTypeface(this));
        tv03.setTypeface(FontUtils.getTypeface(this));
        tv04.setTypeface(FontUtils.getTypeface(this));
        numberTv.setTypeface(FontUtils.getTypeface(this));
        startBt.setBtClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLocationPermission();
            }
        });
        // The end of the reveal starts the countdown from step 0; the guard stops a second end
        // callback from starting a parallel chain while countdownAnimator is started or running.
        openCircleView.setOnAnimEndListener(new CircleColorView.OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                if (countdownAnimator != null && (countdownAnimator.isRunning() || countdownAnimator.isStarted())) {
                    // 开启倒计时动画被重复调用
                    return;
                }
                startCountdown(0);
            }
        });
        leftImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化跑步视图
     */
    private void initRunViews() {
        // Weight falls back to 70 kg when unset; it feeds only the calorie formula in
        // updateRunStats.
        userWeight = AppPreferences.getInstance(this).getFloat("USER_WEIGHT_KEY", 70.0F);
        distanceTv.setTypeface(FontUtils.getTypeface(this));
        kmTimeTv.setTypeface(FontUtils.getTypeface(this));
        durationTv.setTypeface(FontUtils.getTypeface(this));
        caloriesTv.setTypeface(FontUtils.getTypeface(this));

        distanceTv02.setTypeface(FontUtils.getTypeface(this));
        kmTimeTv02.setTypeface(FontUtils.getTypeface(this));
        durationTv02.setTypeface(FontUtils.getTypeface(this));
        caloriesTv02.setTypeface(FontUtils.getTypeface(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        splitAdapter = new RunningListAdapter(this);
        mRecyclerView.setAdapter(splitAdapter);

        // Posted so it runs after layout, when getMeasuredWidth returns the real width;
        // minPauseWidth is 95 dp in pixels, the collapsed width of the pause panel.
        bottomViewGroup.post(new Runnable() {
            @Override
            public void run() {
                bottomWidth = bottomViewGroup.getMeasuredWidth();
                minPauseWidth = FontUtils.dpToPx(RuningActivity.this, 95.0F);
            }
        });
    }

    /**
     * 请求权限并开始倒计时
     */
    private void requestLocationPermission() {

        // Added as a disposable so the request is tied to the activity's lifetime.
        addDisposable(PermissionHelper.requestPermissions(locationPermission, new PermissionCallbackAdapter() {
            @Override
            public void allGranted() {
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Without the GPS provider the countdown never starts; the user gets a dialog
                // leading to location settings instead.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // X is the midpoint of startBt's left and right edges; Y adds rl01's top,
                    // startBt's top within rl01 and half its height, then subtracts titlebar's
                    // top. The int sums are divided as ints before widening, so an odd sum drops
                    // the half pixel: left 100, right 301 gives 200, not 200.5.
                    circleCenterX = (startBt.getLeft() + startBt.getRight()) / 2;
                    circleCenterY = rl01.getTop() + startBt.getTop() + startBt.getHeight() / 2 - titlebar.getTop();
                    openCircleView.setCircleCenter(circleCenterX, circleCenterY);
                    openCircleView.startAnimator();
                } else {
                    showGpsDialog();
                }
            }

            @Override
            public void denied(String message) {
                ToastUtils.show(RuningActivity.this, message);
            }

        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS));
    }

    private void showGpsDialog() {
        // The cancel button has no listener; the second button opens the system location source
        // settings, and the user must tap start again after coming back.
        DialogHelper.showDialog(RuningActivity.this, "温馨提示", "需要开启GPS定位方式才可以绘制轨迹。", "取消", null, "去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * 倒计时动画，3→2→1→GO，然后进入 Running 状态
     */
    private void startCountdown(final int step) {
        // Steps 0 to 3 each show one label and play its sound over 800 ms; step 4 lands here and
        // switches to running, so the whole countdown takes about 3.2 s.
        if (step > countdownLabels.length - 1) { // 动画执行完毕
            startRunRootView.setVisibility(View.GONE);

            zoomCircleView.setCircleCenter(circleCenterX, circleCenterY);
            zoomCircleView.startAnimator();
            myWaveView.startAnim();
            slideUnlockView.reset();

            // runState becomes 0 before the tick loop starts, so its first tick already counts.
            runState = 0;

            // 启动前台服务
            Intent startIntent = new Intent(RuningActivity.this, RunService.class);
            // Binding makes onServiceConnected hand back the service and call startRun; starting
            // it as a started service as well keeps it running after an unbind until stopService.
            // On API 26 and up that start must go through startForegroundService.
            bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(startIntent);
            } else {
                startService(startIntent);
            }

            // Kicks off the one-second tick loop in timerHandler, which reschedules itself until
            // releaseService removes it.
            timerHandler.sendEmptyMessage(TIMER_WHAT);
            if (RunStateHelper.isRunning(runState) && paused) {
                lastTickTime = System.currentTimeMillis();
            }
            // Flag stays true for the length of a run and is set back to false when the run is
            // finished or dropped.
            AppPreferences.getInstance(this).putBoolean("TRY_KILLED_KEY", true);
            return;
        }

        // Each step scales numberTv from 0.3 up to 1.0 and back to 0.6 on both axes together.
        countdownAnimator = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(numberTv, "scaleX", 0.3F, 1.0F, 0.6F);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(numberTv, "scaleY", 0.3F, 1.0F, 0.6F);
        countdownAnimator.setDuration(800);
        countdownAnimator.setInterpolator(new DecelerateInterpolator());
        countdownAnimator.play(objectAnimator).with(objectAnimator2);
        countdownAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                numberTv.setText(countdownLabels[step]);
                playVoice(countdownVoiceIds[step]);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The chain stops if the activity is finishing, so no service is started after
                // leaving.
                if (!isFinishing()) {
                    startCountdown(step + 1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        countdownAnimator.start();
    }

    /**
     * 绑定 MVVM 数据事件
     */
    private void bindViewModel() {
        // Replaces the instance made through createViewModel with a new one whose event streams
        // are subscribed here.
        viewModel = newModel();
        addDisposable(((AdvocateArticlePresenter) viewModel).getDataEvents().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                        // Only the list request is handled: a non-empty result fills splitAdapter
                        // and sets hasSplits; a null or empty result clears hasSplits and leaves
                        // the adapter as it was.
                        if (dataEvent.requestId == AdvocateArticlePresenter.TYPE_ADVOCATE_ARTICLES) {
                            List list = (List) dataEvent.data;
                            if (list != null && list.size() > 0) {
                                splitAdapter.setData(list);
                                hasSplits = true;
                            } else {
                                hasSplits = false;
                            }
                        }
                    }
                }));
        addDisposable(((AdvocateArticlePresenter) viewModel).getErrorEvents().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                        if (errorEvent.requestId == AdvocateArticlePresenter.TYPE_ADVOCATE_ARTICLES) {

                        }
                    }
                }));

        addDisposable(((AdvocateArticlePresenter) viewModel).getLoadingEvents().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                        if (loadingEvent.requestId == AdvocateArticlePresenter.TYPE_ADVOCATE_ARTICLES) {
                        }
                    }
                }));
        ((AdvocateArticlePresenter) viewModel).loadAdvocateArticles();
    }


    /**
     * 统一状态机转换与 UI 切换
     */
    public void updateRunState() {

        // Pairs are (current, target). 0→3 and 0→1 pause, 3→0 and 1→0 resume, 0→2 and 2→0 lock and
        // unlock while running, 2→4 pauses under the lock, 4→2 resumes under the lock, and 4→3
        // only swaps to the pause layout because the service was already paused on 2→4. Any other
        // pair changes no layout and calls no service, yet runState still becomes nextState.
        if (runState == 0 && nextState == 3) {
            showPauseLayout();
            pauseService();
            playRestartVoice();
        } else if (runState == 3 && nextState == 0) {
            showRunningLayout();
            resumeService();
            playPauseVoice();
        } else if (runState == 0 && nextState == 1) {
            showPauseLayout();
            pauseService();
            playRestartVoice();
        } else if (runState == 1 && nextState == 0) {
            showRunningLayout();
            resumeService();
            playPauseVoice();
        } else if (runState == 0 && nextState == 2) {
            showLockLayout();
        } else if (runState == 2 && nextState == 0) {
            showUnlockedLayout();
        } else if (runState == 4 && nextState == 2) {
            showLockedOnly();
            resumeService();
            playPauseVoice();
        } else if (runState == 2 && nextState == 4) {
            showLockPausedLayout();
            pauseService();
            playRestartVoice();
        } else if (runState == 4 && nextState == 3) {
            showPauseLayout();
        }
        // Written last so every branch above compares against the old state.
        runState = nextState;

    }

    /**
     * 接收自动暂停/恢复事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAutoPause(RunAutoPauseData event) {

        // Type 1 pauses and type 2 resumes; other types are ignored. Auto-pause only moves 0 to 3
        // or 2 to 4, and auto-resume only 3 to 0 or 4 to 2, so a manual pause (1) is never lifted
        // by an auto-resume event.
        if (event.getType() == 1) {   // 自动暂停
            // 如果在后台计时中，先补上暂停前的最后一段时间
            if (paused && lastTickTime != -1) {
                // Whole seconds since the background start point are added, and a negative gap
                // adds nothing. Setting lastTickTime to -1 afterwards keeps onResume from counting
                // the paused stretch.
                long segment = (System.currentTimeMillis() - lastTickTime) / 1000;
                elapsedSeconds += (segment > 0 ? segment : 0);
                updateRunStats();
                lastTickTime = -1;
            }
            if (runState == 0) {
                nextState = 3;
                updateRunState();
            } else if (runState == 2) {
                nextState = 4;
                updateRunState();
            }
        } else if (event.getType() == 2) { // 自动恢复
            // 恢复后台计时起点
            if (paused) {
                // Starts a new background segment so onResume and refreshRunData count only time
                // after the resume.
                lastTickTime = System.currentTimeMillis();
            }
            if (runState == 3) {
                nextState = 0;
                updateRunState();
            } else if (runState == 4) {
                nextState = 2;
                updateRunState();
            }
        }
    }

    /**
     * 接收刷新跑步数据事件，回传当前状态、时长与距离
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRunData(RefreshRunData event) {
        // The catch-up moves lastTickTime to now instead of clearing it, so the background segment
        // keeps being measured and no second is added twice.
        if (paused && RunStateHelper.isRunning(runState) && lastTickTime != -1) {
            // 在后台但仍累计时间时，窗口内新积累的时间也算入
            long segment = (System.currentTimeMillis() - lastTickTime) / 1000;
            elapsedSeconds += (segment > 0 ? segment : 0);
            lastTickTime = System.currentTimeMillis();
        }

        // The reply carries the current state, total seconds and metres back over the bus.
        EventBus.getDefault().post(new RefreshRunDataFinish(runState, elapsedSeconds, distance));
    }

    /**
     * 正常跑步时的布局
     * 注：根据运行状态将对应的布局显示为running状态
     */
    private void showRunningLayout() {
        pauseHeadLL.setVisibility(View.GONE);
        runingHeadLL.setVisibility(View.VISIBLE);
        lockRL.setVisibility(View.GONE);
        waveBgView.setVisibility(View.VISIBLE);
        lockPause.setVisibility(View.GONE);

        // In the foreground the panel shrinks by animation; in the background no animation runs,
        // so the collapsed width and the running panel are set directly.
        if (!paused) {
            animatePauseCollapse();
        } else {
            ViewGroup.LayoutParams layoutParams = pauseRL.getLayoutParams();
            layoutParams.width = minPauseWidth;
            pauseRL.setLayoutParams(layoutParams);
            runingRL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 暂停布局
     * 注：根据运行状态将对应的布局显示为暂停状态
     */
    private void showPauseLayout() {
        // The pause header appears only when there is list data; otherwise the running header
        // stays up.
        if (hasSplits) {
            pauseHeadLL.setVisibility(View.VISIBLE);
            runingHeadLL.setVisibility(View.GONE);
        } else {
            pauseHeadLL.setVisibility(View.GONE);
            runingHeadLL.setVisibility(View.VISIBLE);
        }
        lockRL.setVisibility(View.GONE);
        waveBgView.setVisibility(View.GONE);
        lockPause.setVisibility(View.GONE);
        pauseRL.setVisibility(View.VISIBLE);
        runingRL.setVisibility(View.VISIBLE);

        // Background case jumps straight to the full width and hides the running panel.
        if (!paused) {
            animatePauseExpand();
        } else {
            ViewGroup.LayoutParams layoutParams = pauseRL.getLayoutParams();
            layoutParams.width = bottomWidth;
            pauseRL.setLayoutParams(layoutParams);
            runingRL.setVisibility(View.GONE);
        }
    }

    /**
     * 根据状态为pauseRL添加动画（暂停的时候充满屏幕）
     */
    public void animatePauseExpand() {
        // Only the animated fraction 0 to 1 is used: the listener sets pauseRL's width to fraction
        // × bottomWidth, never below minPauseWidth. With bottomWidth 1080 and minPauseWidth 285, a
        // fraction of 0.2 gives 216, clamped to 285; 0.5 gives 540 and hides runingRL.
        ObjectAnimator objectAnim = ObjectAnimator.ofFloat(pauseRL, "value", 0F, 1F).setDuration(500);
        objectAnim.start();
        objectAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float current = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams para = pauseRL.getLayoutParams();
                int width = (int) (current * bottomWidth);
                para.width = width < minPauseWidth ? minPauseWidth : width;
                // Once the pause panel is wider than its collapsed size, the running panel under
                // it is hidden.
                if (width > minPauseWidth) {
                    runingRL.setVisibility(View.GONE);
                }
                pauseRL.setLayoutParams(para);
            }
        });
    }

    /**
     * 根据状态为pauseRL添加动画（正常跑步的时候恢复最小宽度）
     */
    public void animatePauseCollapse() {
        // Mirror of animatePauseExpand, running the fraction from 1 down to 0 over 500 ms.
        ObjectAnimator objectAnim = ObjectAnimator.ofFloat(pauseRL, "value", 1F, 0F).setDuration(500);
        objectAnim.start();
        objectAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float current = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams para = pauseRL.getLayoutParams();
                int width = (int) (current * bottomWidth);
                para.width = width < minPauseWidth ? minPauseWidth : width;
                pauseRL.setLayoutParams(para);
                // The running panel returns only when the raw width falls below minPauseWidth,
                // near the end of the animation.
                if (width < minPauseWidth) {
                    runingRL.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 锁屏跑步中布局，button全部隐藏、不可点击
     */
    private void showLockLayout() {
        // Keeps the running header and wave visible while hiding both button panels under the lock
        // layer.
        pauseHeadLL.setVisibility(View.GONE);
        runingHeadLL.setVisibility(View.VISIBLE);
        lockRL.setVisibility(View.VISIBLE);
        waveBgView.setVisibility(View.VISIBLE);
        lockPause.setVisibility(View.GONE);

        runingRL.setVisibility(View.GONE);
        pauseRL.setVisibility(View.GONE);
    }

    /**
     * 解锁显示布局
     */
    private void showUnlockedLayout() {
        pauseHeadLL.setVisibility(View.GONE);
        runingHeadLL.setVisibility(View.VISIBLE);
        lockRL.setVisibility(View.GONE);
        waveBgView.setVisibility(View.VISIBLE);
        lockPause.setVisibility(View.GONE);

        runingRL.setVisibility(View.VISIBLE);
        pauseRL.setVisibility(View.VISIBLE);
    }

    /**
     * 锁屏暂停后的继续状态显示
     */
    private void showLockedOnly() {
        // Same view as the running lock; state 4 differs from it only by the lockPause label.
        showLockLayout();
    }

    /**
     * 锁屏并且处于暂停状态状态
     */
    private void showLockPausedLayout() {
        showLockLayout();
        // lockPause marks the locked-and-paused state (4).
        lockPause.setVisibility(View.VISIBLE);
    }

    private void initLockListeners() {

        // 锁屏层布局关闭按钮
        lockColoseImageView.setOnClickListener(this);

        // 暂停按钮监听
        puaseBV.setBtClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a manual pause (1); updateRunState acts only from running (0), and from
                // other states it just records the value.
                nextState = 1;
                updateRunState();
            }
        });
        // 继续跑步按钮监听
        restartBV.setBtClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests running (0); updateRunState resumes from 1 or 3 and unlocks from 2.
                nextState = 0;
                updateRunState();
            }
        });

        // 滑动解锁
        slideUnlockView.setOnUnLockListener(new SlideUnlockView.OnUnLockListener() {
            @Override
            public void onUnLock(boolean unlock) {
                if (unlock) {
                    // Slide unlock returns to running from 2 and to the pause layout from 4, so a
                    // paused run stays paused after unlocking.
                    if (runState == 2) { //未暂停，解锁
                        nextState = 0;
                    } else if (runState == 4) { //暂停并熄屏中
                        nextState = 3;
                    }
                    // 恢复解锁滑块位置
                    slideUnlockView.reset();
                    updateRunState();
                }
            }
        });

        // 结束按钮
        endRV.setListener(new RoundView.OnFinishListener() {
            @Override
            public void onFinish() {
                // Ending goes through finishRun, which keeps the page open for runs under 100 m.
                finishRun();
            }
        });

    }

    /**
     * distance整体计算，更新UI显示的距离、用时、卡里路数据，每满一公里播报一次
     */
    private void updateRunStats() {

        // The km check runs even in the background, before the early return, so spoken splits
        // continue while the screen is off. It moves nextKmMark by one per call: at 1001 m, 1.001
        // > 1 sets the mark to 2 and announces km 1.
        double km = distance / 1000d;
        if (km > nextKmMark) {
            nextKmMark++;
            announceKmSplit();
        }
        // Text views are not touched in the background; onResume calls this again to refresh them.
        if (paused) return;
        // DOWN truncates: 1.2389 km shows 1.23, never 1.24.
        distanceFormat.setRoundingMode(RoundingMode.DOWN);

        // Formats elapsedSeconds as hh:mm:ss with zero padding; 3725 s gives 01:02:05. Hours keep
        // counting past 99.
        String seconds = (elapsedSeconds % 60 < 10 ? "0" : "") + elapsedSeconds % 60;
        String minutes = (elapsedSeconds / 60 % 60 < 10 ? "0" : "") + elapsedSeconds / 60 % 60;
        String hour = (elapsedSeconds / 3600 < 10 ? "0" : "") + elapsedSeconds / 3600;
        durationTv.setText(hour + ":" + minutes + ":" + seconds);
        durationTv02.setText(hour + ":" + minutes + ":" + seconds);
        durationText = durationTv.getText().toString();

        // At 10 m or less, distance, pace and calories keep their previous text, which also keeps
        // the divisions below away from a near-zero distance.
        if (distance > 10) {
            distanceTv.setText("" + distanceFormat.format(km));
            distanceTv02.setText("" + distanceFormat.format(km));
        }

        if (distance > 10) {
            // Pace is seconds per km: 600 s over 2.0 km gives 300, shown as 5′00″.
            int speed = (int) ((elapsedSeconds) / km);
            String second = speed % 60 < 10 ? ("0" + speed % 60) : ("" + speed % 60);
            String minute = speed / 60 + "";
            kmTimeTv.setText(String.format("%s′%s″", minute, second));
            kmTimeTv02.setText(String.format("%s′%s″", minute, second));

            // distance / minutes is metres per minute. For 2000 m in 600 s: 200 × 0.2 + 3.5 =
            // 43.5, then 43.5 × 70 kg × 10 min / 200 = 152.25, stored as 152.
            float METs = distance / (elapsedSeconds / 60f) * 0.2f + 3.5f;
            calories = (int) (METs * userWeight * (elapsedSeconds / 60f) / 200f);
            caloriesTv.setText("" + calories);
            caloriesTv02.setText("" + calories);
        }
        // These cached strings are what finishRun passes to RunFinishActivity.
        distanceText = distanceTv.getText().toString();
        caloriesText = caloriesTv.getText().toString();
        kmTimeText = kmTimeTv.getText().toString();
    }

    /**
     * 处理锁屏View
     */
    @Override
    public void onClick(View view) {
        // Only the lock close image is registered with this listener.
        if (view.getId() == R.id.lockColoseImageView) {
            nextState = 2;
            updateRunState();
        }
    }

    private void announceKmSplit() {
        // Brings background time up to date first so the spoken pace uses current seconds.
        if (paused && RunStateHelper.isRunning(runState) && lastTickTime != -1) {
            long segment = (System.currentTimeMillis() - lastTickTime) / 1000;
            elapsedSeconds += (segment > 0 ? segment : 0);
            lastTickTime = System.currentTimeMillis();
        }
        // kmIndex is whole kilometres covered, at least 1 because the caller only comes here past
        // 1 km. For 2050 m in 660 s it is 2, and 330 s per km gives a pace of 5 min 30 s.
        int kmIndex = (int) (distance / 1000f);
        int kmPace = (int) (elapsedSeconds / (long) kmIndex / 60L);
        int kmPacess = (int) (elapsedSeconds / (long) kmIndex) % 60;
        // Counts above 250 are not spoken at all.
        if (kmIndex > 250 || kmPace > 250) return;
        // Ids of 10000 and up are queued as they are; the three counts are expanded into spoken
        // number parts by playVoices.
        List splitMs = new ArrayList();
        splitMs.add(10009);
        splitMs.add(kmIndex);
        splitMs.add(10006);
        splitMs.add(10007);
        splitMs.add(kmPace);
        splitMs.add(10005);
        splitMs.add(kmPacess);
        splitMs.add(10008);
        Integer[] ms = new Integer[splitMs.size()];
        for (int i = 0; i < splitMs.size(); i++) ms[i] = (Integer) splitMs.get(i);
        playVoices(ms);
    }

    /**
     * 继续跑步，通知 Service
     */
    public void resumeService() {
        // Does nothing until the service is connected.
        if (runService != null) {
            runService.startRun();
        }
    }

    /**
     * 暂停跑步，通知 Service
     */
    public void pauseService() {
        if (runService != null) {
            runService.stopRun();
        }
    }

    /**
     * Activity 销毁时释放 Service。
     */
    @Override
    protected void onDestroy() {
        releaseService();
        // Clearing the queue leaves nothing for a later playNextVoice to start, and the current
        // player is released.
        voiceQueue.clear();
        if (voicePlayer != null) {
            voicePlayer.release();
        }
        super.onDestroy();
    }

    /**
     * 解绑并停止 Service，停止定位与计时。
     */
    public void releaseService() {
        // The flag is cleared before unbinding so a second call, as from onDestroy after
        // finishRun, skips unbindService.
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
        // The remaining steps run again on a second call; only the unbind is guarded.
        myWaveView.stopAnim();
        stopService(new Intent(RuningActivity.this, RunService.class));
        LocationClient.getInstance(this).stop();
        timerHandler.removeMessages(TIMER_WHAT);
    }

    /**
     * 结束跑步，解绑 Service、停止定位，跳转到跑步完成页面。
     */
    public void finishRun() {

        if (runService == null){
            ToastUtils.show(this, "跑步异常!");
            return;
        }
        // A fresh list holds the service's splits for the finish page.
        splitList = new ArrayList<>();
        splitList.addAll(runService.getSplits());
        // Under 100 m nothing is recorded. The run stays paused (结束 shows only then) and the
        // dialog decides what follows, while the page stays open.
        if (distance < 100) {
            updateRunStats();
            showShortDistanceDialog();
            return;
        }

        // Duration for the finish page is rebuilt from the splits in milliseconds, not from the
        // tick counter: splits 0–300000 and 360000–900000 give 840000 ms, stored as 840 s, so gaps
        // between splits are left out.
        elapsedSeconds = 0;
        for (RunSplitModel model : splitList) {
            elapsedSeconds += model.getEndLongTime() - model.getStartLongTime();
        }
        elapsedSeconds /= 1000;
        // Refreshes the cached texts with the rebuilt duration before they are passed on.
        updateRunStats();

        // The service's data is reset and the service released before the finish page launches.
        runService.resetRun();
        releaseService();

        RunFinishActivity.launch(this, splitList, distanceText, kmTimeText, durationText, caloriesText, (int) distance);
        AppPreferences.getInstance(this).putBoolean("TRY_KILLED_KEY", false);
        EventBus.getDefault().post(new RunEndData());
        finish();
    }

    private void showShortDistanceDialog() {
        DialogHelper.showDialog(this, "温馨提示", "跑步距离过短，无法生成记录", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps the page open and resumes the run as restartBV does, so the layout,
                // the clock and the service go on together.
                nextState = 0;
                updateRunState();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm drops the run: clears the run flag, resets the service if connected and
                // closes the page; onDestroy then releases the service.
                AppPreferences.getInstance(RuningActivity.this).putBoolean("TRY_KILLED_KEY", false);
                if (runService != null) {
                    runService.resetRun();
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored once the countdown has ended; leaving then goes through the end flow or
        // the title's back image.
        if (runState == -1) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到前台：先恢复状态标记，并在已跑步连续期间补上后台累加的时间
        paused = false;

        // Before a run starts there is no background time to catch up.
        if (runState == -1) {
            return;
        }
        myWaveView.startAnim();
        // Adds whole seconds spent in the background; lastTickTime is -1 if the run was not
        // running when backgrounded or an auto-pause already counted the segment.
        if (lastTickTime != -1) {
            long segment = (System.currentTimeMillis() - lastTickTime) / 1000;
            elapsedSeconds += (segment > 0 ? segment : 0);
            lastTickTime = -1;
        }
        updateRunStats();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 进入后台：标记 paused 并在跑步期间记录计时起点
        myWaveView.stopAnim();
        // The zoom circle is hidden so it does not show again on return.
        zoomCircleView.setVisibility(View.GONE);

        paused = true;
        // Background timing starts only while running; -1 means there is no segment to add later.
        if (RunStateHelper.isRunning(runState)) {
            lastTickTime = System.currentTimeMillis();
        } else {
            lastTickTime = -1;
        }
    }

    /**
     * Single-sound prompts that updateRunState queues on pause and resume.
     */
    private void playPauseVoice() {
        playVoices(new Integer[]{10010});
    }

    private void playRestartVoice() {
        playVoices(new Integer[]{10012});
    }

    private MediaPlayer voicePlayer;
    /**
     * Keys waiting to play, in order; at most one MediaPlayer exists at a time.
     */
    private final List<Integer> voiceQueue = new ArrayList<>();

    private void playVoice(int voiceId) {
        playVoices(new Integer[]{voiceId});
    }

    /**
     * Queues the sounds behind those still playing. Ids from 10000 up are sounds; a smaller value
     * is a number, read out in Chinese from the sounds 0-10 and 100.
     */
    private void playVoices(Integer[] voices) {
        for (Integer voice : voices) {
            if (voice >= 10000) {
                voiceQueue.add(voice);
            } else {
                addNumberVoices(voice);
            }
        }
        playNextVoice();
    }

    /**
     * Builds a Chinese number reading from keys 0-10 and 100. Examples: 105 queues 1,100,0,5; 120
     * queues 1,100,2,10; 23 queues 2,10,3; 15 queues 10,5; 0 queues 0. The callers pass at most
     * 250.
     */
    private void addNumberVoices(int number) {
        int rest = number % 100;
        if (number >= 100) {
            voiceQueue.add(number / 100);
            voiceQueue.add(100);
            if (rest > 0 && rest < 10) {
                voiceQueue.add(0);
            }
        }
        if (rest >= 10) {
            // For 10 to 19 the ten is read alone, while 110 to 119 keep the leading one.
            if (number >= 100 || rest >= 20) {
                voiceQueue.add(rest / 10);
            }
            voiceQueue.add(10);
        }
        if (rest % 10 > 0 || number == 0) {
            voiceQueue.add(rest % 10);
        }
    }

    private void playNextVoice() {
        // Keys with no resource (getResId returning 0) are skipped, so the loop ends with a player
        // or an empty queue.
        while (voicePlayer == null && !voiceQueue.isEmpty()) {
            int resId = ResourceMapper.getResId(this, voiceQueue.remove(0));
            if (resId != 0) {
                voicePlayer = MediaPlayer.create(this, resId);
            }
        }
        // If a sound is already playing nothing starts here; its completion listener plays the
        // next key.
        if (voicePlayer != null && !voicePlayer.isPlaying()) {
            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each player is released after one sound and the next is created from the
                    // queue.
                    mp.release();
                    voicePlayer = null;
                    playNextVoice();
                }
            });
            voicePlayer.start();
        }
    }

    /**
     * Service 连接回调，Service 就绪后设置距离监听。
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once connected, distance updates feed updateRunStats and the run is started in the
            // service.
            serviceBound = true;
            RunService.LocalBinder binder = (RunService.LocalBinder) service;
            runService = binder.getService();
            runService.addDistanceListener(new RunService.DistanceListener() {
                @Override
                public void onDistanceChanged(float dist) {
                    RuningActivity.this.distance = dist;
                    updateRunStats();
                }
            });

            runService.startRun();
        }
    };

    /**
     * At least one digit before the point and exactly two after.
     */
    final DecimalFormat distanceFormat = new DecimalFormat("#####0.00");
    /**
     * Message id for the tick loop; releaseService removes pending ticks by this id.
     */
    public static final int TIMER_WHAT = 0x4E21;
    /**
     * 计时 Handler，每秒触发一次，跑步中累加时长并更新 UI。
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks keep rescheduling in every state but only count while running and in the
            // foreground; background time comes from wall-clock gaps instead.
            if (msg.what == TIMER_WHAT) {
                if (RunStateHelper.isRunning(runState) && !paused) {
                    elapsedSeconds++;

                    String seconds = (elapsedSeconds % 60 < 10 ? "0" : "") + elapsedSeconds % 60;
                    String minutes = (elapsedSeconds / 60 % 60 < 10 ? "0" : "") + elapsedSeconds / 60 % 60;
                    String hour = (elapsedSeconds / 3600 < 10 ? "0" : "") + elapsedSeconds / 3600;
                    durationTv.setText(hour + ":" + minutes + ":" + seconds);
                    durationTv02.setText(hour + ":" + minutes + ":" + seconds);
                    durationText = durationTv.getText().toString();
                }
                // The next tick is queued 1000 ms after this one is handled, so the count can
                // drift slightly behind wall time.
                timerHandler.sendEmptyMessageDelayed(TIMER_WHAT, 1000);
            }
        }
    };

    /**
     * Opens the screen with no extras; every run begins in state -1.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, RuningActivity.class));
    }

    @Override
    protected String getPageName() {
        return "跑步中页面";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_runing_main_layout;
    }


}
