/*
 * Carries music playback settings as a Parcelable: music and prompt volume, a play URL, a playing
 * flag and a music id. writeToParcel flattens the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicVolumeData implements Parcelable {
    /**
     * 音乐音量
     */
    private int mMusicVolume;
    /**
     * 提示音量
     */
    private int mCountVolume;
    /**
     * 音乐播放地址
     */
    private String url;
    /**
     * 播放状态
     */
    private boolean isMusicPlay;

    /**
     * 音乐id
     */
    private String bgmId;

    public MusicVolumeData() {
    }

    /**
     * The argument order puts bgmId before isMusicPlay, unlike the field order, so callers passing
     * values by position must follow this signature.
     */
    public MusicVolumeData(int mMusicVolume, int mCountVolume, String url, String bgmId, boolean isMusicPlay) {
        this.mMusicVolume = mMusicVolume;
        this.mCountVolume = mCountVolume;
        this.url = url;
        this.isMusicPlay = isMusicPlay;
        this.bgmId = bgmId;
    }

    public int getmMusicVolume() {
        return mMusicVolume;
    }

    public void setmMusicVolume(int mMusicVolume) {
        this.mMusicVolume = mMusicVolume;
    }

    public int getmCountVolume() {
        return mCountVolume;
    }

    public void setmCountVolume(int mCountVolume) {
        this.mCountVolume = mCountVolume;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isMusicPlay() {
        return isMusicPlay;
    }

    public void setMusicPlay(boolean musicPlay) {
        isMusicPlay = musicPlay;
    }

    public String getBgmId() {
        return bgmId;
    }

    public void setBgmId(String bgmId) {
        this.bgmId = bgmId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The volumes are primitive ints, so writeInt is enough. The sequence here is music
        // volume, count volume, url, play flag, bgmId, and it must match the reads in the Parcel
        // constructor.
        dest.writeInt(this.mMusicVolume);
        dest.writeInt(this.mCountVolume);
        dest.writeString(this.url);
        // The flag travels as a single byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isMusicPlay ? (byte) 1 : (byte) 0);
        dest.writeString(this.bgmId);
    }

    protected MusicVolumeData(Parcel in) {
        this.mMusicVolume = in.readInt();
        this.mCountVolume = in.readInt();
        this.url = in.readString();
        this.isMusicPlay = in.readByte() != 0;
        this.bgmId = in.readString();
    }

    /**
     * This static CREATOR lets Android rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<MusicVolumeData> CREATOR = new Creator<MusicVolumeData>() {
        @Override
        public MusicVolumeData createFromParcel(Parcel source) {
            return new MusicVolumeData(source);
        }

        @Override
        public MusicVolumeData[] newArray(int size) {
            return new MusicVolumeData[size];
        }
    };

    @Override
    public String toString() {
        return "MusicVolumeData{" +
                "mMusicVolume=" + mMusicVolume +
                ", mCountVolume=" + mCountVolume +
                ", url='" + url + '\'' +
                ", isMusicPlay=" + isMusicPlay +
                ", bgmId='" + bgmId + '\'' +
                '}';
    }
}
