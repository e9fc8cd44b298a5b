// Stand-in for com.maxleap.im.DataHandler (MaxLeap IM SDK, not served by any registry): the callback of an
// MLParrot call, told its result or the error.
package com.maxleap.im;

public abstract class DataHandler<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(ParrotException e);
}
