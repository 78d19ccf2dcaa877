/*
 * A serializable group of sources under a tag and a url; the sources list starts empty, not null,
 * until setSources replaces it.
 */
package com.sytelin.superlivebox.model;

public class MatchGroup implements ParseResult {
    private String tag;
    private String url;
    private ItemList sources = new ItemList();

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ItemList getSources() {
        return sources;
    }

    public void setSources(ItemList sources) {
        this.sources = sources;
    }
}
