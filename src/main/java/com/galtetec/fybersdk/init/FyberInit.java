/*
 * Starts the FairBid SDK, keeps the interstitial and rewarded placement id lists that FyberAdUtils
 * shows from, and keeps those placements loaded on a timer. The order of calls is init, then
 * interstitialId and rewardedId, then start. init replaces both lists with empty ones, so ids
 * added before it are lost. start posts a message to a Handler that reloads each placement that is
 * not available and then reposts itself after the set delay.
 */
package com.galtetec.fybersdk.init;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fyber.FairBid;
import com.fyber.fairbid.user.UserInfo;
import com.galtetec.interactivesdk.config.GameConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FyberInit {


    private static FyberInit fyberInit;

    public static FyberInit getInstance() {
        if (fyberInit == null) {
            fyberInit = new FyberInit();
        }
        return fyberInit;
    }

    /**
     * 开启
     */

    public FyberInit init(String appId) {
        FairBid.start(appId, GameConfig.getActivity());
        FyberAdUtils.getInstance().init();
        init();
        return this;
    }


    public FyberInit init(String appId, String fyberBuyerUserId) {
        FairBid.start(appId, GameConfig.getActivity());
        // Same as init(appId), but also sets the FairBid user id before the listeners and lists
        // are set up.
        UserInfo.setUserId(fyberBuyerUserId);
        FyberAdUtils.getInstance().init();
        init();
        return this;
    }

    /**
     * 开启
     */

    public FyberInit initTest(String appId) {
        // Starts FairBid with logging enabled but does not create the lists. interstitialId or
        // rewardedId must therefore create them before start runs.
        FairBid.configureForAppId(appId)
                .enableLogs()
                .start(GameConfig.getActivity());
        FyberAdUtils.getInstance().init();
        return this;
    }

    /**
     * Delay in milliseconds between refresh passes: 30 * 1000 = 30000, i.e. 30 seconds.
     */
    private int time = 30 * 1000;
    private List<String> interstitialAdList;
    private List<String> rewardedAdList;


    private void init() {
        interstitialAdList = new ArrayList<>();
        rewardedAdList = new ArrayList<>();
    }

    public List<String> getInterstitialAdList() {
        return interstitialAdList;
    }

    public List<String> getRewardedAdList() {
        return rewardedAdList;
    }

    /**
     * Appends ids in call order, which is the order showInterstitial tries them; duplicates are
     * kept.
     */
    public FyberInit interstitialId(String... interstitialId) {
        if (interstitialAdList == null) {
            interstitialAdList = new ArrayList<>();
        }
        Collections.addAll(interstitialAdList, interstitialId);
        return this;
    }

    public FyberInit rewardedId(String... rewardedId) {
        if (rewardedAdList == null) {
            rewardedAdList = new ArrayList<>();
        }
        Collections.addAll(rewardedAdList, rewardedId);
        return this;
    }


    /**
     * Runs the first refresh pass right away; each pass schedules the next one.
     */
    public FyberInit start() {
        handler.sendEmptyMessage(17);
        return this;
    }


    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates
     * FyberInit.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            Log.e("fyber", "定时查询开始");
            getInterstitial();
            getRewarded();

            handler.sendEmptyMessageDelayed(17, time);
        }
    };


    /**
     * Requests only placements that report not available, so ads that are already ready are not
     * requested again on each pass.
     */
    private void getInterstitial() {
        for (String adId : interstitialAdList) {
            boolean queryState = FyberAdUtils.getInstance().queryInterstitial(adId);
            Log.e("fyber", adId + "插页查询结果" + queryState);
            if (queryState) continue;
            FyberAdUtils.getInstance().loadInterstitial(adId);
        }
    }

    private void getRewarded() {
        for (String adId : rewardedAdList) {
            boolean queryState = FyberAdUtils.getInstance().queryRewarded(adId);
            Log.e("fyber", adId + "激励查询结果" + queryState);
            if (queryState) continue;
            FyberAdUtils.getInstance().loadRewarded(adId);
        }
    }


}
