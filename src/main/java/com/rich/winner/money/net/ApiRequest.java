package com.rich.winner.money.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.rich.winner.money.prefs.GamePrefs;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs the game server's calls. The server's address is the system property "game.server.url"
 * (default http://127.0.0.1:8080/), read for every request, and every request carries the stored
 * token in the "token" header.
 */
public class ApiRequest {
    public static final String SERVER_URL = "game.server.url";

    // Numbers inside a raw result keep their exact text until enqueue decodes them.
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static final ApiService service = new Retrofit.Builder()
            .baseUrl(serverUrl())
            .client(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(ApiRequest::toServer)
                    .build())
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .callbackExecutor(MAIN::post)
            .build()
            .create(ApiService.class);

    public static ApiService getService() {
        return service;
    }

    /**
     * Runs the call and hands the answer, its result decoded into the callback's type, to
     * callback.onResult on the main thread. A timeout reaches onError as a MoneyWinnerException
     * whose isTimeout() is true; other failures reach it unchanged. A null callback only runs the
     * call.
     */
    @SuppressWarnings("unchecked")
    public static void enqueue(Call<ApiResponse> call, ResultCallback<?> callback) {
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> c, Response<ApiResponse> response) {
                if (callback == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    callback.onError(new HttpException(response));
                    return;
                }
                ApiResponse body = response.body();
                if (body != null && body.result != null) {
                    body.result = GSON.fromJson(GSON.toJsonTree(body.result), resultType(callback));
                }
                callback.onResult(body);
            }

            @Override
            public void onFailure(Call<ApiResponse> c, Throwable t) {
                if (callback != null) {
                    callback.onError(t instanceof InterruptedIOException
                            ? new MoneyWinnerException((InterruptedIOException) t) : t);
                }
            }
        });
    }

    /**
     * The X of the ResultCallback<X> that the callback's class, or a superclass, implements.
     */
    private static Type resultType(ResultCallback<?> callback) {
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ResultCallback.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }

    private static String serverUrl() {
        return System.getProperty(SERVER_URL, "http://127.0.0.1:8080/");
    }

    private static okhttp3.Response toServer(Interceptor.Chain chain) throws IOException {
        HttpUrl server = HttpUrl.get(serverUrl());
        Request request = chain.request();
        HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return chain.proceed(request.newBuilder().url(url).header("token", GamePrefs.getToken()).build());
    }
}
