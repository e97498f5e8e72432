/*
 * Checks MyCommon.getSign against a fixed digest. The fields are put in non-alphabetical order,
 * with one numeric and one non-ASCII value, and are signed with the key "K".
 */
package com.jaltano.sdk.overseas.common;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class SignTest {

    @Test
    public void signIsTheMd5OfTheSortedFieldsAndTheKey() {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("time", 1700000000L);
        fields.put("name", "한");
        fields.put("amount", "1200");
        // md5("amount=1200name=한time=1700000000K") in lowercase hex, over UTF-8
        assertEquals("c2501f24ab34e9c3e25d18845c9e2c0b", MyCommon.getSign(fields, "K"));
    }
}
