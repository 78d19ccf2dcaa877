/*
 * A serializable program listing entry: an id, a time string and timeMillis, a title and an int
 * status.
 */
package com.sytelin.superlivebox.model;

public class ProgramEntry implements ParseResult {
    public static final int STATUS_FINISHED = 0;
    public static final int STATUS_PLAYING = 1;

    private String id;
    private String time;
    private long timeMillis;
    private String title;
    /**
     * Defaults to 0, which equals STATUS_FINISHED, so an entry reads as finished until setStatus
     * is called; values other than the two constants are stored without a check.
     */
    private int status;

    public void setId(String id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
