package com.sp.force11.Pojo;

import java.util.List;

/**
 * Response of the player stats of a match: data holds one DataItem per player.
 */
public class StatsGetSet {
    boolean success;
    String message;
    List<DataItem> data;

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

    public List<DataItem> getData() {
        return data;
    }

    public void setData(List<DataItem> data) {
        this.data = data;
    }
}
