package com.ixdelin.mobile.module.common.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdelin.mobile.module.common.util.ApiConfig;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;

import backend.BackendServer;

/** Starts the stand-in backend with the sample data and points ApiConfig at it; awaits API answers. */
public class Backend {

    public static BackendServer start() throws IOException {
        // The path is relative to the working directory the tests run in.
        return start(new File("stubs/backend/data.json"));
    }

    public static BackendServer start(File data) throws IOException {
        BackendServer server = new BackendServer(data);
        server.start();
        ApiConfig.apiUrl = server.url();
        ApiConfig.apiUrlV2 = server.url();
        return server;
    }

    /** A rule running the stand-in around each test. */
    public static class Running extends ExternalResource {
        private BackendServer server;

        @Override
        protected void before() throws IOException {
            // A new server for each test, so data changed by one test never reaches another.
            server = start();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public BackendServer server() {
            return server;
        }

        /** Serves {@code data} instead from now on. */
        public void restart(File data) throws IOException {
            // start() points ApiConfig at the new server's URL.
            server.stop();
            server = start(data);
        }
    }

    /** What a test waits for while the app's callbacks arrive. */
    public interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the main looper until {@code condition} is met, failing with {@code message} after 10 s. */
    public static void await(String message, Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.met()) {
                if (System.currentTimeMillis() > end) {
                    fail(message);
                }
                // The sleep gives the okhttp thread time to answer; idle() then runs the callbacks
                // it posted to the main looper, which the test thread would otherwise never run.
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            // This wraps exceptions from met(); the AssertionError from fail() is an Error, so it
            // passes through unwrapped.
            throw new AssertionError(e);
        }
    }

    /** A callback that records its answer; {@link #get()} waits for the okhttp thread, then runs the main looper. */
    public static class Result<T> implements ApiCallbacks.ResultCallback<T> {
        /**
         * done is volatile and written last, so a reader that sees true also sees value, error and
         * onMainThread.
         */
        private volatile boolean done;
        private T value;
        private Throwable error;
        private boolean onMainThread;

        @Override
        public void onSuccess(T result) {
            value = result;
            // The thread is recorded so that await() can require delivery on the main thread.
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
            Backend.await("no answer from the API", new Condition() {
                @Override
                public boolean met() {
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
            // This may be null when the success carried null.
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
