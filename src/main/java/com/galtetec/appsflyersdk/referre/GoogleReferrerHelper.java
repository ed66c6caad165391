/*
 * Reads the Google Play install referrer and forwards it to AppsflyerInit as an "install_referrer"
 * event. start opens an InstallReferrerClient connection, and its listener hands an OK result to
 * getArgs, which reads the details. The two listed failure codes send an error event under the
 * same name instead. Each of these paths then calls end, which closes and clears the one shared
 * client, so a later start begins with a fresh connection.
 */
package com.galtetec.appsflyersdk.referre;

import android.content.Context;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.galtetec.appsflyersdk.init.AppsflyerInit;

import java.util.HashMap;
import java.util.Map;

public class GoogleReferrerHelper {

    private static final String TAG = "galtetec_google";
    private static GoogleReferrerHelper instance;
    /**
     * The client held between start and end, or null when no connection is held; start and end
     * both test it.
     */
    private InstallReferrerClient mReferrerClient;

    public static GoogleReferrerHelper getInstance() {
        if (instance == null) {
            instance = new GoogleReferrerHelper();
        }
        return instance;
    }

    public void start(Context context) {
        // Closing any earlier client first means a repeated start replaces the old connection
        // instead of leaving it open.
        if (mReferrerClient != null) {
            end();
        }

        mReferrerClient = InstallReferrerClient.newBuilder(context).build();
        // The setup result arrives asynchronously in this listener, so getArgs runs only after the
        // connection reports OK; the captured context is used for every event sent from here.
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:

                        getArgs(context);
                        break;
                    // Both failure codes put their text under the "error" key, send it with the
                    // success event name, then release the client; a response code not listed here
                    // takes no action and leaves the client held.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        HashMap<String, Object> argsError = new HashMap<>();
                        argsError.put("error", " API not available on the current Play Store app.");
                        AppsflyerInit.getInstance().event(context, argsError, "install_referrer");
                        Log.e(TAG, "API not available on the current Play Store app.");
                        end();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        HashMap<String, Object> arg = new HashMap<>();
                        arg.put("error", "  Connection couldn't be established.");
                        AppsflyerInit.getInstance().event(context, arg, "install_referrer");
                        Log.e(TAG, " Connection couldn't be established..");
                        end();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.d(TAG, "onInstallReferrerServiceDisconnected");
            }
        });
    }

    /**
     * Reads the referrer details from the held client and turns both timestamps and the instant
     * flag into strings, e.g. a click time of 12345 seconds becomes "12345". Any exception,
     * including a call while no client is held, is caught and reported as an error event. Both
     * outcomes end the connection.
     */
    public void getArgs(Context context) {
        try {
            ReferrerDetails response = mReferrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer(); //这部分就是key1=value1&key2=value2&......keyn=valuen
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
            HashMap<String, Object> args = new HashMap<>();
            args.put("referrerUrl", referrerUrl);
            args.put("appInstallTime", appInstallTime + "");
            args.put("referrerClickTime", referrerClickTime + "");
            args.put("instantExperienceLaunched", instantExperienceLaunched + "");
            AppsflyerInit.getInstance().event(context, args, "install_referrer");
            Log.e(TAG, "referrerUrl::" + referrerUrl + "::::::appInstallTime::" + appInstallTime + "::::::referrerClickTime::" + referrerClickTime + ":::::instantExperienceLaunched::" + instantExperienceLaunched);
            // Ending after this single read means the referrer is fetched once per start call.
            end();
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, Object> argsError = new HashMap<>();
            argsError.put("error", "try catsh");
            AppsflyerInit.getInstance().event(context, argsError, "install_referrer");
            end();
        }
    }

    public void end() {
        if (mReferrerClient != null) {
            mReferrerClient.endConnection();
            mReferrerClient = null;
        }
    }
}
