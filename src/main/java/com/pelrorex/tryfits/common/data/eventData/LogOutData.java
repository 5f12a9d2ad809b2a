/*
 * Carries one public flag; the no-argument constructor leaves isChangeDomain false.
 */
package com.pelrorex.tryfits.common.data.eventData;

public class LogOutData {
    /**
     * 判断是否是切换域名产生的消息
     */
    public boolean isChangeDomain;

    public LogOutData(){}
    public LogOutData(boolean isChangeDomain){
        this.isChangeDomain = isChangeDomain;
    }
}
