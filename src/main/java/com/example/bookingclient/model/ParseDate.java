/*
 * Wraps one Date in a field named iso; only this package can reassign it.
 */
package com.example.bookingclient.model;

import java.util.Date;

public class ParseDate {
    private Date iso;

    public ParseDate(Date date) {
        iso = date;
    }

    public Date getDate() {
        return iso;
    }

    void setDate(Date date) {
        iso = date;
    }
}
