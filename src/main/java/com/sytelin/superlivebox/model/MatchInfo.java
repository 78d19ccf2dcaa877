/*
 * A serializable description of one match: home and away names, ids, league ids and logos, time,
 * saiShiName, matchInfoId, leagueId, match name, and an ItemList of groups. All scalar fields are
 * strings stored exactly as set.
 */
package com.sytelin.superlivebox.model;

public class MatchInfo implements ParseResult {
    private String homeName;
    private String awayName;
    private String homeId;
    private String awayId;
    private String time;
    private String saiShiName;
    private String matchInfoId;
    /**
     * leagueId, homeLeagueId and awayLeagueId are three separate strings; nothing ties them
     * together.
     */
    private String leagueId;
    private String homeLeagueId;
    private String awayLeagueId;
    private String matchName;
    private String homeLogo;
    private String awayLogo;
    /**
     * Starts as an empty ItemList, so getGroups returns a list to iterate or add to even if
     * setGroups was never called; setGroups assigns the caller's list itself.
     */
    private ItemList groups = new ItemList();

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public void setAwayName(String awayName) {
        this.awayName = awayName;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setAwayId(String awayId) {
        this.awayId = awayId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSaiShiName(String saiShiName) {
        this.saiShiName = saiShiName;
    }

    public void setMatchInfoId(String matchInfoId) {
        this.matchInfoId = matchInfoId;
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }

    public void setHomeLeagueId(String homeLeagueId) {
        this.homeLeagueId = homeLeagueId;
    }

    public void setAwayLeagueId(String awayLeagueId) {
        this.awayLeagueId = awayLeagueId;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public void setHomeLogo(String homeLogo) {
        this.homeLogo = homeLogo;
    }

    public void setAwayLogo(String awayLogo) {
        this.awayLogo = awayLogo;
    }

    public ItemList getGroups() {
        return groups;
    }

    public void setGroups(ItemList groups) {
        this.groups = groups;
    }
}
