package com.ixdelin.mobile.module.common.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdelin.mobile.module.common.util.ApiConfig;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Starts the stand-in backend with the sample data and points ApiConfig at it; awaits API answers. */
public class Backend {

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer(new File("stubs/backend/data.json"));
        server.start();
        ApiConfig.apiUrl = server.url();
        ApiConfig.apiUrlV2 = server.url();
        return server;
    }

    /** Runs the main looper until {@code done} holds (the API answers on okhttp's thread, then on the main one). */
    public static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("no answer from the API");
                }
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A callback that records its answer; {@link #get()} waits for the okhttp thread, then runs the main looper. */
    public static class Result<T> implements ApiCallbacks.ResultCallback<T> {
        private volatile boolean done;
        private T value;
        private Throwable error;
        private boolean onMainThread;

        @Override
        public void onSuccess(T result) {
            value = result;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        private void await() {
            Backend.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            if (!onMainThread) {
                fail("answer not delivered on the main thread");
            }
        }

        public T get() {
            await();
            if (error != null) {
                throw new AssertionError("API error", error);
            }
            return value;
        }

        public Throwable error() {
            await();
            if (error == null) {
                fail("expected an error, got " + value);
            }
            return error;
        }
    }
}
