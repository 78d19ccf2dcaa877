/*
 * A serializable record of one category: a name, an int typeId, a content string and two icon
 * addresses, plain and focused. Setters store values as given, with no checks.
 */
package com.sytelin.superlivebox.model;

public class Category implements ParseResult {
    private String name;
    /**
     * A primitive int, so it reads 0 until setTypeId is called.
     */
    private int typeId;
    private String content;
    /**
     * iconUrl and focusedIconUrl are separate addresses; nothing here derives one from the other.
     */
    private String iconUrl;
    private String focusedIconUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getFocusedIconUrl() {
        return focusedIconUrl;
    }

    public void setFocusedIconUrl(String focusedIconUrl) {
        this.focusedIconUrl = focusedIconUrl;
    }
}
