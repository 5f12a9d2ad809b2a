/*
 * Holds one mood option: three int values for its normal, selected and animated faces, a selected
 * flag and an index position. The full constructor takes position first, ahead of the three face
 * values, which differs from the field order.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

public class MoodFaceData {
    /**
     * 正常表情
     */
    private int moodNormal;
    /**
     * 选中表情
     */
    private int moodSelect;
    /**
     * 选中执行动画表情（GIF）
     */
    private int moodGif;
    /**
     * 是否选中
     */
    private boolean mSelect;
    /**
     * index位置
     */
    private int position;

    public MoodFaceData(int position, int moodNormal, int moodSelect, int moodGif, boolean mSelect) {
        this.moodNormal = moodNormal;
        this.moodSelect = moodSelect;
        this.moodGif = moodGif;
        this.mSelect = mSelect;
        this.position = position;
    }

    public MoodFaceData() {
    }

    public int getMoodNormal() {
        return moodNormal;
    }

    public void setMoodNormal(int moodNormal) {
        this.moodNormal = moodNormal;
    }

    public int getMoodSelect() {
        return moodSelect;
    }

    public void setMoodSelect(int moodSelect) {
        this.moodSelect = moodSelect;
    }

    public int getMoodGif() {
        return moodGif;
    }

    public void setMoodGif(int moodGif) {
        this.moodGif = moodGif;
    }

    /**
     * ismSelect and setmSelect keep the field's m prefix. position has no getter or setter, so it
     * can only be set through the constructor, and toString is the only other place it appears.
     */
    public boolean ismSelect() {
        return mSelect;
    }

    public void setmSelect(boolean mSelect) {
        this.mSelect = mSelect;
    }

    @Override
    public String toString() {
        return "MoodFaceData{" +
                "moodNormal=" + moodNormal +
                ", moodSelect=" + moodSelect +
                ", moodGif=" + moodGif +
                ", mSelect=" + mSelect +
                ", position=" + position +
                '}';
    }
}
