// Stand-in for com.f.a.b (RxPermissions, shrunk, not served under this name by any registry), under the name
// its caller uses: b(permissions...) names the runtime permissions, a(consumer) requests them through a
// headless fragment of the activity and hands the consumer true when all were granted, false otherwise.
package com.f.a;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.functions.Consumer;

public class b_2 {
    private static final String TAG = "com.f.a.b_2";

    private final FragmentActivity activity;
    private String[] permissions = new String[0];

    public b_2(FragmentActivity activity) {
        this.activity = activity;
    }

    public b_2 b(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void a(Consumer<Boolean> consumer) {
        // With no permissions named, the loop leaves granted true and the consumer is told true,
        // unlike RxPermissions, which rejects an empty request with an IllegalArgumentException.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            deliver(consumer, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.consumer = consumer;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
    }

    static void deliver(Consumer<Boolean> consumer, boolean granted) {
        try {
            consumer.accept(granted);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;

        String[] permissions;
        Consumer<Boolean> consumer;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (consumer == null) {
                getFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || consumer == null) {
                return;
            }
            boolean granted = grantResults.length == permissions.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            Consumer<Boolean> done = consumer;
            consumer = null;
            getFragmentManager().beginTransaction().remove(this).commit();
            deliver(done, granted);
        }
    }
}
