/*
 * Holds a team id and five slot ids (captain, vice-captain and three star slots) as strings and
 * passes them through an Android Parcel. The only constructor takes a Parcel and is protected, so
 * other code gets instances through CREATOR or from within the package or subclasses.
 * writeToParcel and that constructor must keep the same six-string order.
 */
package com.sp.force11.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTeams implements Parcelable {
    /**
     * Each value is stored as given; nothing checks that the slots hold distinct ids or that any
     * is non-null.
     */
    String _id, captain, vicecaptain, onestar, twostar, threestar;


    protected UserTeams(Parcel in) {
        _id = in.readString();
        captain = in.readString();
        vicecaptain = in.readString();
        onestar = in.readString();
        twostar = in.readString();
        threestar = in.readString();
    }

    public static final Creator<UserTeams> CREATOR = new Creator<UserTeams>() {
        @Override
        public UserTeams createFromParcel(Parcel in) {
            return new UserTeams(in);
        }

        @Override
        public UserTeams[] newArray(int size) {
            return new UserTeams[size];
        }
    };

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCaptain() {
        return captain;
    }

    public void setCaptain(String captain) {
        this.captain = captain;
    }

    public String getVicecaptain() {
        return vicecaptain;
    }

    public void setVicecaptain(String vicecaptain) {
        this.vicecaptain = vicecaptain;
    }

    public String getOnestar() {
        return onestar;
    }

    public void setOnestar(String onestar) {
        this.onestar = onestar;
    }

    public String getTwostar() {
        return twostar;
    }

    public void setTwostar(String twostar) {
        this.twostar = twostar;
    }

    public String getThreestar() {
        return threestar;
    }

    public void setThreestar(String threestar) {
        this.threestar = threestar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the constructor: id, captain, vicecaptain, onestar, twostar,
        // threestar.
        dest.writeString(_id);
        dest.writeString(captain);
        dest.writeString(vicecaptain);
        dest.writeString(onestar);
        dest.writeString(twostar);
        dest.writeString(threestar);
    }
}
