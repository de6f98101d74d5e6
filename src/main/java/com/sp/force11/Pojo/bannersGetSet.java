/*
 * The same class is the response envelope and each banner. The outer object fills success, message
 * and data, while each element of data holds one image value.
 */
package com.sp.force11.Pojo;

import java.util.ArrayList;

/**
 * Home banner item, also the response envelope (data holds more bannersGetSet).
 */
public class bannersGetSet {
    boolean success;
    String message;
    ArrayList<bannersGetSet> data;
    /**
     * Kept as the raw string received; nothing here checks or builds it.
     */
    String image;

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

    public ArrayList<bannersGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<bannersGetSet> data) {
        this.data = data;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
