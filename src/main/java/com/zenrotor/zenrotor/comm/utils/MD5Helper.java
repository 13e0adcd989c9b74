/*
 * Hashes the UTF-8 bytes of a string and spells out the 16-byte digest as 32 hex digits; ACache
 * also uses it to name its files.
 */
package com.zenrotor.zenrotor.comm.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests used to sign requests (md5 of salt + nonstr).
 */
public class MD5Helper {

    /**
     * 32位小写MD5
     *
     * @param str 明文(UTF-8)
     * @return 32 lower-case hex characters; "" for a null input
     */
    public static String get32MD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The mask undoes the sign extension of negative bytes. For byte -93, -93 >> 4 is
                // -6, and & 0xF gives 10, which is 'a'. Then -93 & 0xF gives 3, so the byte
                // becomes "a3".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
