/*
 * Declares the display callbacks for playback: segment position, total and name, waveform samples,
 * moments, dialogs, toasts, exercise details, progress, titles, control states, and pause or
 * resume requests.
 */
package com.pelrorex.tryfits.common.play.contract;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;

import java.util.List;

public interface PlayView {
    void showSegment(int position, int total, CharSequence name);
    void showWaveform(int position, List<Float> waveform);
    void showMoment(final UserShuffleMoment moment);
    void showDialog(final CharSequence title, final CharSequence message);
    void showToast(String message);
    void showDetails(String name, String type, String value, String cal, String weight, String group);
    void setProgress(int time);
    void setCurrentTitle(CharSequence name);
    void setProgressHint(CharSequence hint);
    /**
     * Takes one flag per control, so each of the four buttons is enabled or disabled on its own.
     */
    void setControlsEnabled(boolean prevEnabled, boolean playEnabled, boolean nextEnabled, boolean stopEnabled);
    void skipNext();
    void setState(String state, boolean enabled);
    void pausePlay();
    void resumePlay();
}
