/*
 * Serves both as the list response and as each wallet entry. The outer object fills success,
 * message and data, while each element of data fills type, dateTime, amount and paymentStatus.
 */
package com.sp.force11.Pojo;

import java.util.ArrayList;

/**
 * Wallet transaction item, also the response envelope (data holds more TransactionGetSet).
 * paymentStatus 0 means pending.
 */
public class TransactionGetSet {
    boolean success;
    String message;
    ArrayList<TransactionGetSet> data;
    /**
     * amount and dateTime stay as the text received; no parsing or formatting happens here.
     */
    String type, dateTime, amount;
    /**
     * An int field defaults to 0, so an entry whose status was never set reads as 0, the same
     * value as pending.
     */
    int paymentStatus;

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

    public ArrayList<TransactionGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<TransactionGetSet> data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
