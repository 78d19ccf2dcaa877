/*
 * A serializable video entry as listed in a video page: id, time, name, cover, page url, m3u8
 * address and the source it came from.
 */
package com.sytelin.superlivebox.model;

public class ChannelItem implements ParseResult {
    private String id;
    private String time;
    private String name;
    private String coverUrl;
    private String url;
    /**
     * QWSPActivity plays this as a "stream" link and puts url into the PlayItem title.
     */
    private String m3u8Url;
    /**
     * Sent as the intent's "sourceFrom" when the video is played.
     */
    private String sourceFrom;

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }
}
