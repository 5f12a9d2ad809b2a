/*
 * Base Android service that reads the motion and step-counter sensors, loops an alarm sound and
 * reacts to screen on and off broadcasts. initSensors registers the step counter, which only
 * updates mStepCount and mStepTimestamp. registerMotionSensors adds the accelerometer, gyroscope
 * and orientation sensors. Gyroscope and orientation events only cache their latest values. Once
 * all three have reported, each accelerometer event builds one combined record, and the records
 * are batched and published through a processor that subclasses read with getSensorDataStream.
 * onDestroy releases the player, every sensor listener and the screen receiver.
 */
package com.lormevio.sports.fitness.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lormevio.sports.fitness.activity.LockScreenActivity;
import com.pelrorex.tryfits.common.data.objectBox.RunSensorDatas;
import com.pelrorex.tryfits.common.play.ResourceMapper;

import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Flowable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 奔跑服务
 * 1、传感器
 * 2、提醒
 */

public class AbsRunService extends Service implements SensorEventListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener
{

    private Sensor mAccelSensor = null; //加速度传感器
    private Sensor mStepSensor = null;// 计步器的传感器
    private Sensor mGyroSensor = null; //陀螺仪传感器
    private Sensor mOrientationSensor = null; //方向传感器
    /**
     * Latest total from the step counter sensor, cast to int; it stays 0 until the sensor's first
     * event.
     */
    protected int mStepCount;
    /**
     * Wall-clock milliseconds when mStepCount was last updated, not the sensor event's own
     * timestamp.
     */
    protected long mStepTimestamp;

    private SensorManager mSensorManager = null; //传感器管理类

    /**
     * The last values reported by each motion sensor; they are copied into every record built on
     * an accelerometer event.
     */
    private float mXAccel;
    private float mYAccel;
    private float mZAccel;

    private float mXGyscopSensor;
    private float mYGyscopSensor;
    private float mZGyscopSensor;

    private float mXOrientation;
    private float mYOrientation;
    private float mZOrientation;
    /**
     * Each flag turns true on its sensor's first event and is not cleared here, so records start
     * only after all three sensors have reported.
     */
    private boolean mIsAcceleSensorOk = false;
    private boolean mIsGyscopSensorOk = false;
    private boolean mIsOrientationSensorOk = false;

    //数据流
    private final BehaviorProcessor<List<RunSensorDatas>> mChainSubject = BehaviorProcessor.create();
    /**
     * Batch being filled; a new list replaces it each time one is published, so a published list
     * is never added to afterwards.
     */
    private List<RunSensorDatas> mCurrentSensorData = null;
    /**
     * Timestamp of the previous record, on the SensorEvent nanosecond time base; -1 means no
     * record yet.
     */
    private long mPrevSequence = -1;

    private static final int ALARM_ID = 20000;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Set by stopAlarm; once true, the completion and prepared callbacks no longer restart
     * playback.
     */
    private boolean mIsInterrupt = false;
    private ScreenReceiver mScreenReceiver;

    protected void initSensors()
    {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mStepSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        mGyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Only the step counter is registered here, with a 50000 µs period (a 20 Hz hint). On a
        // device without this sensor, mStepCount stays 0.
        if(mStepSensor != null){
            //采样间隔 50000 微秒
            mSensorManager.registerListener(this, mStepSensor, 50000);
        }
    }

    /**
     * Motion sensors feed the sensor data stream while a run records.
     */
    protected void registerMotionSensors() {
        // Uses the same 50000 µs period as the step counter; any sensor the device lacks is
        // skipped.
        for (Sensor sensor : new Sensor[]{mAccelSensor, mGyroSensor, mOrientationSensor}) {
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, 50000);
            }
        }
    }

    /**
     * Removes only the three motion sensors and leaves the step counter registered.
     */
    protected void unregisterMotionSensors() {
        for (Sensor sensor : new Sensor[]{mAccelSensor, mGyroSensor, mOrientationSensor}) {
            if (sensor != null) {
                mSensorManager.unregisterListener(this, sensor);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mXAccel = event.values[0];
            mYAccel = event.values[1];
            mZAccel = event.values[2];
            mIsAcceleSensorOk = true;

            // Accelerometer events drive record creation; gyroscope and orientation add whatever
            // values they last reported.
            if (mIsAcceleSensorOk && mIsGyscopSensorOk && mIsOrientationSensorOk) {
                long timestamp = event.timestamp;
                // The first record uses its own timestamp as the previous one, so its offset is 0.
                if (mPrevSequence < 0) {
                    //第一个值
                    mPrevSequence = timestamp;
                }
                if (mCurrentSensorData == null) {
                    mCurrentSensorData = new ArrayList<>();
                }
                final RunSensorDatas item = new RunSensorDatas();
                // The offset is the gap to the previous record in nanoseconds; samples at
                // 1_000_000_000 and 1_050_000_000 give 50_000_000.
                item.setTimeOffset(Math.abs(timestamp - mPrevSequence));
                item.setAccelSensorX(mXAccel);
                item.setAccelSensorY(mYAccel);
                item.setAccelSensorZ(mZAccel);

                item.setGyroscopeSensorX(mXGyscopSensor);
                item.setGyroscopeSensorY(mYGyscopSensor);
                item.setGyroscopeSensorZ(mZGyscopSensor);

                item.setOrientationX(mXOrientation);
                item.setOrientationY(mYOrientation);
                item.setOrientationZ(mZOrientation);
                mCurrentSensorData.add(item);
                // Publishes once the list passes 50 entries, that is, at the 51st record. The
                // fresh list means later records never touch the published one.
                if (mCurrentSensorData.size() > 50) {
                    //超过50条数据发送一次
                    mChainSubject.onNext(mCurrentSensorData);
                    mCurrentSensorData = new ArrayList<>();
                }
                mPrevSequence = timestamp;
            }

        } else if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            mXGyscopSensor = event.values[0];
            mYGyscopSensor = event.values[1];
            mZGyscopSensor = event.values[2];
            mIsGyscopSensorOk = true;
        } else if(event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            mXOrientation = event.values[0];
            mYOrientation = event.values[1];
            mZOrientation = event.values[2];
            mIsOrientationSensorOk = true;
        } else if(event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // The step counter reports a float total since device boot, which is truncated to int
            // here.
            mStepCount = (int) event.values[0];
            mStepTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Consecutive equal lists are dropped. A new subscriber first receives the most recently
     * published batch, if there is one.
     */
    public final Flowable<List<RunSensorDatas>> getSensorDataStream() {
        return mChainSubject.distinctUntilChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Replaying on completion makes the alarm loop until stopAlarm sets mIsInterrupt.
        if (!mIsInterrupt) {
            playAlarm();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer go on to call onCompletion, which retries playback
        // unless it has been interrupted.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reached from prepareAsync in playAlarm's reuse path.
        if (!mIsInterrupt) {
            mp.start();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void playAlarm() {
        // MediaPlayer.create returns a player that is already prepared, so it can start at once.
        // ResourceMapper turns ALARM_ID into the resource id.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, ResourceMapper.getResId(this, ALARM_ID));
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.start(); //启动语音
        } else {
            // On reuse, reset returns the player to idle and the data source is set again from the
            // raw resource. prepareAsync then leads to onPrepared, which starts playback.
            mMediaPlayer.reset();
            AssetFileDescriptor afd = getResources().openRawResourceFd(ResourceMapper.getResId(this, ALARM_ID));
            try {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The descriptor is closed once setDataSource has returned.
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaPlayer.prepareAsync();
        }

    }

    protected void registerScreenReceiver() {
        // This guard keeps the receiver from being registered twice.
        if (mScreenReceiver != null) {
            return;
        }
        //监听屏幕锁屏 开屏事件
        final IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenReceiver = new ScreenReceiver();
        registerReceiver(mScreenReceiver, intentFilter);
    }

    private void unregisterScreenReceiver() {
        if (mScreenReceiver == null) {
            return;
        }
        unregisterReceiver(mScreenReceiver);
        // Clearing the field makes later calls no-ops.
        mScreenReceiver = null;
    }

    protected void stopAlarm() {
        // The flag is set before stopping so that a pending completion or prepare callback does
        // not restart the sound.
        mIsInterrupt = true;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {

        public ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(TextUtils.isEmpty(action)){
                return;
            }
            // Both screen-on and screen-off open the lock screen activity.
            if(action.equals(Intent.ACTION_SCREEN_ON)){//开屏
                LockScreenActivity.start(context);
            }
            else if(action.equals(Intent.ACTION_SCREEN_OFF)){//锁屏
                LockScreenActivity.start(context);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (mSensorManager != null) {
            // Removes this listener from every sensor, including the step counter.
            mSensorManager.unregisterListener(this);
        }

        unregisterScreenReceiver();
        super.onDestroy();
    }
}
