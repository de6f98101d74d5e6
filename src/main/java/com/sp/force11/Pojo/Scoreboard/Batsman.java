/*
 * Plain holder for one batting line, with all eight values as strings and no logic.
 */
package com.sp.force11.Pojo.Scoreboard;

/**
 * Batting line. All values are text; dismissal is "" while the batsman is not out.
 */
public class Batsman {
    /**
     * Numbers arrive as text, so totals or sorting need parsing; Integer.parseInt(runs) throws
     * NumberFormatException on "" or other non-numeric text. A null dismissal, from a field that
     * is not filled, differs from "", so check for both.
     */
    String name, howOut, runs, balls, fours, sixes, strikeRate, dismissal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHowOut() {
        return howOut;
    }

    public void setHowOut(String howOut) {
        this.howOut = howOut;
    }

    public String getRuns() {
        return runs;
    }

    public void setRuns(String runs) {
        this.runs = runs;
    }

    public String getBalls() {
        return balls;
    }

    public void setBalls(String balls) {
        this.balls = balls;
    }

    public String getFours() {
        return fours;
    }

    public void setFours(String fours) {
        this.fours = fours;
    }

    public String getSixes() {
        return sixes;
    }

    public void setSixes(String sixes) {
        this.sixes = sixes;
    }

    public String getStrikeRate() {
        return strikeRate;
    }

    public void setStrikeRate(String strikeRate) {
        this.strikeRate = strikeRate;
    }

    public String getDismissal() {
        return dismissal;
    }

    public void setDismissal(String dismissal) {
        this.dismissal = dismissal;
    }
}
