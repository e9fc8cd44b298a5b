/*
 * Marker event classes with no fields; only their type carries meaning.
 */
package com.ixdelin.mobile.module.common.models;

public class AMEvent {

    public static class LocateFail {
    }

    public static class Logined {
    }

    public static class WaimaiCart {
    }
}
