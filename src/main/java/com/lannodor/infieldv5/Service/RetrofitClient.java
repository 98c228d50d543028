/*
 * Keeps one shared Retrofit instance for the base URL last passed to setBaseUrl. Callers set the
 * URL first and then call getRetrofit, which rebuilds the instance only when the parsed URL
 * differs from the current one. Until a parseable URL has been set, getRetrofit returns null.
 */
package com.lannodor.infieldv5.Service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitClient {

    private static String baseUrl;
    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit(){

        // A logging client is built on every call but is used only when Retrofit is rebuilt; the
        // BODY level logs full request and response bodies.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        Gson gson = new GsonBuilder().setLenient().create();

        if (baseUrl != null) {
            HttpUrl url = HttpUrl.parse(baseUrl);
            // Built again when the base URL changes; a URL that can't be parsed builds nothing
            if (url != null && (retrofit == null || !retrofit.baseUrl().equals(url))) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(url)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
            }
        }
        return retrofit;
    }

    public static void setBaseUrl(String baseUrl) {
        RetrofitClient.baseUrl = baseUrl;
    }
}
