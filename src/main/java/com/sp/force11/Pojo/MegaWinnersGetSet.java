/*
 * Lists contests in data, each with a title and a userInfo list of UserInfo entries. Each entry
 * pairs a rank and amount with a nested User that holds image and team. Readers go from data to
 * userInfo to user. On the outer object title and userInfo stay unset, and on each contest data
 * stays unset.
 */
package com.sp.force11.Pojo;

import java.util.ArrayList;

/**
 * Winners of one mega contest, also the response envelope (data holds more MegaWinnersGetSet).
 * userInfo lists the winning users of the contest titled title.
 */
public class MegaWinnersGetSet {
    boolean success;
    String message;
    ArrayList<MegaWinnersGetSet> data;
    String title;
    ArrayList<UserInfo> userInfo;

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

    public ArrayList<MegaWinnersGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<MegaWinnersGetSet> data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<UserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ArrayList<UserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * One winner within a contest: amount is text and is shown as received, while rank is an int
     * that reads 0 when not filled.
     */
    public static class UserInfo {
        User user;
        int rank;
        String amount;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * Only image and team are held for a winner, so any other detail about that user has to
         * come from elsewhere.
         */
        public static class User {
            String image, team;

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
        }
    }
}
