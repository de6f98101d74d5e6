/*
 * Plain holder for one leaderboard entry (team name, image, team number and joined team id) that
 * also serves as the paged response, whose data list holds one page of entries. It has only
 * getters and setters, with no parcel support.
 */
package com.sp.force11.Pojo;

import java.util.ArrayList;

/**
 * Row of an upcoming contest leaderboard, also the response envelope (data holds the rows of one
 * page, total_joined_teams the count of all joined teams).
 */
public class LeaderboardGetSet {
    boolean success;
    String message;
    ArrayList<LeaderboardGetSet> data;
    /**
     * This can exceed data.size(), so comparing it with the rows loaded so far shows how many are
     * still to come.
     */
    int total_joined_teams;
    String image, team;
    int teamnumber;
    /**
     * jointeamid is text, so compare it with equals.
     */
    String jointeamid;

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

    public ArrayList<LeaderboardGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<LeaderboardGetSet> data) {
        this.data = data;
    }

    public int getTotal_joined_teams() {
        return total_joined_teams;
    }

    public void setTotal_joined_teams(int total_joined_teams) {
        this.total_joined_teams = total_joined_teams;
    }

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

    public int getTeamnumber() {
        return teamnumber;
    }

    public void setTeamnumber(int teamnumber) {
        this.teamnumber = teamnumber;
    }

    public String getJointeamid() {
        return jointeamid;
    }

    public void setJointeamid(String jointeamid) {
        this.jointeamid = jointeamid;
    }
}
