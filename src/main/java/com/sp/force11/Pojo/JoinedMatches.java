/*
 * Plain holder for a match the user has joined: its series, both teams' short and full names and
 * logos, start time, joined-contest and team counts, and status values. The same class serves as
 * the response whose data list holds the match rows. Team fields come in pairs, team1 and team2,
 * which are read side by side. There is no parcel support and no logic beyond getters and setters.
 */
package com.sp.force11.Pojo;

import java.util.ArrayList;

/**
 * Joined match item, also the response envelope of the joined match lists (data holds more
 * JoinedMatches). final_status is "pending", "isReviewed" or "completed".
 */
public class JoinedMatches {
    boolean success;
    String message;
    ArrayList<JoinedMatches> data;
    /**
     * Every identifier here, matchkey and series_id included, is text, so compare with equals and
     * not with ==.
     */
    String matchkey, series_name, series_id, team1ShortName, team2ShortName, team1fullname, team2fullname, team1logo, team2logo;
    /**
     * These are counts, and as ints they read 0 when never set rather than null.
     */
    int joinedcontest, total_teams;
    /**
     * start_date is kept as text, so any date arithmetic needs it parsed first.
     */
    String start_date;
    int playing11_status;
    String final_status;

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

    public ArrayList<JoinedMatches> getData() {
        return data;
    }

    public void setData(ArrayList<JoinedMatches> data) {
        this.data = data;
    }

    public String getMatchkey() {
        return matchkey;
    }

    public void setMatchkey(String matchkey) {
        this.matchkey = matchkey;
    }

    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getTeam1ShortName() {
        return team1ShortName;
    }

    public void setTeam1ShortName(String team1ShortName) {
        this.team1ShortName = team1ShortName;
    }

    public String getTeam2ShortName() {
        return team2ShortName;
    }

    public void setTeam2ShortName(String team2ShortName) {
        this.team2ShortName = team2ShortName;
    }

    public String getTeam1fullname() {
        return team1fullname;
    }

    public void setTeam1fullname(String team1fullname) {
        this.team1fullname = team1fullname;
    }

    public String getTeam2fullname() {
        return team2fullname;
    }

    public void setTeam2fullname(String team2fullname) {
        this.team2fullname = team2fullname;
    }

    public String getTeam1logo() {
        return team1logo;
    }

    public void setTeam1logo(String team1logo) {
        this.team1logo = team1logo;
    }

    public String getTeam2logo() {
        return team2logo;
    }

    public void setTeam2logo(String team2logo) {
        this.team2logo = team2logo;
    }

    public int getJoinedcontest() {
        return joinedcontest;
    }

    public void setJoinedcontest(int joinedcontest) {
        this.joinedcontest = joinedcontest;
    }

    public int getTotal_teams() {
        return total_teams;
    }

    public void setTotal_teams(int total_teams) {
        this.total_teams = total_teams;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public int getPlaying11_status() {
        return playing11_status;
    }

    public void setPlaying11_status(int playing11_status) {
        this.playing11_status = playing11_status;
    }

    /**
     * Returned as stored, with no check. Compare it with equals, because the status words are
     * case-sensitive, as in "isReviewed".
     */
    public String getFinal_status() {
        return final_status;
    }

    public void setFinal_status(String final_status) {
        this.final_status = final_status;
    }
}
