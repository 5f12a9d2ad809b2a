/*
 * Pairs a training-session presenter with the view it drives. The presenter extends BasePresenter
 * typed to TrainView and also inherits every PlayView callback, so one presenter object both
 * receives playback display calls and loads plans and segments, saves exercises, applies volume
 * and takes media paths.
 */
package com.pelrorex.tryfits.common.play.contract;

import android.support.annotation.NonNull;

import com.pelrorex.tryfits.common.data.RequestDatas.PlanExerciseRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;

import java.util.ArrayList;
import java.util.List;

public interface TrainContract {

    /**
     * Any implementation must supply the PlayView methods as well as the training operations
     * declared here.
     */
    interface TrainPresenter extends BasePresenter<TrainView>, PlayView{
        void applyVolume(MusicVolumeData data);
        void saveExercise(PlanExerciseRequest data);
        void loadPlan(PlanTrains plan, int planUserId, boolean refresh);
        void loadSegments(final ArrayList<TimerSegment> segments);
        boolean canSkip();
        void startTraining();
        boolean isPaused();
        void selectVideo(String path);
        void selectMusic(String path);
        void selectCover(String path);
    }

    interface TrainView extends BaseView{
        void setLocked(boolean lock);
        void setMuted(boolean mute);
        void setKeepScreenOn(boolean enabled);
        boolean isRunning();

        void showSegments(List<TimerSegment> list);
        void showVolume(@NonNull MusicVolumeData data);
        void showProgress(int progress);
        /**
         * Has the same signature as PlayView's showMoment. TrainView does not extend PlayView, so
         * the two are separate methods.
         */
        void showMoment(UserShuffleMoment moment);

        void showFinish();
        void showControls();
        void hideControls();
        void showStart();
        void showPausedState();
        void showResumed();
        void showRest();
        void showNext();
        void showCountdown();
        void hideLoading();
    }

}
