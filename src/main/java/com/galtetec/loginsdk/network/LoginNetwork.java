/*
 * Turns a signed-in Firebase user into the login result string handed back to the caller, and
 * reports the same user to AppsFlyer. loginNet reads the user's fields, replaces a null phone
 * number, email or display name with "0", and passes them to javaJson, which builds the returned
 * text with org.json. afEvent runs afterwards with the raw fields, so its map can hold nulls where
 * the returned JSON has "0".
 */
package com.galtetec.loginsdk.network;

import com.alibaba.fastjson.JSON;
import com.google.firebase.auth.FirebaseUser;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.bean.FirbaseUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNetwork {

    /***
     * Builds the login result JSON from the Firebase user, login type and token.
     */
    public static String loginNet(FirebaseUser firebaseUser, String loginType, String token) {
        String uid = firebaseUser.getUid();
        Utils.log(firebaseUser.getUid() + "::::" + firebaseUser.getTenantId() + ":::" + firebaseUser.getProviderId());
        // uid gets no such fallback, but these three fields do, so the returned JSON always
        // carries them as strings.
        String phoneNumber = (firebaseUser.getPhoneNumber() != null ? firebaseUser.getPhoneNumber() : "0");
        String email = (firebaseUser.getEmail() != null ? firebaseUser.getEmail() : "0");
        // The gaid read from SharedPreferences, which defaults to "nul" when absent, only appears
        // in the log line below and is not part of the result.
        String gaid = SharedPreferencesUtils.getParam(GameConfig.getActivity(), "gaid", "nul").toString();
        String displayName = (firebaseUser.getDisplayName() != null ? firebaseUser.getDisplayName() : "0");
        Utils.log(phoneNumber + ":::" + email + ":::" + gaid + ":::" + displayName);
        FirbaseUserInfo firbaseUserInfo = new FirbaseUserInfo(email, phoneNumber, uid, displayName);
        String s = javaJson(uid, displayName, email, phoneNumber, loginType, token);
        Utils.log("结果：" + JSON.toJSONString(firbaseUserInfo));
        afEvent(firebaseUser);
        return s;
    }

    private static void afEvent(FirebaseUser firebaseUser) {
        Map<String, Object> map = new HashMap<>();
        map.put("displayname", firebaseUser.getDisplayName());
        map.put("email", firebaseUser.getEmail());
        map.put("phonenumber", firebaseUser.getPhoneNumber());
        map.put("providerId", firebaseUser.getProviderId());
        map.put("tenantId", firebaseUser.getTenantId());
        map.put("uid", firebaseUser.getUid());
        AppsflyerInit.getInstance().event(GameConfig.getActivity(), map, "login_info");
    }

    /**
     * If uid, loginType or jwt is null, org.json's put removes the key instead of storing null, so
     * that field is left out of the output. On a JSONException the method returns an empty string,
     * which loginNet passes on unchanged.
     */
    private static String javaJson(String uid, String displayName, String email, String phoneNumber, String loginType, String jwt) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("displayName", displayName);
            json.put("email", email);
            json.put("phoneNumber", phoneNumber);
            json.put("type", loginType);
            json.put("token", jwt);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
