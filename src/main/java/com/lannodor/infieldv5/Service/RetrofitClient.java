package com.lannodor.infieldv5.Service;

import b.m;

import com.google.a.f;
import com.google.a.g;

import okhttp3.a.a_2;
import okhttp3.t;
import okhttp3.x;

public class RetrofitClient {

    private static String baseUrl;
    private static m retrofit = null;

    public static m getRetrofit(){

        a_2 loggingInterceptor = new a_2();
        loggingInterceptor.a(a_2.a_3.BODY);

        x client = new x.a_2()
                .a(loggingInterceptor)
                .a();

        f gson = new g().a().b();

        if (baseUrl != null) {
            t url = t.e(baseUrl);
            if (retrofit == null) {
                retrofit = new m.a_2()
                        .a(url)
                        .a(client)
                        .a(b.a.a.a_2.a(gson))
                        .a();
            }
        }
        return retrofit;
    }

    public static void setBaseUrl(String baseUrl2) {
        baseUrl = baseUrl2;
    }
}
