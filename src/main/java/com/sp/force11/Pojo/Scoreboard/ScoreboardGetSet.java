/*
 * Response holder with a success flag, a message and the list of innings; getData returns the
 * stored list itself, so changes to it show in this object.
 */
package com.sp.force11.Pojo.Scoreboard;

import java.util.ArrayList;

/**
 * Response of the scorecard: data holds one Datum per innings.
 */
public class ScoreboardGetSet {
    boolean success;
    String message;
    ArrayList<Datum> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    public void setData(ArrayList<Datum> data) {
        this.data = data;
    }
}
