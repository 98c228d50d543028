/*
 * Retrofit contract for a GET to AppURL.php with company as a query parameter; the caller's Gson
 * converter decodes the reply into AppConfig.
 */
package com.lannodor.config;

import retrofit2.http.GET;
import retrofit2.Call;
import retrofit2.http.Query;

public interface AppUrlService {
    @GET("AppURL.php") // Relative path only
    Call<AppConfig> fetchAppUrl(@Query("company") String company);
}
