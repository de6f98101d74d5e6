/*
 * Outer object carries success, message and the notifications in data, and each item carries a
 * title and createdAt. Item data and the outer title stay unset.
 */
package com.sp.force11.Pojo;

import java.util.ArrayList;

/**
 * Notification item, also the response envelope (data holds more NotificationGetSet).
 */
public class NotificationGetSet {
    boolean success;
    String message;
    ArrayList<NotificationGetSet> data;
    /**
     * createdAt is raw text, so sorting or showing relative times needs parsing first; string
     * order matches time order only for a fixed-width format.
     */
    String title, createdAt;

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

    public ArrayList<NotificationGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<NotificationGetSet> data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
