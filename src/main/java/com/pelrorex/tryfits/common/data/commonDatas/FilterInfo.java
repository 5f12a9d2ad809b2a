/*
 * Describes one selectable filter entry: an int effect value, a display name, a clicked flag and
 * its position. All four are set in the constructor and can be changed through setters.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

public class FilterInfo {
    private int effectInfo;
    private boolean isClick;
    private String effectName;
    private int position;

    public FilterInfo(int effectInfo, boolean isClick, String effectName, int position) {
        this.effectInfo = effectInfo;
        this.isClick = isClick;
        this.effectName = effectName;
        this.position = position;
    }

    public int getEffectInfo() {
        return effectInfo;
    }

    public void setEffectInfo(int effectInfo) {
        this.effectInfo = effectInfo;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // effectInfo is an int but is printed inside single quotes like a string, so a value of 5
        // appears as effectInfo='5'.
        return "FilterInfo{" +
                "effectInfo='" + effectInfo + '\'' +
                ", isClick=" + isClick +
                ", effectName='" + effectName + '\'' +
                ", position=" + position +
                '}';
    }
}
