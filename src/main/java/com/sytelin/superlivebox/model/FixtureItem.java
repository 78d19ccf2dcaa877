/*
 * A serializable fixture record: a string id, home and away names, scores and logos, saiShiName, a
 * time string and timeMillis, matchInfoId, league, match name and source. It holds no logic; every
 * setter stores its argument unchanged and every getter returns it.
 */
package com.sytelin.superlivebox.model;

public class FixtureItem implements ParseResult {
    private String id;
    private String homeName;
    private String awayName;
    /**
     * Scores are strings stored as given and never parsed, so blank or non-numeric scores pass
     * through and any arithmetic has to parse them first.
     */
    private String homeScore;
    private String awayScore;
    private String saiShiName;
    private String time;
    /**
     * Set separately from time; nothing here derives either one from the other, so they agree only
     * if both setters are given matching values.
     */
    private long timeMillis;
    /**
     * matchInfoId is a separate string from id; neither is checked or generated here.
     */
    private String matchInfoId;
    private String homeLogo;
    private String awayLogo;
    private String league;
    private String matchName;
    private String source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getAwayName() {
        return awayName;
    }

    public void setAwayName(String awayName) {
        this.awayName = awayName;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(String homeScore) {
        this.homeScore = homeScore;
    }

    public String getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(String awayScore) {
        this.awayScore = awayScore;
    }

    public void setSaiShiName(String saiShiName) {
        this.saiShiName = saiShiName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setMatchInfoId(String matchInfoId) {
        this.matchInfoId = matchInfoId;
    }

    public String getHomeLogo() {
        return homeLogo;
    }

    public void setHomeLogo(String homeLogo) {
        this.homeLogo = homeLogo;
    }

    public String getAwayLogo() {
        return awayLogo;
    }

    public void setAwayLogo(String awayLogo) {
        this.awayLogo = awayLogo;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
