/*
 * Wraps the three archive endpoints of HttpService for callers that only hold an ArchiveInterface
 * callback. Each method gets the service from NetworkInit, fixes the platform argument to "0",
 * runs the request on the RxJava io scheduler and switches to the Android main thread before any
 * callback, so ArchiveInterface code may touch the UI. A response body is passed on whole as a
 * JSON string through onfull, and a failure as its message through onError. No method returns a
 * value or keeps the subscription.
 */
package com.galtetec.loginsdk.network;

import com.alibaba.fastjson.JSONObject;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.callback.ArchiveInterface;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ArchiveNetwork {
    /**
     * Callers pass userId first, but the service takes archive, platform, userId, so the order is
     * swapped here.
     */
    public static void updateArchive(String userId, String archive, ArchiveInterface archiveInterface) {
        NetworkInit.getService().updateArchive(archive, "0", userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject s) {
                        // The fastjson object is turned back into text, and callers parse it
                        // themselves.
                        archiveInterface.onfull(s.toJSONString());
                        Utils.log(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Throwable.getMessage() may be null, and that null reaches onError
                        // unchanged; unlike the other two methods, nothing is logged here.
                        archiveInterface.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * This is a GET request, so userId and platform go in the query string and SignInterceptor
     * signs them from the URL rather than from a form body.
     */
    public static void queryArchive(String userId, ArchiveInterface archiveInterface) {
        NetworkInit.getService().queryArchive(userId, "0")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject s) {
                        Utils.log(s);
                        archiveInterface.onfull(s.toJSONString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.log(e.getMessage());
                        archiveInterface.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void insertArchive(String userId, String archive, ArchiveInterface archiveInterface) {
        // Same argument order as updateArchive; only the endpoint differs.
        NetworkInit.getService().insertArchive(archive, "0", userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject s) {
                        Utils.log(s);
                        archiveInterface.onfull(s.toJSONString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.log(e.getMessage());
                        archiveInterface.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
