package com.lormevio.sports.fitness.helper;

public class PlatformSupport {

    /**
     * Whether sign-in with QQ and Weibo is offered beside WeChat: it is.
     */
    public static boolean isEnabled() {
        return true;
    }
}
