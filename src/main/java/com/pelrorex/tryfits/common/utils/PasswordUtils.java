package com.pelrorex.tryfits.common.utils;

public class PasswordUtils {

    /**
     * The password as the backend receives it: its MD5 hex, never the plain text.
     */
    public static String encrypt(String password) {
        return HashUtils.hash(password);
    }
}
