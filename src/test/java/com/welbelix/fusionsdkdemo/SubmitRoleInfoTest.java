/*
 * Checks the role reports: the submit button must send a "GAME" event to the server, and two
 * vipChange reports must log one event per VIP level.
 */
package com.welbelix.fusionsdkdemo;

import static org.junit.Assert.assertEquals;

import com.welbelix.fusionsdk.entity.GameRoleInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import testsupport.TestSupport;

public class SubmitRoleInfoTest extends DemoGame {

    @Test
    public void roleLoginIsReportedAndVipLevelsAreTracked() {
        init();
        login();
        click("submit_game_info_btn");
        TestSupport.await(() -> server.events().stream().anyMatch(event -> "GAME".equals(event.get("event"))));

        // The first VIP report sets the base; the next one tracks each level up to its own.
        adapter().submitGameRoleInfo(game, vipChange(1));
        adapter().submitGameRoleInfo(game, vipChange(3));
        assertEquals(List.of("eventName-------->vip_level1", "eventName-------->vip_level2", "eventName-------->vip_level3"),
                callbacks("FusionSDK").stream().filter(msg -> msg.startsWith("eventName")).collect(Collectors.toList()));
    }

    private static GameRoleInfo vipChange(int vipLevel) {
        // A new role is built for each report, and only the VIP level differs between them.
        GameRoleInfo role = new GameRoleInfo("9001", "DemoHero", "10", vipLevel, "1", "S1", "100", "", "1700000000");
        role.setDataTypeStr("vipChange");
        return role;
    }
}
