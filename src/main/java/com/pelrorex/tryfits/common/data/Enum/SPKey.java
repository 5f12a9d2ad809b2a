/*
 * Gathers string key constants in one place so every caller uses the same spelling; each value is
 * either the constant's own name or that name with a trailing _KEY.
 */
package com.pelrorex.tryfits.common.data.Enum;

public class SPKey {
    /**
     * The value adds _KEY to the constant name here, as for USER_WEIGHT, so lookups must go
     * through the constant and not a string spelled after its name.
     */
    public static final String TRY_KILLED = "TRY_KILLED_KEY";
    public static final String TV_QRCODE_SHOW_KEY = "TV_QRCODE_SHOW_KEY";
    public static final String AD_DIALOG_SHOW_KEY = "AD_DIALOG_SHOW_KEY";
    public static final String APPCONFIG_MALEAVATAR_KEY = "APPCONFIG_MALEAVATAR_KEY";
    public static final String APPCONFIG_FEMALEAVATAR_KEY = "APPCONFIG_FEMALEAVATAR_KEY";
    public static final String APPCONFIG_APPREGAGREEMENT_KEY = "APPCONFIG_APPREGAGREEMENT_KEY";
    public static final String APPCONFIG_TVREGAGREEMENT_KEY = "APPCONFIG_TVREGAGREEMENT_KEY";
    public static final String APPCONFIG_FEEDBACKURL_KEY = "APPCONFIG_FEEDBACKURL_KEY";
    public static final String TRY_NOTIFI_KEY = "TRY_NOTIFI_KEY";
    public static final String LOGIN_WECHAT_KEY = "LOGIN_WECHAT_KEY";
    public static final String BINGING_TD_WECHAT_KEY = "BINGING_TD_WECHAT_KEY";
    public static final String USER_NAME_KEY = "USER_NAME_KEY";
    public static final String USER_AVATER_KEY = "USER_AVATER_KEY";
    public static final String USER_VIP_KEY = "USER_VIP_KEY";
    public static final String USER_ID_KEY = "USER_ID_KEY";
    public static final String USER_WEIGHT = "USER_WEIGHT_KEY";
    /**
     * These last two values carry no _KEY suffix and equal the constant names.
     */
    public static final String PLAY_LOCAL_OTHER_MUSIC = "PLAY_LOCAL_OTHER_MUSIC";
    public static final String USER_NEWTV_VIP_END_TIME = "USER_NEWTV_VIP_END_TIME";
}
