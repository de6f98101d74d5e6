/*
 * Parcelable player that also serves as the reply to the player list. The outer object holds
 * success, message, the players in data and the sport's rules in sport_category, while each player
 * holds its ids, role, team, image, credit, points and selection percentages. During team building
 * isSelected, captain, vicecaptain and the star flags mark players. The whole object, nested list
 * included, travels between components through writeToParcel and the Parcel constructor, which
 * handle twenty-two values in one fixed order.
 */
package com.sp.force11.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable player record, also the response envelope of the player list (data holds more
 * PlayersGetSet, sport_category the rules). position_new, isSelected, captain, vicecaptain and
 * star1..3 are set by the app while a team is built.
 */
public class PlayersGetSet implements Parcelable {
    boolean success;
    String message;
    /**
     * data nests the same type, so parcelling the outer object parcels every player in turn, each
     * with its own data; a long list makes the parcel large.
     */
    ArrayList<PlayersGetSet> data;
    /**
     * sport_category is a SportsData, which has to be Parcelable because writeParcelable takes
     * only a Parcelable.
     */
    SportsData sport_category;
    /**
     * playerid and p_id are stored and parcelled separately, and neither is derived from the other
     * here.
     */
    String playerid, p_id, name, role, position_new, team, image;
    double credit, points;
    int playingstatus;
    double captain_selection_percentage, vice_captain_selection_percentage;
    /**
     * All six flags start false, so a new player is unselected, with no captaincy and no star.
     */
    boolean isSelected, captain, vicecaptain, star1, star2, star3;

    /**
     * Leaves strings, data and sport_category null and every number 0.
     */
    public PlayersGetSet() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, and each boolean comes back from a byte by
     * testing for nonzero. A field added to one side only shifts every later value.
     */
    protected PlayersGetSet(Parcel in) {
        success = in.readByte() != 0;
        message = in.readString();
        // Rebuilds the nested list with this class's own CREATOR, which recurses into each player;
        // a null list written as null comes back null.
        data = in.createTypedArrayList(PlayersGetSet.CREATOR);
        // readParcelable uses SportsData's class loader to resolve the class name that
        // writeParcelable stored; a null sport_category comes back null.
        sport_category = in.readParcelable(SportsData.class.getClassLoader());
        playerid = in.readString();
        p_id = in.readString();
        name = in.readString();
        role = in.readString();
        position_new = in.readString();
        team = in.readString();
        image = in.readString();
        credit = in.readDouble();
        points = in.readDouble();
        playingstatus = in.readInt();
        captain_selection_percentage = in.readDouble();
        vice_captain_selection_percentage = in.readDouble();
        isSelected = in.readByte() != 0;
        captain = in.readByte() != 0;
        vicecaptain = in.readByte() != 0;
        star1 = in.readByte() != 0;
        star2 = in.readByte() != 0;
        star3 = in.readByte() != 0;
    }

    /**
     * Android looks up CREATOR to unparcel the class, and the Parcel constructor also uses it for
     * the nested data list.
     */
    public static final Creator<PlayersGetSet> CREATOR = new Creator<PlayersGetSet>() {
        @Override
        public PlayersGetSet createFromParcel(Parcel in) {
            return new PlayersGetSet(in);
        }

        @Override
        public PlayersGetSet[] newArray(int size) {
            return new PlayersGetSet[size];
        }
    };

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

    public ArrayList<PlayersGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<PlayersGetSet> data) {
        this.data = data;
    }

    public SportsData getSport_category() {
        return sport_category;
    }

    public void setSport_category(SportsData sport_category) {
        this.sport_category = sport_category;
    }

    public String getPlayerid() {
        return playerid;
    }

    public void setPlayerid(String playerid) {
        this.playerid = playerid;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPosition_new() {
        return position_new;
    }

    public void setPosition_new(String position_new) {
        this.position_new = position_new;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public int getPlayingstatus() {
        return playingstatus;
    }

    public void setPlayingstatus(int playingstatus) {
        this.playingstatus = playingstatus;
    }

    public double getCaptain_selection_percentage() {
        return captain_selection_percentage;
    }

    public void setCaptain_selection_percentage(double captain_selection_percentage) {
        this.captain_selection_percentage = captain_selection_percentage;
    }

    public double getVice_captain_selection_percentage() {
        return vice_captain_selection_percentage;
    }

    public void setVice_captain_selection_percentage(double vice_captain_selection_percentage) {
        this.vice_captain_selection_percentage = vice_captain_selection_percentage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The field is isSelected while the accessor pair is isSelected and setSelected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isCaptain() {
        return captain;
    }

    public void setCaptain(boolean captain) {
        this.captain = captain;
    }

    public boolean isVicecaptain() {
        return vicecaptain;
    }

    public void setVicecaptain(boolean vicecaptain) {
        this.vicecaptain = vicecaptain;
    }

    public boolean isStar1() {
        return star1;
    }

    public void setStar1(boolean star1) {
        this.star1 = star1;
    }

    public boolean isStar2() {
        return star2;
    }

    public void setStar2(boolean star2) {
        this.star2 = star2;
    }

    public boolean isStar3() {
        return star3;
    }

    public void setStar3(boolean star3) {
        this.star3 = star3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // success goes first as one byte, then the message and the nested list, mirroring the
        // reads in the Parcel constructor.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        dest.writeTypedList(data);
        // writeParcelable records the class name and then the contents, and passes flags on to
        // SportsData.
        dest.writeParcelable(sport_category, flags);
        dest.writeString(playerid);
        dest.writeString(p_id);
        dest.writeString(name);
        dest.writeString(role);
        dest.writeString(position_new);
        dest.writeString(team);
        dest.writeString(image);
        dest.writeDouble(credit);
        dest.writeDouble(points);
        dest.writeInt(playingstatus);
        dest.writeDouble(captain_selection_percentage);
        dest.writeDouble(vice_captain_selection_percentage);
        // The six flags go last, one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (captain ? 1 : 0));
        dest.writeByte((byte) (vicecaptain ? 1 : 0));
        dest.writeByte((byte) (star1 ? 1 : 0));
        dest.writeByte((byte) (star2 ? 1 : 0));
        dest.writeByte((byte) (star3 ? 1 : 0));
    }
}
