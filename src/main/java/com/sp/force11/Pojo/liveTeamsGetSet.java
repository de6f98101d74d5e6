/*
 * Plain holder for one team row with names, ids, image, points, rank, arrow name and winning
 * amount, filled and read only through its setters and getters. It does not implement Parcelable,
 * so it cannot be put into an Intent or Bundle as a Parcelable.
 */
package com.sp.force11.Pojo;

public class liveTeamsGetSet {
    /**
     * teamnumber is a String, so ordering by it needs parsing first; as text, "10" sorts before
     * "9".
     */
    String teamname,teamid,teamnumber;
    /**
     * points and getcurrentrank are strings too; any numeric use must parse them and handle null
     * or non-numeric text.
     */
    String image,points,player_type,getcurrentrank,arrowname;
    String userjoinid;
    String userid;
    /**
     * Defaults to false when never set.
     */
    boolean is_show;
    String userno;
    /**
     * The amount is kept as text; this class applies no number format to it.
     */
    String winingamount;

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getTeamid() {
        return teamid;
    }

    public void setTeamid(String teamid) {
        this.teamid = teamid;
    }

    public String getTeamnumber() {
        return teamnumber;
    }

    public void setTeamnumber(String teamnumber) {
        this.teamnumber = teamnumber;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPlayer_type() {
        return player_type;
    }

    public void setPlayer_type(String player_type) {
        this.player_type = player_type;
    }

    public String getGetcurrentrank() {
        return getcurrentrank;
    }

    public void setGetcurrentrank(String getcurrentrank) {
        this.getcurrentrank = getcurrentrank;
    }

    public String getArrowname() {
        return arrowname;
    }

    public void setArrowname(String arrowname) {
        this.arrowname = arrowname;
    }

    public String getUserjoinid() {
        return userjoinid;
    }

    public void setUserjoinid(String userjoinid) {
        this.userjoinid = userjoinid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public String getWiningamount() {
        return winingamount;
    }

    public void setWiningamount(String winingamount) {
        this.winingamount = winingamount;
    }
}
