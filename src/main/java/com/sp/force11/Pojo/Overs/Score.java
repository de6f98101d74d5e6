/*
 * Plain holder for one ball: a ball label, display text in score, five separate run counts and a
 * wicket flag.
 */
package com.sp.force11.Pojo.Overs;

/**
 * One ball of an over: score is the text shown ("w" for a wicket), the runs are split by kind.
 */
public class Score {
    /**
     * score "w" and wicket true both mark a wicket, so display can use the text while logic tests
     * the flag.
     */
    String ball, score;
    /**
     * Counts read 0 when not filled, so a ball with only bat runs shows 0 in the four extras.
     * Adding all five gives the ball's runs; for example bat_run 0 and wide_run 1 sum to 1.
     */
    int bat_run, bye_run, legbye_run, noball_run, wide_run;
    boolean wicket;

    /**
     * Leaves both strings null, all five counts 0 and wicket false.
     */
    public Score() {
    }

    public String getBall() {
        return ball;
    }

    public void setBall(String ball) {
        this.ball = ball;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getBat_run() {
        return bat_run;
    }

    public void setBat_run(int bat_run) {
        this.bat_run = bat_run;
    }

    public int getBye_run() {
        return bye_run;
    }

    public void setBye_run(int bye_run) {
        this.bye_run = bye_run;
    }

    public int getLegbye_run() {
        return legbye_run;
    }

    public void setLegbye_run(int legbye_run) {
        this.legbye_run = legbye_run;
    }

    public int getNoball_run() {
        return noball_run;
    }

    public void setNoball_run(int noball_run) {
        this.noball_run = noball_run;
    }

    public int getWide_run() {
        return wide_run;
    }

    public void setWide_run(int wide_run) {
        this.wide_run = wide_run;
    }

    public boolean isWicket() {
        return wicket;
    }

    public void setWicket(boolean wicket) {
        this.wicket = wicket;
    }
}
