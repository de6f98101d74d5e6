/*
 * Plain holder of an innings' extras as int counts, each reading 0 until it is set.
 */
package com.sp.force11.Pojo.Scoreboard;

/**
 * Extras conceded in an innings.
 */
public class ExtraRuns {
    /**
     * total is stored on its own and is not computed from wides, noballs, byes, legbyes and
     * penalty, so the class does not keep it equal to their sum.
     */
    int total, wides, noballs, byes, legbyes, penalty;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getWides() {
        return wides;
    }

    public void setWides(int wides) {
        this.wides = wides;
    }

    public int getNoballs() {
        return noballs;
    }

    public void setNoballs(int noballs) {
        this.noballs = noballs;
    }

    public int getByes() {
        return byes;
    }

    public void setByes(int byes) {
        this.byes = byes;
    }

    public int getLegbyes() {
        return legbyes;
    }

    public void setLegbyes(int legbyes) {
        this.legbyes = legbyes;
    }

    public int getPenalty() {
        return penalty;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }
}
