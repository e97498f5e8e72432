/*
 * Hashes text with MD5 and writes the digest as lowercase hex.
 */
package com.jaltano.sdk.overseas.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests for request signing, password hashing and file names.
 */
public class Cryptography {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes; null counts as "".
     */
    public static String md5(String text) {
        try {
            // The text is encoded as UTF-8 before hashing, so non-ASCII input hashes the same on
            // every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned before formatting, so byte -1 becomes
                // "ff" and not a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this is reached only in an abnormal
            // runtime.
            throw new IllegalStateException(e);
        }
    }
}
