/*
 * Builds the archive HttpService on first demand and returns that same instance to every later
 * caller. Its requests pass through SignInterceptor, bodies convert with fastjson, and calls
 * return RxJava 2 types.
 */
package com.galtetec.loginsdk.network;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import metadata.MetadataUtil;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * One HttpService for the cloud archive server named by the "cloudarchive_url" setting.
 */
public class NetworkInit {
    private static HttpService service;

    /**
     * synchronized, so two first callers cannot both build a service. The base URL is read only on
     * that first build, so a later change to the setting is not seen until the field is reset.
     */
    public static synchronized HttpService getService() {
        if (service == null) {
            // Every request passes through SignInterceptor before it is sent.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new SignInterceptor()).build();
            service = new Retrofit.Builder()
                    .baseUrl(MetadataUtil.getString("cloudarchive_url"))
                    .client(client)
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(HttpService.class);
        }
        return service;
    }
}
