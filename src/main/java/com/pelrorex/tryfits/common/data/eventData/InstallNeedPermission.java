/*
 * Pairs a file path with an app id; both are set only in the constructor and exposed through
 * getters, with no setters.
 */
package com.pelrorex.tryfits.common.data.eventData;

public class InstallNeedPermission {
    private String filePath;
    private String appId;
    public InstallNeedPermission(String filePath, String appId){
        this.filePath = filePath;
        this.appId = appId;
    }
    public String getFilePath() {
        return filePath;
    }

    public String getAppId() {
        return appId;
    }
}
