/*
 * A serializable highlight record of five strings: id, image address, match name, title and time,
 * each stored as set.
 */
package com.sytelin.superlivebox.model;

public class Highlight implements ParseResult {
    private String id;
    private String imgUrl;
    private String matchName;
    private String title;
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
