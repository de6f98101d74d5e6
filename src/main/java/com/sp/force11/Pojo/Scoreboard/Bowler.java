/*
 * Plain holder for one bowling line, with all six values as strings and no logic.
 */
package com.sp.force11.Pojo.Scoreboard;

/**
 * Bowling line. All values are text.
 */
public class Bowler {
    /**
     * Values are text, so arithmetic needs parsing with a guard against null, "" or non-numeric
     * input; Double.parseDouble(economyRate) throws NumberFormatException on "".
     */
    String name, overs, runs, maidens, wickets, economyRate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOvers() {
        return overs;
    }

    public void setOvers(String overs) {
        this.overs = overs;
    }

    public String getRuns() {
        return runs;
    }

    public void setRuns(String runs) {
        this.runs = runs;
    }

    public String getMaidens() {
        return maidens;
    }

    public void setMaidens(String maidens) {
        this.maidens = maidens;
    }

    public String getWickets() {
        return wickets;
    }

    public void setWickets(String wickets) {
        this.wickets = wickets;
    }

    public String getEconomyRate() {
        return economyRate;
    }

    public void setEconomyRate(String economyRate) {
        this.economyRate = economyRate;
    }
}
