/*
 * Checks that a first login signs up a guest account by itself when the init reply turns auto
 * registration on. The cached InitData is rewritten before login() starts, so a single agree on
 * the privacy page is the only click needed.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.view.protocol.PrivacyPolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoRegisterTest {

    @Test
    public void aFirstLoginRegistersAGuestWhenTheServerSaysSo() {
        Screens s = new Screens();
        // The stand-in's init reply has auto_reg 0; this is the reply of a server that has it on.
        JsonObject reply = new Gson().toJsonTree(InitData.getInitData()).getAsJsonObject();
        reply.getAsJsonObject("content").addProperty("auto_reg", "1");
        // Serializing, editing and parsing back replaces the whole InitData object, so every read
        // during the login sees auto_reg set to 1.
        InitData.getInitData().setInitData(new Gson().fromJson(reply, InitData.class));

        s.login();
        s.click(s.await("loginView", PrivacyPolicyFragment.class).getView(), "bn_os_btn_agree");
        assertEquals(0, s.await());
        assertTrue(UserInfo.getInstance().getUserName().startsWith("guest"));
    }
}
