/*
 * A serializable record of one channel entry with its match details: ids, names and logos for the
 * home and away sides, a time string and a timeMillis long, league, match name, source, an int
 * live type, and string fields for goals, state, bet order and lottery number. Every accessor
 * stores or returns its field unchanged; nothing is parsed or checked.
 */
package com.sytelin.superlivebox.model;

public class Channel implements ParseResult {
    /**
     * All ids here are strings, kept in whatever form the setter was given.
     */
    private String matchId;
    private String time;
    /**
     * Nothing here keeps timeMillis in step with time; each is set on its own.
     */
    private long timeMillis;
    private String saiShiName;
    private String homeName;
    private String awayName;
    private String homeId;
    private String awayId;
    private String matchInfoId;
    private String homeLogo;
    private String awayLogo;
    private String league;
    private String matchName;
    private String source;
    /**
     * A primitive int, so it reads 0 until setLiveType is called.
     */
    private int liveType;
    private String betOrder;
    private String lotteryNo;
    private String matchState;
    /**
     * Goals are strings stored as given; nothing here turns them into numbers or checks them, so
     * an empty or non-numeric value passes straight through.
     */
    private String homeGoals;
    private String awayGoals;

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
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

    public void setSaiShiName(String saiShiName) {
        this.saiShiName = saiShiName;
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

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setAwayId(String awayId) {
        this.awayId = awayId;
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

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setBetOrder(String betOrder) {
        this.betOrder = betOrder;
    }

    public void setLotteryNo(String lotteryNo) {
        this.lotteryNo = lotteryNo;
    }

    public void setMatchState(String matchState) {
        this.matchState = matchState;
    }

    public void setHomeGoals(String homeGoals) {
        this.homeGoals = homeGoals;
    }

    public void setAwayGoals(String awayGoals) {
        this.awayGoals = awayGoals;
    }
}
