/*
 * One entry PlayingActivity can play. Its type picks the route ("match" looks the address up,
 * "stream" plays link directly); name, link and title go into a problem report.
 */
package com.sytelin.superlivebox.model;

public class PlayItem implements ParseResult {
    private String name;
    private String link;
    private String title;
    private String type;
    /**
     * Read only for "match" items, where it goes to fetchText together with link.
     */
    private String format;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
