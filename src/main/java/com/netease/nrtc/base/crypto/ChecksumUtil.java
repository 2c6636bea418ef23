/*
 * Hashes the UTF-8 bytes of a string with SHA-1 and returns the 20-byte digest as 40 lower-case
 * hex digits.
 */
package com.netease.nrtc.base.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request checksums: the SHA-1 of the input as lower-case hex.
 */
public class ChecksumUtil {

    public static String digest(String input) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff makes a negative byte positive, so -1 prints as "ff" and not
                // as a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
