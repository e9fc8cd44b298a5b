/*
 * Base fragment that checks connectivity before network work and tells the user when it is
 * missing. checkNetwork returns false with a toast when the host activity reports no network. With
 * quietly false, the toast shows once per fragment instance, tracked by netErrorShown, and later
 * failures return false silently. With no attached activity it returns true.
 */
package com.ixdelin.mobile.module.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.AppUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

public class BaseNetFragment extends Fragment {
    protected boolean netErrorShown;

    public void onVisibilityChanged(boolean visible) {
    }

    public void onRefresh() {
    }

    protected boolean checkNetwork(boolean quietly) {
        FragmentActivity activity = getActivity();
        if (activity != null && !AppUtils.isNetworkAvailable(activity)) {
            if (!quietly) {
                if (netErrorShown) {
                    return false;
                }
                netErrorShown = true;
            }
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.mcommon_error_net));
            return false;
        }
        return true;
    }

    /**
     * Passes false, so it takes the show-once path.
     */
    protected boolean checkNetworkQuietly() {
        return checkNetwork(false);
    }
}
