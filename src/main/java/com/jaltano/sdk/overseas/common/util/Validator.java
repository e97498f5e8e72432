/*
 * Checks login and account form input: an email pattern and a password length range.
 */
package com.jaltano.sdk.overseas.common.util;

import java.util.regex.Pattern;

/**
 * Input rules for the login and account forms.
 */
public class Validator {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * A password has 6 to 20 characters.
     */
    public static boolean validatePassword(String password) {
        // Length is counted in UTF-16 chars, and both ends of 6 to 20 are included.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }
}
