/*
 * Plain holder that keeps only a success flag and a message; nothing else in the reply is stored
 * by this class.
 */
package com.sp.force11.Pojo;

/**
 * Response of a player's info.
 */
public class PlayerStatsGetSet {
    boolean success;
    String message;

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
}
