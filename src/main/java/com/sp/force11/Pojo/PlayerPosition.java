/*
 * Parcelable rule for one player position of a sport. code ties the position to a player's role,
 * and the two limits say how many players of that position a team holds. writeToParcel writes
 * seven values, and the Parcel constructor reads them back in the same order for CREATOR.
 */
package com.sp.force11.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable player position of a sport (keeper, batsman, ...): code matches a player's role.
 */
public class PlayerPosition implements Parcelable {
    /**
     * Both ids are ints, so a value that is not filled reads as 0.
     */
    int id, sport_category_id;
    String code, name, full_name;
    /**
     * min and max are independent ints, and nothing in this class checks that min is not above
     * max.
     */
    int min_players_per_team, max_players_per_team;

    /**
     * Leaves every int 0 and every string null.
     */
    public PlayerPosition() {
    }

    /**
     * Reads two ints, three strings and then two ints, exactly as writeToParcel writes them; any
     * change on one side must be made on the other.
     */
    protected PlayerPosition(Parcel in) {
        id = in.readInt();
        sport_category_id = in.readInt();
        code = in.readString();
        name = in.readString();
        full_name = in.readString();
        min_players_per_team = in.readInt();
        max_players_per_team = in.readInt();
    }

    /**
     * Android looks up CREATOR to unparcel the class; newArray only allocates the array.
     */
    public static final Creator<PlayerPosition> CREATOR = new Creator<PlayerPosition>() {
        @Override
        public PlayerPosition createFromParcel(Parcel in) {
            return new PlayerPosition(in);
        }

        @Override
        public PlayerPosition[] newArray(int size) {
            return new PlayerPosition[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSport_category_id() {
        return sport_category_id;
    }

    public void setSport_category_id(int sport_category_id) {
        this.sport_category_id = sport_category_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public int getMin_players_per_team() {
        return min_players_per_team;
    }

    public void setMin_players_per_team(int min_players_per_team) {
        this.min_players_per_team = min_players_per_team;
    }

    public int getMax_players_per_team() {
        return max_players_per_team;
    }

    public void setMax_players_per_team(int max_players_per_team) {
        this.max_players_per_team = max_players_per_team;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that the Parcel constructor reads back.
        dest.writeInt(id);
        dest.writeInt(sport_category_id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(full_name);
        dest.writeInt(min_players_per_team);
        dest.writeInt(max_players_per_team);
    }
}
