/*
 * A serializable media source carrying link, name, title, format and type, the same five strings a
 * PlayItem holds, plus an int isPlay.
 */
package com.sytelin.superlivebox.model;

public class MediaSource implements ParseResult {
    private String link;
    private String name;
    private String title;
    private String format;
    private String type;
    /**
     * Stays 0 until setIsPlay is called.
     */
    private int isPlay;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }
}
