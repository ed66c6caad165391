/*
 * Drives the game bridge's SDKLogin and GetSDKAccountInfo and checks the JSON each sends back to
 * the game under ON_TPPSDK_LOGIN and ON_GET_TPPSDK_USERINFO. A login is completed by answering the
 * sign-in screen it starts. The tests then read the newest event's code, id, token, channel, name
 * or msg.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.auth.FirebaseAuth;

import game.JSBridge;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    /**
     * Takes the newest login event; with no events the index becomes -1 and get throws.
     */
    private static JSONObject lastLogin() {
        return JSON.parseObject(events("ON_TPPSDK_LOGIN").get(events("ON_TPPSDK_LOGIN").size() - 1));
    }

    @Test
    public void googleLoginSendsTheUser() {
        JSBridge.SDKLogin("google");
        // The token and name are passed as result extras; code 200 and the current uid are
        // expected back.
        answer(activity, Activity.RESULT_OK, "id_token=google-token-1", "name=Ada");
        JSONObject login = lastLogin();
        assertEquals(200, login.getIntValue("code"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), login.getString("id"));
        assertEquals("google-token-1", login.getString("token"));
        assertEquals("google", login.getString("channel"));
    }

    @Test
    public void facebookLoginSendsTheUser() {
        JSBridge.SDKLogin("facebook");
        answer(activity, Activity.RESULT_OK, "access_token=fb-token-1");
        JSONObject login = lastLogin();
        assertEquals(200, login.getIntValue("code"));
        assertEquals("fb-token-1", login.getString("token"));
        assertEquals("facebook", login.getString("channel"));
    }

    @Test
    public void cancelledOrFailedLoginsSendCode400WithTheMessage() {
        JSBridge.SDKLogin("google");
        answer(activity, Activity.RESULT_CANCELED);
        // The Google cancel must produce exactly this JSON, with code 400 and the message.
        assertEquals("{\"msg\":\"12501: sign-in cancelled\",\"code\":400}", events("ON_TPPSDK_LOGIN").get(0));
        JSBridge.SDKLogin("facebook");
        answer(activity, Activity.RESULT_CANCELED);
        assertEquals("取消登录", lastLogin().getString("msg"));
        JSBridge.SDKLogin("facebook");
        // OK carrying an error extra still counts as a failure, code 400, with the extra as msg.
        answer(activity, Activity.RESULT_OK, "error=network down");
        assertEquals(400, lastLogin().getIntValue("code"));
        assertEquals("network down", lastLogin().getString("msg"));
    }

    @Test
    public void unknownChannelSendsNothing() {
        // An unsupported channel must send no login event at all.
        JSBridge.SDKLogin("twitter");
        assertTrue(events("ON_TPPSDK_LOGIN").isEmpty());
    }

    @Test
    public void accountInfoWhenSignedInAndOut() {
        // Signed out, account info comes back as code 1001 alone.
        FirebaseAuth.getInstance().signOut();
        JSBridge.GetSDKAccountInfo();
        assertEquals("{\"code\":1001}", events("ON_GET_TPPSDK_USERINFO").get(0));
        JSBridge.SDKLogin("google");
        answer(activity, Activity.RESULT_OK, "id_token=google-token-2", "name=Grace");
        JSBridge.GetSDKAccountInfo();
        JSONObject info = JSON.parseObject(events("ON_GET_TPPSDK_USERINFO").get(1));
        assertEquals(200, info.getIntValue("code"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), info.getString("id"));
        assertEquals("Grace", info.getString("name"));
    }
}
