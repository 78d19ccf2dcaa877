/*
 * Holds the single tag string under which every loader log line goes.
 */
package com.lanvitec.loader.core;

/**
 * The tag that every loader log line is written under.
 */
public final class LogTags {
    public static final String TAG = "Loader";
}
