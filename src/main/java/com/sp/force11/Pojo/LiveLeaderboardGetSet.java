/*
 * Holds one leaderboard row and, at the top level, the whole reply: success and message describe
 * the call, data carries the rows, and the outer object's row fields stay unset. Rows are the same
 * type as the envelope, so each row also has a data list that stays null unless it is filled.
 */
package com.sp.force11.Pojo;

import java.util.ArrayList;

/**
 * Row of a live contest leaderboard, also the response envelope (data holds the rows of one page).
 * winingamount is "" while nothing is won.
 */
public class LiveLeaderboardGetSet {
    boolean success;
    String message;
    ArrayList<LiveLeaderboardGetSet> data;
    String image, teamname;
    /**
     * The getter for getcurrentrank is getGetcurrentrank, with the doubled prefix, and callers
     * must use that name as it stands.
     */
    int teamnumber, getcurrentrank;
    /**
     * points is a double, so fractional scores such as 45.5 keep their half point; a whole score
     * prints as 45.0 unless it is formatted first.
     */
    double points;
    /**
     * winingamount is text, so test for "" with isEmpty or equals rather than a numeric check; a
     * null value, left when the field is not filled, needs its own check before any method is
     * called on it.
     */
    String winingamount, jointeamid;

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

    public ArrayList<LiveLeaderboardGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<LiveLeaderboardGetSet> data) {
        this.data = data;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public int getTeamnumber() {
        return teamnumber;
    }

    public void setTeamnumber(int teamnumber) {
        this.teamnumber = teamnumber;
    }

    public int getGetcurrentrank() {
        return getcurrentrank;
    }

    public void setGetcurrentrank(int getcurrentrank) {
        this.getcurrentrank = getcurrentrank;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public String getWiningamount() {
        return winingamount;
    }

    public void setWiningamount(String winingamount) {
        this.winingamount = winingamount;
    }

    public String getJointeamid() {
        return jointeamid;
    }

    public void setJointeamid(String jointeamid) {
        this.jointeamid = jointeamid;
    }
}
