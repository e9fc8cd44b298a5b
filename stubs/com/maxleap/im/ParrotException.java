// Stand-in for com.maxleap.im.ParrotException (MaxLeap IM SDK, not served by any registry): the error an
// MLParrot call reports.
package com.maxleap.im;

public class ParrotException extends Exception {
    public ParrotException(String message) {
        super(message);
    }
}
