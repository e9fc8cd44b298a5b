/*
 * Result callback for BaseApi requests: each outcome calls either onSuccess or onError.
 */
package com.ixdelin.mobile.module.common.api;

public class ApiCallbacks {

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(Throwable e);
    }
}
