/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): platform sign-in and sharing are
 * services that are not rebuilt here. The platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE
}
