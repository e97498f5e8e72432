/*
 * Checks that init logs exactly two onInitSuccess lines and nothing else under the game's tag.
 */
package com.welbelix.fusionsdkdemo;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class InitTest extends DemoGame {

    @Test
    public void helperAndSdkInitReachTheGame() {
        init();
        assertEquals(List.of("onInitSuccess Init success", "onInitSuccess Init success"), callbacks("SDKDemo"));
    }
}
