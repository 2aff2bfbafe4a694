/*
 * Replacement for the RxHttp library (not served): a form POST to the base URL plus a path, sent
 * with OkHttp on an RxJava io thread, whose JSON body Gson parses into the asked class. A status
 * other than 2xx, an unreachable server or an empty body ends the Observable with an error.
 * util.RxHttpManager sets the client and the base URL when the app starts.
 */
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxHttp {
    private static final Gson GSON = new Gson();
    private static OkHttpClient client = new OkHttpClient();
    private static String baseUrl = "";

    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    private RxHttp(String url) {
        this.url = url;
    }

    /**
     * Sets the client every request goes through and the address that request paths are appended
     * to (it ends with '/').
     */
    public static void init(OkHttpClient okHttpClient, String url) {
        client = okHttpClient;
        baseUrl = url;
    }

    public static RxHttp postForm(String path) {
        return new RxHttp(baseUrl + path);
    }

    /**
     * Adds one form field, the value as text; a null value is left out, a form cannot carry it.
     */
    public RxHttp add(String key, Object value) {
        if (value != null) {
            form.add(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * Sends the request on each subscription, on an io thread, and emits the parsed body.
     */
    public <T> Observable<T> asClass(Class<T> type) {
        Request request = new Request.Builder().url(url).post(form.build()).build();
        return Observable.fromCallable(() -> {
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " from " + url);
                }
                T result = GSON.fromJson(response.body().charStream(), type);
                if (result == null) {
                    throw new IOException("Empty body from " + url);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
