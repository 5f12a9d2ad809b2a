/*
 * Foreground run-tracking service built on AbsRunService; bound clients reach it through
 * LocalBinder and call startRun, stopRun, getSplits and resetRun. Each startRun opens a new split
 * and listens for location fixes. Accepted fixes extend the split's distance and trace and are
 * paired with the sensor records gathered since the previous fix. A streak of rejected fixes falls
 * back to step-counter deltas for distance. The total distance is pushed to DistanceListeners on
 * every change, and stopRun's path writes the paired fix and sensor rows to the run store.
 */
package com.lormevio.sports.fitness.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.RuningActivity;
import com.lormevio.sports.fitness.helper.LocationClient;
import com.lormevio.sports.fitness.helper.LocationFilter;
import com.lormevio.sports.fitness.helper.LocationUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.Location;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.StepModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TraceLocation;
import com.pelrorex.tryfits.common.data.objectBox.RunCollectionDatas;
import com.pelrorex.tryfits.common.data.objectBox.ObjectBoxManager;
import com.pelrorex.tryfits.common.data.objectBox.RunGPSDatas;
import com.pelrorex.tryfits.common.data.objectBox.RunSensorDatas;
import com.pelrorex.tryfits.common.utils.LogUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RunService extends AbsRunService {

    public static final int NOTIFICATION_ID = 10001;
    public static final String CHANNEL_ID = "TRY_CHANNEL_ID";
    public static final String CHANNEL_NAME = "TRY_CHANNEL_NAME";

    private long startTimeMillis;

    /**
     * Every split started since creation or the last resetRun; startRun appends to it and only
     * resetRun clears it.
     */
    private ArrayList<RunSplitModel> splits = new ArrayList<>();
    /**
     * The split being recorded, and the only one that getSplits fills from the live
     * segmentDistance.
     */
    private RunSplitModel currentSplit;
    private List<TraceLocation> traceLocations = new ArrayList<>();

    private boolean running = false;
    private LocationFilter locationFilter;
    public LocationClient locationClient;
    private List<DistanceListener> distanceListeners = new ArrayList<>();
    /**
     * Total over all splits since the last resetRun; startRun does not zero it.
     */
    private float distance = 0;
    private DPoint currentPoint = null;
    private DPoint previousPoint = null;
    /**
     * The last fix that passed the acceptance test. When it is null, the next fix must meet the
     * accuracy limit of 50 instead of passing isValidLocation.
     */
    private AMapLocation lastAcceptedLocation;
    private AMapLocation pendingLocation;
    /**
     * Step-counter snapshots used while fixes are being rejected; every accepted fix and every
     * startRun resets both.
     */
    private StepModel lastStep = null;
    private StepModel currentStep = null;
    /**
     * Distance of the current split alone; startRun sets it to 0.
     */
    private float segmentDistance = 0;
    /**
     * Number of consecutive rejected fixes, held at stepWaitThreshold. Steps replace GPS only once
     * it reaches that threshold.
     */
    private int stepsSinceFix = 0;
    private int stepWaitThreshold = 5;
    /**
     * The most steps counted per second of elapsed time in the step fallback.
     */
    private final static int STEP_FACTOR = 6;
    /**
     * Time of the last step snapshot in ms: the wall clock at the first snapshot, then
     * mStepTimestamp.
     */
    public long lastStepTime;//用于步频计算

    /**
     * Raw counter value at the last step snapshot; the step fallback measures its deltas from this
     * value.
     */
    private int lastStepCount;

    public void addDistanceListener(DistanceListener distanceListener) {
        distanceListeners.add(distanceListener);
        // A new listener gets the current total straight away.
        distanceListener.onDistanceChanged(distance);
    }

    public void removeDistanceListener(DistanceListener distanceListener) {
        distanceListeners.remove(distanceListener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The step counter starts here, before any run; the motion sensors wait for onRunStarted.
        initSensors();
        registerScreenReceiver();
    }

    private Disposable sensorSubscription = null;

    /**
     * Package-private so SensorDataConsumer can append to it; handleGpsData takes it and clears it
     * on each accepted fix.
     */
    List<RunSensorDatas> sensorDatas = null;
    long sensorStartTime;

    /**
     * Rows waiting for the run store; onRunStopped writes and clears them, and resetRun drops
     * them.
     */
    private List<RunCollectionDatas> collectionDatas = null;
    /**
     * Set once from the first run's start time and kept for later runs of this instance.
     */
    private long runId;
    /**
     * First filtered fix this instance accepted. GPS offsets are measured from it, and startRun
     * does not reset it.
     */
    private AMapLocation firstFix;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // From Android O on, the notification needs a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }

        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, RuningActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
                .setContentTitle("Try")
                .setSmallIcon(R.drawable.logo)
                .setContentText("Try正在记录你的运动")
                .setWhen(System.currentTimeMillis());
        Notification notification = null;
        notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        // Runs the service in the foreground with this notification; onDestroy removes it.
        startForeground(NOTIFICATION_ID, notification);

        // The alarm starts on every start command and loops until stopAlarm, which resetRun calls.
        playAlarm();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Opens a new split and starts location updates. Step and fix state is reset, but distance,
     * splits and firstFix carry over from earlier runs.
     */
    public void startRun() {
        locationFilter = new LocationFilter();
        running = true;
        startTimeMillis = System.currentTimeMillis();
        stepsSinceFix = 0;
        segmentDistance = 0;
        lastAcceptedLocation = null;
        pendingLocation = null;
        currentPoint = null;
        lastStep = null;
        currentStep = null;
        currentSplit = new RunSplitModel();
        traceLocations = new ArrayList<>();
        currentSplit.setStartLongTime(System.currentTimeMillis());
        currentSplit.setTraceLocations(traceLocations);
        currentSplit.setStepList(new ArrayList<StepModel>());
        splits.add(currentSplit);

        locationClient = LocationClient.getInstance(this);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {

                // Ignores fixes that arrive after stopRun or resetRun has set running to false.
                if (!running) {
                    return;
                }

                // A fix is accepted when it is non-null and has error code 0. If no fix is
                // currently accepted, its accuracy must be at most 50; otherwise it must pass
                // isValidLocation against the last accepted fix.
                if (location != null && location.getErrorCode() == 0
                        && (lastAcceptedLocation != null
                        || !(location.getAccuracy() > 50))
                        && (lastAcceptedLocation == null || LocationUtils
                        .isValidLocation(location, lastAcceptedLocation))) {
                    //判断位置与最后一个位置的精度和距离
                    LogUtils2.log("Location = " + location.toStr());
                    // An accepted fix ends any step fallback, so the next rejected fix starts a
                    // fresh step baseline.
                    lastStep = null;
                    stepsSinceFix = 0;

                    // Both branches leave lastAcceptedLocation equal to this fix.
                    if (lastAcceptedLocation == null) {
                        lastAcceptedLocation = location;
                    } else {
                        pendingLocation = location;
                        lastAcceptedLocation = pendingLocation;
                    }


                    // The raw fix decides acceptance, while the filtered fix feeds distance, the
                    // trace and the offsets.
                    AMapLocation aMapLocation = locationFilter.filter(location);

                    //从第二个点开始 计算距离
                    if (currentPoint == null) {
                        currentPoint = new DPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    } else {
                        previousPoint = currentPoint;
                        currentPoint = new DPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                        // The net effect adds this leg to both totals. With distance 100,
                        // segmentDistance 40 and a leg of 5, distance drops to 60, segmentDistance
                        // becomes 45 and distance ends at 105.
                        distance -= segmentDistance;
                        segmentDistance += CoordinateConverter.calculateLineDistance(currentPoint, previousPoint);
                        distance += segmentDistance;
                        if (distanceListeners != null) {
                            for (DistanceListener listener : distanceListeners) {
                                listener.onDistanceChanged(distance);
                            }
                        }
                    }

                    TraceLocation traceLocation = new TraceLocation();
                    traceLocation.setBearing(aMapLocation.getBearing());
                    traceLocation.setSpeed(aMapLocation.getSpeed());
                    traceLocation.setTime(System.currentTimeMillis());
                    traceLocation.setLocation(new Location(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                    traceLocation.setAccuracy(aMapLocation.getAccuracy());
                    traceLocation.setSource(aMapLocation.getLocationType());
                    // Trace points carry wall-clock time, not the fix's own time.
                    currentSplit.getTraceLocations().add(traceLocation);
                    if (firstFix == null) {
                        firstFix = aMapLocation;
                    }
                    RunGPSDatas gpsDatas = new RunGPSDatas();
                    // Offsets are degrees of latitude and longitude relative to firstFix, so the
                    // first recorded pair is 0, 0.
                    gpsDatas.setLatitudeOffset(aMapLocation.getLatitude() - firstFix.getLatitude());
                    gpsDatas.setLongitudeOffset(aMapLocation.getLongitude() - firstFix.getLongitude());
                    handleGpsData(gpsDatas);
                } else {
                    //定位不可用时改用计步数据
                    if (stepsSinceFix == 0) {
                        // On the first rejected fix, the cumulative counter is taken as the step
                        // baseline; its distance is the count times 0.876, truncated.
                        currentStep = new StepModel();
                        currentStep.setCount(mStepCount);
                        currentStep.setDistance((int) (mStepCount * 0.876f));
                        currentStep.setTime(System.currentTimeMillis());
                        lastStep = currentStep;
                        lastStepCount = mStepCount;
                        lastStepTime = lastStep.getTime();

                    }
                    // The first five rejected fixes of a streak are only counted: stepsSinceFix
                    // goes 0→1 up to 4→5 and returns. From the sixth on it stays at 5, so every
                    // further rejected fix updates distance from steps.
                    if (stepsSinceFix < stepWaitThreshold) {
                        stepsSinceFix++;
                        return;
                    }

                    int currentStepCount = mStepCount;
                    // With a counter value of 0 nothing changes, for example when the device has
                    // no step counter.
                    if (currentStepCount > 0) {
                        //unavailable
                        lastAcceptedLocation = null;
                        currentPoint = null;

                        //last step
                        currentSplit.getStepList().add(lastStep);

                        //current step
                        currentStep = new StepModel();
                        // Counts the steps since the last snapshot, capped at STEP_FACTOR per
                        // second. With 20000 ms elapsed the cap is ceil(6 × 20000 / 1000) = 120,
                        // so a jump of 150 counts as 120.
                        int stepCounts = Math.abs(currentStepCount - lastStepCount);
                        int countGps = (int) Math.ceil(STEP_FACTOR * Math.abs(mStepTimestamp - lastStepTime) * 1.0 / 1000);
                        if (stepCounts > countGps) {
                            stepCounts = countGps;
                        }

                        // The count builds on the previous record rather than the raw counter, so
                        // steps lost to the cap stay dropped.
                        currentStep.setCount(lastStep.getCount() + stepCounts);
                        currentStep.setDistance((int) (currentStep.getCount() * 0.876f));
                        currentStep.setTime(System.currentTimeMillis());
                        // Adds the growth in step distance to both totals: counts 1000 → 1120 give
                        // distances 876 → 981, adding 105.
                        distance -= segmentDistance;
                        segmentDistance = segmentDistance + currentStep.getDistance() - lastStep.getDistance();
                        distance += segmentDistance;
                        if (distanceListeners != null) {
                            for (DistanceListener listener : distanceListeners) {
                                listener.onDistanceChanged(distance);
                            }
                        }


                        currentSplit.getStepList().add(currentStep);

                        lastStep = currentStep;
                        lastStepCount = mStepCount;
                        // The next cap is measured from when the counter last changed.
                        lastStepTime = mStepTimestamp;
                    }
                }
            }
        });
        locationClient.startLocation();
        onRunStarted();
    }

    /**
     * Pairs a fix with the sensor records that came in since the previous one; a sensorId links
     * them in the run store.
     */
    private void handleGpsData(RunGPSDatas runGPSDatas) {
        // The sensorId is the row's 1-based position among the rows still waiting for the store.
        if (collectionDatas == null) {
            collectionDatas = new ArrayList<>();
        }
        RunCollectionDatas datas = new RunCollectionDatas();
        datas.setRunId(runId);
        datas.setSensorId(collectionDatas.size() + 1);
        datas.setRunGPSDatas(runGPSDatas);
        datas.setRunSensorDatasList(sensorDatas == null ? new ArrayList<RunSensorDatas>() : sensorDatas);
        // Clearing the buffer means the next fix gets only records that arrive after this one.
        sensorDatas = null;
        collectionDatas.add(datas);
    }

    /**
     * Must follow startRun, which sets currentSplit and locationClient. The split's distance is
     * segmentDistance, truncated.
     */
    public void stopRun() {
        running = false;
        currentSplit.setEndLongTime(System.currentTimeMillis());
        currentSplit.setDistance((int) segmentDistance);
        // Detaching the listener stops fixes from reaching this run.
        locationClient.setLocationListener((AMapLocationListener) null);
        onRunStopped();
    }

    /**
     * Returns only splits that have trace points or step records. The split objects are changed in
     * place, not copied.
     */
    public ArrayList<RunSplitModel> getSplits() {
        if (splits == null) {
            return null;
        }
        //修复数据
        ArrayList<RunSplitModel> lists = new ArrayList<>();
        for (RunSplitModel split : splits) {
            if ((split.getTraceLocations() != null && split.getTraceLocations().size() > 0)
                    || (split.getStepList() != null && split.getStepList().size() > 0)) {
                //补全起止时间
                lists.add(split);
                // Start and end times below 1 are filled from the first and last trace points, but
                // only when there are at least two.
                if (split.getTraceLocations().size() >= 2) {
                    if (split.getEndLongTime() < 1) {
                        List<TraceLocation> traceLocations = split.getTraceLocations();
                        split.setEndLongTime(traceLocations.get(traceLocations.size() - 1).getTime());
                    }
                    if (split.getStartLongTime() < 1) {
                        split.setStartLongTime(split.getTraceLocations().get(0).getTime());
                    }
                }
                // segmentDistance belongs to the most recent split, so it is applied only to that
                // split when its distance is below 1.
                if (split == currentSplit && split.getDistance() < 1) {
                    split.setDistance((int) segmentDistance);
                }
            }

        }

        return lists;
    }

    /**
     * collectionDatas is cleared before onRunStopped, so a reset run writes nothing to the run
     * store; stopSelf then ends the service.
     */
    public void resetRun() {
        running = false;
        locationClient.setLocationListener((AMapLocationListener) null);
        splits.clear();
        collectionDatas = null;
        distance = 0;
        stopAlarm();
        stopSelf();
        onRunStopped();
    }


    private void onRunStarted() {
        // runId is 0 only before the first run, so every later run of this instance reuses that
        // id.
        if (runId == 0) {
            runId = startTimeMillis;
        }
        registerMotionSensors();
        // SensorDataConsumer appends each published batch to sensorDatas until handleGpsData takes
        // it.
        sensorSubscription = getSensorDataStream().subscribe(new SensorDataConsumer(this));
    }

    /**
     * The run's fixes with their sensor records go to the run store.
     */
    private void onRunStopped() {
        // The step counter stays registered until onDestroy.
        unregisterMotionSensors();
        if (sensorSubscription != null && !sensorSubscription.isDisposed()) {
            sensorSubscription.dispose();
        }
        if (collectionDatas != null) {
            // All waiting rows go to the store in one call.
            ObjectBoxManager.newInstance(this).insertRunCollectionDatas(collectionDatas);
            collectionDatas = null;
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // The location client is destroyed before the base class releases the player, the sensors
        // and the screen receiver.
        if (locationClient != null) {
            locationClient.destroy();
        }
        stopForeground(true);
        super.onDestroy();
    }


    /**
     * Bound clients in the same process call getService to reach this instance directly.
     */
    public class LocalBinder extends Binder {
        public RunService getService() {
            return RunService.this;
        }
    }

    /**
     * Receives the running total distance across all splits.
     */
    public static interface DistanceListener {
        void onDistanceChanged(float distance);
    }
}
