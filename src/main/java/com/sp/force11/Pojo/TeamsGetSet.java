/*
 * Carries a team record, or a reply whose data list holds more records of the same type, and moves
 * it between Android components as a Parcel. Besides ids for two teams, captain, vice-captain and
 * a team number, it nests a SportsData and a list of MyTeamsPlayersGetSet, each parcelled by its
 * own code. The Parcel constructor and writeToParcel must list the fourteen fields in exactly the
 * same order, since a mismatch shifts every later value.
 */
package com.sp.force11.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TeamsGetSet implements Parcelable {
    /**
     * success and message travel with the team fields; because data holds TeamsGetSet too, each
     * nested entry also carries them.
     */
    boolean success,isSelected;
    String message;
    /**
     * Starts false for objects built in memory, but the Parcel constructor overwrites it with the
     * stored byte.
     */
    boolean picked=false;
    /**
     * Self-referencing list: parcelling recurses through each entry's writeToParcel, and a null
     * list is written as a null marker and read back as null.
     */
    ArrayList<TeamsGetSet> data;
    SportsData sport_category;
    String userid;
    String jointeamid;
    String team1Id,team2Id,captain_id,vicecaptain_id;
    int teamnumber;
    ArrayList<MyTeamsPlayersGetSet> player;
    protected TeamsGetSet(Parcel in) {
        // Booleans travel as single bytes: true is written as 1, and any non-zero byte reads back
        // as true.
        success = in.readByte() != 0;
        message = in.readString();
        // Uses this class's own CREATOR, so nested entries are rebuilt by this same constructor.
        data = in.createTypedArrayList(TeamsGetSet.CREATOR);
        // SportsData's class loader is needed to find its CREATOR; a null sport_category written
        // by writeParcelable reads back as null.
        sport_category = in.readParcelable(SportsData.class.getClassLoader());
        userid = in.readString();
        jointeamid = in.readString();
        team1Id = in.readString();
        team2Id = in.readString();
        captain_id = in.readString();
        vicecaptain_id = in.readString();
        teamnumber = in.readInt();
        isSelected = in.readByte()!=0;
        picked = in.readByte()!=0;
        player = in.createTypedArrayList(MyTeamsPlayersGetSet.CREATOR);

    }

    public SportsData getSport_category() {
        return sport_category;
    }

    public void setSport_category(SportsData sport_category) {
        this.sport_category = sport_category;
    }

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

    public ArrayList<TeamsGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<TeamsGetSet> data) {
        this.data = data;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public String getTeam1Id() {
        return team1Id;
    }

    public void setTeam1Id(String team1Id) {
        this.team1Id = team1Id;
    }

    public String getTeam2Id() {
        return team2Id;
    }

    public void setTeam2Id(String team2Id) {
        this.team2Id = team2Id;
    }

    public String getCaptain_id() {
        return captain_id;
    }

    public void setCaptain_id(String captain_id) {
        this.captain_id = captain_id;
    }

    public String getVicecaptain_id() {
        return vicecaptain_id;
    }

    public void setVicecaptain_id(String vicecaptain_id) {
        this.vicecaptain_id = vicecaptain_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getJointeamid() {
        return jointeamid;
    }

    public void setJointeamid(String jointeamid) {
        this.jointeamid = jointeamid;
    }

    public int getTeamnumber() {
        return teamnumber;
    }

    public void setTeamnumber(int teamnumber) {
        this.teamnumber = teamnumber;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ArrayList<MyTeamsPlayersGetSet> getPlayer() {
        return player;
    }

    public void setPlayer(ArrayList<MyTeamsPlayersGetSet> player) {
        this.player = player;
    }

    public static final Creator<TeamsGetSet> CREATOR = new Creator<TeamsGetSet>() {
        @Override
        public TeamsGetSet createFromParcel(Parcel in) {
            return new TeamsGetSet(in);
        }

        @Override
        public TeamsGetSet[] newArray(int size) {
            return new TeamsGetSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        dest.writeTypedList(data);
        // flags are passed on so SportsData parcels itself under the same write mode.
        dest.writeParcelable(sport_category, flags);
        dest.writeString(userid);
        dest.writeString(jointeamid);
        dest.writeString(team1Id);
        dest.writeString(team2Id);
        dest.writeString(captain_id);
        dest.writeString(vicecaptain_id);
        dest.writeInt(teamnumber);
        // isSelected and picked are separate flags written one after the other; swapping these
        // lines without swapping the reads would exchange their values.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (picked ? 1 : 0));
        dest.writeTypedList(player);
    }
}
