package com.ixdelin.mobile.module.common.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdelin.mobile.module.common.util.ApiConfig;

import java.io.File;
import java.io.IOException;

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
            long end = System.currentTimeMillis() + 10000;
            while (!done) {
                if (System.currentTimeMillis() > end) {
                    fail("no answer from the API");
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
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
