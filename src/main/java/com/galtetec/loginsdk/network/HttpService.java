/*
 * Declares the cloud archive endpoints as a Retrofit interface; each call returns a cold RxJava
 * Observable, so no request is sent until something subscribes.
 */
package com.galtetec.loginsdk.network;

import com.alibaba.fastjson.JSONObject;
import com.galtetec.loginsdk.bean.ResultBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HttpService {

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the other endpoints start with a slash and resolve from the host root.
     */
    @FormUrlEncoded
    @POST("cloudarchive/user/insertUser")
    Observable<ResultBean> userSyn(@Field("devicedId") String devicedId,
                                   @Field("mailbox") String mailbox,
                                   @Field("phoneNumber") String phoneNumber,
                                   @Field("platform") String platform,
                                   @Field("userId") String userId,
                                   @Field("userName") String userName);

    /**
     * FormUrlEncoded makes these fields a form body, which SignInterceptor reads back to compute
     * the sign header.
     */
    @FormUrlEncoded
    @POST("/cloudarchive/archive/updateArchive")
    Observable<JSONObject> updateArchive(@Field("archive") String archive, @Field("platform") String platform, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("/cloudarchive/user/updateUser")
    Observable<String> updateUser(@Field("devicedId") String devicedId,
                                  @Field("mailbox") String mailbox,
                                  @Field("phoneNumber") String phoneNumber,
                                  @Field("platform") String platform,
                                  @Field("userId") String userId,
                                  @Field("userName") String userName);

    /**
     * As a GET, the parameters travel in the query string; this is the only endpoint here that
     * goes through SignInterceptor's GET branch.
     */
    @GET("/cloudarchive/archive/queryArchive")
    Observable<JSONObject> queryArchive(@Query("userId") String userId, @Query("platform") String platform);

    @FormUrlEncoded
    @POST("/cloudarchive/archive/insertArchive")
    Observable<JSONObject> insertArchive(@Field("archive") String archive, @Field("platform") String platform, @Field("userId") String userId);


}
