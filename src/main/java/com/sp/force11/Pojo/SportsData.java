/*
 * Holds a sport's category, its player and credit limits and its PlayerPosition list, and carries
 * them between Android components as a Parcel. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them. CREATOR builds instances from a Parcel through that
 * constructor and makes empty arrays of the given size.
 */
package com.sp.force11.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable sport rules: team size, credit limit and the player positions.
 */
public class SportsData implements Parcelable {
    String category;
    int max_players, max_credits;
    ArrayList<PlayerPosition> player_positions;

    /**
     * Any change to field order or type here must be mirrored in writeToParcel, or every later
     * field is read from the wrong bytes.
     */
    protected SportsData(Parcel in) {
        category = in.readString();
        max_players = in.readInt();
        max_credits = in.readInt();
        // Rebuilds each position through PlayerPosition.CREATOR; a null list written by
        // writeTypedList comes back as null.
        player_positions = in.createTypedArrayList(PlayerPosition.CREATOR);
    }

    public static final Creator<SportsData> CREATOR = new Creator<SportsData>() {
        @Override
        public SportsData createFromParcel(Parcel in) {
            return new SportsData(in);
        }

        @Override
        public SportsData[] newArray(int size) {
            return new SportsData[size];
        }
    };

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getMax_players() {
        return max_players;
    }

    public void setMax_players(int max_players) {
        this.max_players = max_players;
    }

    public int getMax_credits() {
        return max_credits;
    }

    public void setMax_credits(int max_credits) {
        this.max_credits = max_credits;
    }

    public ArrayList<PlayerPosition> getPlayer_positions() {
        return player_positions;
    }

    public void setPlayer_positions(ArrayList<PlayerPosition> player_positions) {
        this.player_positions = player_positions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeInt(max_players);
        dest.writeInt(max_credits);
        dest.writeTypedList(player_positions);
    }
}
