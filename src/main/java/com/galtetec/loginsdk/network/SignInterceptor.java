/*
 * OkHttp interceptor that adds a "sign" header computed by SignUtils.getSignToken over the
 * request's parameters as plain name-value pairs. GET requests are signed from their query string
 * and form-body requests from their fields; any other request is sent on unchanged with no sign
 * header.
 */
package com.galtetec.loginsdk.network;

import android.net.Uri;

import com.galtetec.interactivesdk.utils.SignUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        //返回 Http 中由 request 属性指定的 HTTP 调用请求，用于发送网络请求
        Request request = chain.request();
        Request.Builder newBuild = request.newBuilder();
        HashMap<String, String> paramsMap = new HashMap<>();
        HttpUrl.Builder builder = request.url().newBuilder();
        // A GET has no body, so the query string is the only source of parameters; the URL is
        // rebuilt from its own builder and stays the same.
        if ("GET".equals(request.method())) {
            HttpUrl httpUrl = builder.build();
            //获取请求参数
            Set<String> parameterNames = httpUrl.queryParameterNames();
            for (String name : parameterNames) {
                // OkHttp hands query names and values over decoded, so the signature covers the
                // plain text, not the percent-encoded form.
                paramsMap.put(name, httpUrl.queryParameter(name));

            }

            //添加sign
            newBuild.addHeader("sign", SignUtils.getSignToken(paramsMap));
            HttpUrl url = builder.build();
            newBuild.url(url);
            return chain.proceed(newBuild.build());
        }


        // The body is copied field by field with addEncoded, so the wire encoding stays exactly as
        // sent, while decoded copies go into paramsMap for signing. A repeated field name keeps
        // only its last value in the map.
        if (request.body() instanceof FormBody) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();

            for (int i = 0; i < formBody.size(); i++) {
                bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                String name = Uri.decode(formBody.encodedName(i));
                String value = Uri.decode(formBody.encodedValue(i));
                paramsMap.put(name, value);
            }
            //添加sign
            newBuild.addHeader("sign", SignUtils.getSignToken(paramsMap));
            newBuild.method(request.method(), bodyBuilder.build());
        }

        return chain.proceed(newBuild.build());


    }


}
