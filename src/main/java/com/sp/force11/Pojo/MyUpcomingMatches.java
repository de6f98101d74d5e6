/*
 * Plain holder for one upcoming match, with no logic beyond getters and setters. The team short
 * names, full names and logos come in matched pairs, with the series text, mega prize, lineup
 * status and start time beside them.
 */
package com.sp.force11.Pojo;

/**
 * Upcoming match item. id is the match key used by every other call; mega is the mega prize
 * ("0" hides it).
 */
public class MyUpcomingMatches {
    /**
     * Team fields are paired by 1 and 2, so a view showing team1name must take teamfullname1 and
     * team1logo for the same side. mega is text: the equals("0") test does not match a value such
     * as "0.0".
     */
    String id, seriesname, series, team1name, team2name, teamfullname1, teamfullname2, team1logo, team2logo, mega;
    /**
     * playing11_status is an int flag that reads 0 when the field is not filled.
     */
    int playing11_status;
    /**
     * time_start is kept as text, so a countdown has to parse it first and handle a failed parse.
     */
    String time_start;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getTeam1name() {
        return team1name;
    }

    public void setTeam1name(String team1name) {
        this.team1name = team1name;
    }

    public String getTeam2name() {
        return team2name;
    }

    public void setTeam2name(String team2name) {
        this.team2name = team2name;
    }

    public String getTeamfullname1() {
        return teamfullname1;
    }

    public void setTeamfullname1(String teamfullname1) {
        this.teamfullname1 = teamfullname1;
    }

    public String getTeamfullname2() {
        return teamfullname2;
    }

    public void setTeamfullname2(String teamfullname2) {
        this.teamfullname2 = teamfullname2;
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

    public String getMega() {
        return mega;
    }

    public void setMega(String mega) {
        this.mega = mega;
    }

    public int getPlaying11_status() {
        return playing11_status;
    }

    public void setPlaying11_status(int playing11_status) {
        this.playing11_status = playing11_status;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }
}
