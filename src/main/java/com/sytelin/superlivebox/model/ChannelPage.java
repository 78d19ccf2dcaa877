/*
 * A page of videos: the page number as a string and the ItemList of its entries.
 */
package com.sytelin.superlivebox.model;

public class ChannelPage implements ParseResult {
    private String pageNo;
    /**
     * Empty, not null, until setVideoList replaces it.
     */
    private ItemList videoList = new ItemList();

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public ItemList getVideoList() {
        return videoList;
    }

    public void setVideoList(ItemList videoList) {
        this.videoList = videoList;
    }
}
