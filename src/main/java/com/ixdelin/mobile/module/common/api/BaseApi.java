/*
 * Runs HTTP requests asynchronously on one shared OkHttp client and turns each reply into a
 * Gson-parsed object or a raw ResponseBody. get and send build the Request, call enqueues it, and
 * deliver posts the outcome to the main thread. Network failures, non-2xx replies and read or
 * parse errors all end in onError, so callers handle a single error path.
 */
package com.ixdelin.mobile.module.common.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseApi {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;
    protected static final Gson gson = new Gson();

    /**
     * Alternative callback shape that uses onFail in place of onError. No request method in this
     * class accepts it, so subclasses adapt to it, as ApiManager does.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFail(Throwable e);
    }

    /**
     * Built on first use and then shared by every request, so its connection pool and dispatcher
     * are reused. Synchronization keeps concurrent first calls from creating two clients.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    protected <T> void get(String url, Type type, ApiCallbacks.ResultCallback<T> callback) {
        call(new Request.Builder().url(url).build(), type, callback);
    }

    protected <T> void send(String method, String url, Object body, Type type, ApiCallbacks.ResultCallback<T> callback) {
        // A null body becomes the JSON text {}, so send always attaches a JSON request body
        // whatever the method.
        String json = body == null ? "{}" : gson.toJson(body);
        call(new Request.Builder().url(url).method(method, RequestBody.create(JSON, json)).build(), type, callback);
    }

    private <T> void call(Request request, final Type type, final ApiCallbacks.ResultCallback<T> callback) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // Reads the whole body into memory. The stream is consumed here, so every
                    // later step must work from these bytes.
                    byte[] bytes = body.bytes();
                    if (!response.isSuccessful()) {
                        // the server's error body (JSON with errorCode) is the message callers read
                        throw new IOException(new String(bytes, "UTF-8"));
                    }
                    Object result;
                    // For a raw ResponseBody request, a fresh body is built over the bytes with
                    // the same content type. The original body is closed in finally before the
                    // posted callback runs.
                    if (type == ResponseBody.class) {
                        result = ResponseBody.create(body.contentType(), bytes);
                    } else {
                        // The caller's Type decides the parsed shape. Gson returns null for an
                        // empty body, and that null then reaches onSuccess.
                        result = gson.fromJson(new String(bytes, "UTF-8"), type);
                    }
                    deliver(callback, result, null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Posts to the main looper so callbacks can touch views. The cast to T is unchecked, so the
     * Type passed to get or send must match the callback's T.
     */
    private <T> void deliver(final ApiCallbacks.ResultCallback<T> callback, final Object result, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess((T) result);
                }
            }
        });
    }
}
