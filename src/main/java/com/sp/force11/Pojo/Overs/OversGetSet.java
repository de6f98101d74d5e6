/*
 * Outer object holds success, message and the overs in data. Each over carries its number, team
 * name, ball-by-ball Score list, id, start status, joined flag and Questions. Questions and their
 * Options are Parcelable and can be passed between screens, while this class and Score are not.
 */
package com.sp.force11.Pojo.Overs;

import java.util.ArrayList;

/**
 * Over of a match, also the response envelope of the over list (data holds more OversGetSet).
 * score holds the balls bowled so far, questions the questions answered when joining.
 */
public class OversGetSet {
    boolean success;
    String message;
    ArrayList<OversGetSet> data;
    /**
     * overNo is an int and reads 0 when the field is not filled.
     */
    int overNo;
    String teamName;
    /**
     * With no balls bowled the list holds no Score, and a field that is not filled leaves it null,
     * so check for both before reading balls.
     */
    ArrayList<Score> score;
    /**
     * over_start_status is a string, so compare it with equals and not with ==.
     */
    String overId, over_start_status;
    /**
     * Its getter is isIs_joined_over, the field name with "is" prefixed again.
     */
    boolean is_joined_over;
    ArrayList<Questions> questions;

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

    public ArrayList<OversGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<OversGetSet> data) {
        this.data = data;
    }

    public int getOverNo() {
        return overNo;
    }

    public void setOverNo(int overNo) {
        this.overNo = overNo;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public ArrayList<Score> getScore() {
        return score;
    }

    public void setScore(ArrayList<Score> score) {
        this.score = score;
    }

    public String getOverId() {
        return overId;
    }

    public void setOverId(String overId) {
        this.overId = overId;
    }

    public String getOver_start_status() {
        return over_start_status;
    }

    public void setOver_start_status(String over_start_status) {
        this.over_start_status = over_start_status;
    }

    public boolean isIs_joined_over() {
        return is_joined_over;
    }

    public void setIs_joined_over(boolean is_joined_over) {
        this.is_joined_over = is_joined_over;
    }

    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Questions> questions) {
        this.questions = questions;
    }
}
