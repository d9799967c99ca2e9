package com.example.bookingclient.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One pickup slot of a take-away timeline. A null end means the slot is a single point in time.
 * Passed in fragment arguments, so Serializable.
 */
public class TimelineEntry implements Serializable {

    private Date start;
    private Date end;
    private boolean free;

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public boolean isFree() {
        return free;
    }
}
