/*
 * Looks up the app configuration for one company over HTTP. It asks a primary base URL first and a
 * fallback base URL second, and then reports the result to a single ConfigCallback. The
 * constructor starts the request at once. setCallback must therefore run right after construction,
 * before any reply arrives, because every outcome calls the callback field. A reply without a body
 * or a transport failure on the primary moves on to the fallback without any message. Failures on
 * the fallback show a toast and report null with false.
 */
package com.lannodor.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppConfigLoader {
    // Primary and fallback URLs
    public static String primaryUrl = "https://www.vendor.example/";
    /**
     * Both URLs are public and mutable. Each request builds its own Retrofit client from the value
     * current at that moment, so a change affects only requests started afterwards.
     */
    public static String fallbackUrl = "https://www.vendor-alt.example";

    String company; // Query param
    /**
     * Invoked once for each loadConfig chain: with the decoded config and true, or with null and
     * false after the fallback also yielded nothing.
     */
    public interface ConfigCallback {
        void onConfigLoaded(AppConfig config, Boolean success);
    }

    ConfigCallback callback;
    /**
     * Starts loadConfig immediately, so context and company must be assigned before that call, as
     * they are here.
     */
    public AppConfigLoader(Context context, String company) {
        this.context = context;
        this.company = company;
        loadConfig();
    }
    /**
     * True only when an active network exists and reports itself connected. The fallback uses it
     * only to choose which failure toast to show.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    Context context;

    /**
     * Second and last attempt, reached only from loadConfig's failure paths. It never retries, so
     * each of its outcomes is final.
     */
    private void fetchFallbackConfig() {
        Retrofit fallbackRetrofit = new Retrofit.Builder()
                .baseUrl(fallbackUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AppUrlService fallbackService = fallbackRetrofit.create(AppUrlService.class);

        fallbackService.fetchAppUrl(company).enqueue(new Callback<AppConfig>() {
            @Override
            public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {
                AppConfig config = response.body();
                // A reply with an HTTP error status has no decoded body, so it ends up in the else
                // branch with the generic toast.
                if (config != null) {
                    callback.onConfigLoaded(config,true);
                } else {
                    Toast.makeText(context,"Please Try Again",Toast.LENGTH_LONG).show();
                    callback.onConfigLoaded(null,false);
                }
            }

            @Override
            public void onFailure(Call<AppConfig> call, Throwable t) {
                Log.d("Error:",t.getLocalizedMessage());
                // Connectivity only picks the toast text. Both branches then report null and
                // false.
                if(isNetworkAvailable(context)) {
                    Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(context,"You are not connected to internet",Toast.LENGTH_LONG).show();
                }
                callback.onConfigLoaded(null,false);
            }
        });
    }

    /**
     * Builds a new Retrofit client for primaryUrl on each call and sends company as the query
     * parameter. A null body and a transport failure both fall through to fetchFallbackConfig.
     */
    public void loadConfig() {

        Retrofit primaryRetrofit = new Retrofit.Builder()
                .baseUrl(primaryUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AppUrlService primaryService = primaryRetrofit.create(AppUrlService.class);

        primaryService.fetchAppUrl(company).enqueue(new Callback<AppConfig>() {
            @Override
            public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {

                AppConfig config = response.body();
                if (config != null) {
                    callback.onConfigLoaded(config,true);
                } else {
                    fetchFallbackConfig();
                }
            }

            @Override
            public void onFailure(Call<AppConfig> call, Throwable t) {
                fetchFallbackConfig();
            }
        });
    }

    /**
     * Must be called before the first reply comes back; a reply that finds callback still null
     * cannot be reported.
     */
    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }
}
