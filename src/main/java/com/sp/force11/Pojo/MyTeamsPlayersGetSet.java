/*
 * Carries one player of a saved team between Android components. writeToParcel writes ten values
 * and the Parcel constructor reads them back in the same order, which lets CREATOR rebuild the
 * object. Plain getters and setters sit around that pair.
 */
package com.sp.force11.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable player inside a saved team. team holds the team id from the server until the app
 * relabels it; captain and vicecaptain are 1 or 0.
 */
public class MyTeamsPlayersGetSet implements Parcelable {
    String id, name, team, role, playerimg, image1;
    double credit;
    /**
     * captain and vicecaptain are ints here, while PlayersGetSet keeps the same roles as booleans,
     * so copying between the two must map 1 to true and 0 to false.
     */
    int playingstatus, captain, vicecaptain;

    /**
     * Leaves every string null and every int and double 0, so a new player is neither captain nor
     * vice-captain until set.
     */
    public MyTeamsPlayersGetSet() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * one side without the other shifts every later value, for example a double read from bytes
     * that were written as a string.
     */
    protected MyTeamsPlayersGetSet(Parcel in) {
        id = in.readString();
        name = in.readString();
        team = in.readString();
        role = in.readString();
        playerimg = in.readString();
        image1 = in.readString();
        credit = in.readDouble();
        playingstatus = in.readInt();
        captain = in.readInt();
        vicecaptain = in.readInt();
    }

    /**
     * Android looks up the static CREATOR field to unparcel this class; newArray only allocates
     * the array and leaves every slot null.
     */
    public static final Creator<MyTeamsPlayersGetSet> CREATOR = new Creator<MyTeamsPlayersGetSet>() {
        @Override
        public MyTeamsPlayersGetSet createFromParcel(Parcel in) {
            return new MyTeamsPlayersGetSet(in);
        }

        @Override
        public MyTeamsPlayersGetSet[] newArray(int size) {
            return new MyTeamsPlayersGetSet[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPlayerimg() {
        return playerimg;
    }

    public void setPlayerimg(String playerimg) {
        this.playerimg = playerimg;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public int getPlayingstatus() {
        return playingstatus;
    }

    public void setPlayingstatus(int playingstatus) {
        this.playingstatus = playingstatus;
    }

    public int getCaptain() {
        return captain;
    }

    public void setCaptain(int captain) {
        this.captain = captain;
    }

    public int getVicecaptain() {
        return vicecaptain;
    }

    public void setVicecaptain(int vicecaptain) {
        this.vicecaptain = vicecaptain;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the six strings first, then credit as a double, then the three ints. writeString
        // accepts null, and the reader gets null back.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(team);
        dest.writeString(role);
        dest.writeString(playerimg);
        dest.writeString(image1);
        dest.writeDouble(credit);
        dest.writeInt(playingstatus);
        dest.writeInt(captain);
        dest.writeInt(vicecaptain);
    }
}
