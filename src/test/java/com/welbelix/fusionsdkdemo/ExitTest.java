/*
 * Checks that choosing quit in the exit dialog sends onExit to the game and finishes its activity.
 */
package com.welbelix.fusionsdkdemo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest extends DemoGame {

    @Test
    public void quitInTheExitDialogReachesTheGame() throws Exception {
        init();
        click("exit_btn");
        click("bn_os_btn_quit");
        // The SDK answers half a second after the quit.
        DemoStart.step("wait:1");
        awaitCallback("onExit");
        assertTrue(game.isFinishing());
    }
}
