/*
 * A serializable channel record with a name and showName, an int id, a time, logo and page
 * addresses, a source, a playType with its matchParam, and an int playStatus, each stored exactly
 * as set.
 */
package com.sytelin.superlivebox.model;

public class Channel2 implements ParseResult {
    private String name;
    private String showName;
    /**
     * A primitive int, so it is 0 for a record whose id was never set.
     */
    private int id;
    private String time;
    private String logoUrl;
    private String url;
    private String source;
    /**
     * playType and matchParam are independent fields; setting one never changes the other.
     */
    private String playType;
    private String matchParam;
    /**
     * Also 0 until setPlayStatus is called.
     */
    private int playStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getMatchParam() {
        return matchParam;
    }

    public void setMatchParam(String matchParam) {
        this.matchParam = matchParam;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }
}
