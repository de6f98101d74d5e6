/*
 * Holds one contest with its fees, counts and prize cards, and also serves as the list response
 * that wraps contests in data. It implements Parcelable so whole records, nested lists included,
 * can go into a Bundle or Intent. The Parcel constructor and writeToParcel handle the fields in
 * one fixed order. CREATOR rebuilds records from that stream and recurses into data,
 * matchpricecards and userTeams through their own CREATORs. A new field must be written and read
 * at the same position in both places, or every later value is read wrongly.
 */
package com.sp.force11.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable contest record, also the response envelope of the contest lists (data holds more
 * ChallengesGetSet). Rows of type "category" are section headers that only carry catname.
 */
public class ChallengesGetSet implements Parcelable {
    /**
     * success and message come with the response, and data holds its rows, each a ChallengesGetSet
     * of its own.
     */
    boolean success;
    String message;
    ArrayList<ChallengesGetSet> data;
    String type, catname;
    int is_bonus;
    String bonus_percentage;
    int multi_entry;
    String team_limit;
    /**
     * These prize cards are the same priceCardGetSet type that PriceCardFragment lists.
     */
    ArrayList<priceCardGetSet> matchpricecards;
    /**
     * Amounts and percentages are kept as text as they arrive, while user and winner counts are
     * ints.
     */
    String win_amount, entryfee, contest_type;
    int maximum_user, joinedusers, totalwinners;
    String winning_percentage;
    boolean isselected;
    String refercode, matchchallengeid, matchOverContestid;
    ArrayList<UserTeams> userTeams;
    int userteamnumber;
    double userpoints;
    int userrank;
    double totalwinning;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Booleans come back from a byte
     * where non-zero means true, and a list written as null comes back as null.
     */
    protected ChallengesGetSet(Parcel in) {
        success = in.readByte() != 0;
        message = in.readString();
        // Each nested contest is built by this same CREATOR, so the envelope and all its rows are
        // restored in one pass.
        data = in.createTypedArrayList(ChallengesGetSet.CREATOR);
        type = in.readString();
        catname = in.readString();
        is_bonus = in.readInt();
        bonus_percentage = in.readString();
        multi_entry = in.readInt();
        team_limit = in.readString();
        matchpricecards = in.createTypedArrayList(priceCardGetSet.CREATOR);
        win_amount = in.readString();
        entryfee = in.readString();
        contest_type = in.readString();
        maximum_user = in.readInt();
        joinedusers = in.readInt();
        totalwinners = in.readInt();
        winning_percentage = in.readString();
        isselected = in.readByte() != 0;
        refercode = in.readString();
        matchchallengeid = in.readString();
        matchOverContestid = in.readString();
        // Relies on UserTeams being Parcelable with its own CREATOR.
        userTeams = in.createTypedArrayList(UserTeams.CREATOR);
        userteamnumber = in.readInt();
        userpoints = in.readDouble();
        userrank = in.readInt();
        totalwinning = in.readDouble();
    }

    /**
     * Android finds this static CREATOR field by name when unparcelling. newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<ChallengesGetSet> CREATOR = new Creator<ChallengesGetSet>() {
        @Override
        public ChallengesGetSet createFromParcel(Parcel in) {
            return new ChallengesGetSet(in);
        }

        @Override
        public ChallengesGetSet[] newArray(int size) {
            return new ChallengesGetSet[size];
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

    public ArrayList<ChallengesGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<ChallengesGetSet> data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public int getIs_bonus() {
        return is_bonus;
    }

    public void setIs_bonus(int is_bonus) {
        this.is_bonus = is_bonus;
    }

    public String getBonus_percentage() {
        return bonus_percentage;
    }

    public void setBonus_percentage(String bonus_percentage) {
        this.bonus_percentage = bonus_percentage;
    }

    public int getMulti_entry() {
        return multi_entry;
    }

    public void setMulti_entry(int multi_entry) {
        this.multi_entry = multi_entry;
    }

    public String getTeam_limit() {
        return team_limit;
    }

    public void setTeam_limit(String team_limit) {
        this.team_limit = team_limit;
    }

    public ArrayList<priceCardGetSet> getMatchpricecards() {
        return matchpricecards;
    }

    public void setMatchpricecards(ArrayList<priceCardGetSet> matchpricecards) {
        this.matchpricecards = matchpricecards;
    }

    public String getWin_amount() {
        return win_amount;
    }

    public void setWin_amount(String win_amount) {
        this.win_amount = win_amount;
    }

    public String getEntryfee() {
        return entryfee;
    }

    public void setEntryfee(String entryfee) {
        this.entryfee = entryfee;
    }

    public String getContest_type() {
        return contest_type;
    }

    public void setContest_type(String contest_type) {
        this.contest_type = contest_type;
    }

    public int getMaximum_user() {
        return maximum_user;
    }

    public void setMaximum_user(int maximum_user) {
        this.maximum_user = maximum_user;
    }

    public int getJoinedusers() {
        return joinedusers;
    }

    public void setJoinedusers(int joinedusers) {
        this.joinedusers = joinedusers;
    }

    public int getTotalwinners() {
        return totalwinners;
    }

    public void setTotalwinners(int totalwinners) {
        this.totalwinners = totalwinners;
    }

    public String getWinning_percentage() {
        return winning_percentage;
    }

    public void setWinning_percentage(String winning_percentage) {
        this.winning_percentage = winning_percentage;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public String getRefercode() {
        return refercode;
    }

    public void setRefercode(String refercode) {
        this.refercode = refercode;
    }

    public String getMatchchallengeid() {
        return matchchallengeid;
    }

    public void setMatchchallengeid(String matchchallengeid) {
        this.matchchallengeid = matchchallengeid;
    }

    public String getMatchOverContestid() {
        return matchOverContestid;
    }

    public void setMatchOverContestid(String matchOverContestid) {
        this.matchOverContestid = matchOverContestid;
    }

    public ArrayList<UserTeams> getUserTeams() {
        return userTeams;
    }

    public void setUserTeams(ArrayList<UserTeams> userTeams) {
        this.userTeams = userTeams;
    }

    public int getUserteamnumber() {
        return userteamnumber;
    }

    public void setUserteamnumber(int userteamnumber) {
        this.userteamnumber = userteamnumber;
    }

    public double getUserpoints() {
        return userpoints;
    }

    public void setUserpoints(double userpoints) {
        this.userpoints = userpoints;
    }

    public int getUserrank() {
        return userrank;
    }

    public void setUserrank(int userrank) {
        this.userrank = userrank;
    }

    public double getTotalwinning() {
        return totalwinning;
    }

    public void setTotalwinning(double totalwinning) {
        this.totalwinning = totalwinning;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as bytes 1 and 0, matching the readByte() != 0 checks in the
        // constructor.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        // writeTypedList writes a count and then each element through its own writeToParcel. A
        // null list is marked so that the reader gets null back.
        dest.writeTypedList(data);
        dest.writeString(type);
        dest.writeString(catname);
        dest.writeInt(is_bonus);
        dest.writeString(bonus_percentage);
        dest.writeInt(multi_entry);
        dest.writeString(team_limit);
        dest.writeTypedList(matchpricecards);
        dest.writeString(win_amount);
        dest.writeString(entryfee);
        dest.writeString(contest_type);
        dest.writeInt(maximum_user);
        dest.writeInt(joinedusers);
        dest.writeInt(totalwinners);
        dest.writeString(winning_percentage);
        dest.writeByte((byte) (isselected ? 1 : 0));
        dest.writeString(refercode);
        dest.writeString(matchchallengeid);
        dest.writeString(matchOverContestid);
        dest.writeTypedList(userTeams);
        dest.writeInt(userteamnumber);
        dest.writeDouble(userpoints);
        dest.writeInt(userrank);
        // This is the last value the constructor reads, so any new field goes after it in both
        // methods.
        dest.writeDouble(totalwinning);
    }
}
