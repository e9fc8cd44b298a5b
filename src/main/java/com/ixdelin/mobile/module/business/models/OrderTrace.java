/*
 * Read-only list of Trace entries, each pairing an int status with a long time; nothing here
 * orders or interprets them.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

public class OrderTrace {

    private List<Trace> traces;

    public List<Trace> getTraces() {
        return traces;
    }

    public static class Trace {

        private int status;
        private long time;

        public int getStatus() {
            return status;
        }

        public long getTime() {
            return time;
        }
    }
}
