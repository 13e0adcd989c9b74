/*
 * Builds strings by drawing each character independently, with SecureRandom, from the 62 letters
 * and digits in CHARS.
 */
package com.zenrotor.zenrotor.comm.utils;

import java.security.SecureRandom;

/**
 * String helpers: random nonces for request signing and file keys.
 */
public class MyStringUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成指定长度的随机字符串(字母和数字)
     */
    public static String getRandomString(int length) {
        // A length of zero or less yields an empty string, because the capacity is clamped at 0
        // and the loop does not run.
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
