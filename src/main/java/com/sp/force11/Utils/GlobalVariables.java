package com.sp.force11.Utils;

import android.app.Application;

/**
 * The application class (manifest android:name). Screens reach it through
 * (GlobalVariables) getApplicationContext() and keep here the match the user picked, the contest
 * and over being worked on, and the home tab to reopen. Values live only as long as the process.
 */
public class GlobalVariables extends Application {

    private String match_key = "", team1_name = "", team2_name = "", team1_logo = "", team2_logo = "";
    private String series_id = "", match_time = "";
    private String team1Color = "", team2Color = "";
    private String seriesName = "", team1FullName = "", team2FullName = "";
    private String matchStatus = "";
    private String challenge_id = "";
    private String over_key = "";
    private int currentTabPositionHome = 0;

    /**
     * Called when a match row is tapped, before the next screen starts. The names are the short
     * team names; matchTime is the server's start time text.
     */
    public void setMatchData(String matchKey, String team1Name, String team2Name, String team1Logo, String team2Logo,
                             String seriesId, String matchTime) {
        this.match_key = matchKey;
        this.team1_name = team1Name;
        this.team2_name = team2Name;
        this.team1_logo = team1Logo;
        this.team2_logo = team2Logo;
        this.series_id = seriesId;
        this.match_time = matchTime;
    }

    public String getMatch_key() {
        return match_key;
    }

    public String getTeam1_name() {
        return team1_name;
    }

    public String getTeam2_name() {
        return team2_name;
    }

    public String getTeam1_logo() {
        return team1_logo;
    }

    public String getTeam2_logo() {
        return team2_logo;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getMatch_time() {
        return match_time;
    }

    public String getTeam1Color() {
        return team1Color;
    }

    public void setTeam1Color(String team1Color) {
        this.team1Color = team1Color;
    }

    public String getTeam2Color() {
        return team2Color;
    }

    public void setTeam2Color(String team2Color) {
        this.team2Color = team2Color;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getTeam1FullName() {
        return team1FullName;
    }

    public void setTeam1FullName(String team1FullName) {
        this.team1FullName = team1FullName;
    }

    public String getTeam2FullName() {
        return team2FullName;
    }

    public void setTeam2FullName(String team2FullName) {
        this.team2FullName = team2FullName;
    }

    /** "upcoming", "Live", "Review" or "Completed". */
    public String getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    /** The classic matchchallengeid or the over contest id, whichever screen set it last. */
    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public String getOver_key() {
        return over_key;
    }

    public void setOver_key(String over_key) {
        this.over_key = over_key;
    }

    /** 0 = classic, 1 = quick; the home screen reopens this tab. */
    public int getCurrentTabPositionHome() {
        return currentTabPositionHome;
    }

    public void setCurrentTabPositionHome(int currentTabPositionHome) {
        this.currentTabPositionHome = currentTabPositionHome;
    }
}
