/*
 * A serializable record of version data: ver, content, url, versionCode and level, all strings
 * stored as given.
 */
package com.sytelin.superlivebox.model;

public class VersionInfo implements ParseResult {
    private String ver;
    private String content;
    private String url;
    /**
     * versionCode is a string, so any numeric comparison needs it parsed first, and a non-numeric
     * value fails that parse.
     */
    private String versionCode;
    private String level;

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
