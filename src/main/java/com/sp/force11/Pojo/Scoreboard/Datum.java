/*
 * Plain holder for one innings as read from the scorecard response: team short name, score text,
 * extras, the batting and bowling lists and a nested Equations total. All fields are
 * package-private with paired getters and setters. The list getters return the stored lists
 * themselves, not copies.
 */
package com.sp.force11.Pojo.Scoreboard;

import java.util.ArrayList;

/**
 * One innings of the scorecard. didNotBat is "" when everyone batted; equations holds the
 * innings total.
 */
public class Datum {
    /**
     * Field names keep snake_case, as in short_name, so any mapper that binds by field name needs
     * the keys to match them exactly.
     */
    String short_name, scores;
    ExtraRuns extraRuns;
    String didNotBat;
    Equations equations;
    ArrayList<Bowler> bowlers;
    ArrayList<Batsman> batsmen;

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public ExtraRuns getExtraRuns() {
        return extraRuns;
    }

    public void setExtraRuns(ExtraRuns extraRuns) {
        this.extraRuns = extraRuns;
    }

    public String getDidNotBat() {
        return didNotBat;
    }

    public void setDidNotBat(String didNotBat) {
        this.didNotBat = didNotBat;
    }

    public Equations getEquations() {
        return equations;
    }

    public void setEquations(Equations equations) {
        this.equations = equations;
    }

    public ArrayList<Bowler> getBowlers() {
        return bowlers;
    }

    public void setBowlers(ArrayList<Bowler> bowlers) {
        this.bowlers = bowlers;
    }

    public ArrayList<Batsman> getBatsmen() {
        return batsmen;
    }

    public void setBatsmen(ArrayList<Batsman> batsmen) {
        this.batsmen = batsmen;
    }

    /**
     * Static nested, so it can be created on its own; runs and wickets read 0 until set, and overs
     * is kept as text rather than as a number.
     */
    public static class Equations {
        int runs, wickets;
        String overs;

        public int getRuns() {
            return runs;
        }

        public void setRuns(int runs) {
            this.runs = runs;
        }

        public int getWickets() {
            return wickets;
        }

        public void setWickets(int wickets) {
            this.wickets = wickets;
        }

        public String getOvers() {
            return overs;
        }

        public void setOvers(String overs) {
            this.overs = overs;
        }
    }
}
