/*
 * Holds the success flag and message plus a nested Data object. Reaching the list takes two
 * getters, and each one returns null while its field is unset.
 */
package com.sp.force11.Pojo;

import java.util.ArrayList;

/**
 * Response envelope of the match lists: data is an object holding the upcomingMatches list.
 */
public class UpcomingMatches {
    boolean success;
    String message;
    Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so it can be created on its own without an enclosing UpcomingMatches instance.
     */
    public static class Data {
        ArrayList<MyUpcomingMatches> upcomingMatches;

        public ArrayList<MyUpcomingMatches> getUpcomingMatches() {
            return upcomingMatches;
        }

        public void setUpcomingMatches(ArrayList<MyUpcomingMatches> upcomingMatches) {
            this.upcomingMatches = upcomingMatches;
        }
    }
}
