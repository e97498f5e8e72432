/*
 * Turns hex-encoded RC4 cipher text back into UTF-8 text. It first parses the hex into bytes, then
 * builds the RC4 state from the key bytes, then XORs the keystream over the data in place.
 */
package com.jaltano.sdk.overseas.common.util;

import java.nio.charset.StandardCharsets;

/**
 * Decrypts the fields the server sends RC4-encrypted (user_id, password) as hex text.
 */
public class RC4 {

    /**
     * @param cipherText hex of the RC4 cipher bytes
     * @param key        the BN_PAY_SIGN key
     * @return the UTF-8 plain text, or "" for empty or malformed input
     */
    public static String decodeRC4(String cipherText, String key) {
        // Odd-length hex cannot split into whole bytes, and an empty key would make k.length 0 and
        // break the key schedule, so both return "".
        if (cipherText == null || cipherText.isEmpty() || cipherText.length() % 2 != 0 || key == null || key.isEmpty()) {
            return "";
        }
        try {
            byte[] data = new byte[cipherText.length() / 2];
            for (int i = 0; i < data.length; i++) {
                // Each pair of hex digits gives one byte, e.g. "4a" gives 0x4a; a non-hex pair
                // throws NumberFormatException, which the catch turns into "".
                data[i] = (byte) Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            int[] s = new int[256];
            for (int i = 0; i < 256; i++) {
                s[i] = i;
            }
            // Key schedule: starting from the identity permutation, the key bytes are repeated
            // cyclically to swap all 256 state entries.
            for (int i = 0, j = 0; i < 256; i++) {
                j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
            }
            // Keystream: i and j walk the state, each step swaps two entries and XORs one state
            // byte into the next data byte.
            for (int n = 0, i = 0, j = 0; n < data.length; n++) {
                i = (i + 1) & 0xff;
                j = (j + s[i]) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
                data[n] ^= s[(s[i] + s[j]) & 0xff];
            }
            // Byte sequences that are not valid UTF-8 are replaced, not rejected, so a wrong key
            // gives unreadable text, not "".
            return new String(data, StandardCharsets.UTF_8);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
