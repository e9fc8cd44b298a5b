/*
 * One time slot's booking state, all read-only: start and end offsets, a person count and a full
 * flag. A slot starting at 09:00 has startOffset 32400.
 */
package com.ixdelin.mobile.module.reverse.model;

public class DurationReserveState {

    // 时段起止，单位秒，从预约当天 0 点算起
    private long startOffset;
    private long endOffset;
    private int person;
    private boolean full;

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public int getPerson() {
        return person;
    }

    public boolean isFull() {
        return full;
    }
}
