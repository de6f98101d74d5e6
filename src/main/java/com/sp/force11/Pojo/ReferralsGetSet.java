/*
 * The reply's success and message sit on the outer object, and each referral in data is a Data
 * with an image, team, amount and its own message.
 */
package com.sp.force11.Pojo;

import java.util.ArrayList;

/**
 * Response of the referral list: data holds one Data per user who signed up with the user's code.
 */
public class ReferralsGetSet {
    boolean success;
    String message;
    /**
     * data is typed to the nested Data class, not to ReferralsGetSet, so the list items carry no
     * success flag of their own.
     */
    ArrayList<Data> data;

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

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * Data's message belongs to one referral and is separate from the reply's outer message;
     * amount is text and is shown as received.
     */
    public static class Data {
        String image, team, amount, message;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTeam() {
            return team;
        }

        public void setTeam(String team) {
            this.team = team;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
