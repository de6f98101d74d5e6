/*
 * Plain holder for one player's stats row (name, team, role, image and points), read and filled
 * only through its getters and setters, with no parcel support.
 */
package com.sp.force11.Pojo;

/**
 * Player stats row: totalSelected is the share of teams that picked the player, in percent.
 */
public class DataItem {
    /**
     * totalSelected stays text, so any arithmetic on the percent needs parsing first, while points
     * is already a double.
     */
    String name, team, role, totalSelected;
    double points;
    String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getTotalSelected() {
        return totalSelected;
    }

    public void setTotalSelected(String totalSelected) {
        this.totalSelected = totalSelected;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
