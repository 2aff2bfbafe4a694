/*
 * Sets up RxHttp when the app starts: one OkHttp client and the base URL that request paths such
 * as api/queryConfigByKey are appended to. The base URL is ApiConfig.baseUrl unless the Java
 * system property star.film.screen.baseUrl names another server, e.g. the config/policy server
 * stand-in of stubs/server on this machine: -Dstar.film.screen.baseUrl=http://127.0.0.1:8765/
 */
package star.film.screen.util;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.wrapper.param.RxHttp;

import star.film.screen.entity.ApiConfig;

public class RxHttpManager {
    public static final String BASE_URL_PROPERTY = "star.film.screen.baseUrl";

    public static void init(Application context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, ApiConfig.baseUrl);
        // Paths are appended as they are, so the base URL must end with '/'.
        RxHttp.init(client, baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
    }
}
