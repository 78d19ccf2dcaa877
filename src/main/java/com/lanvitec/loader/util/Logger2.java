package com.lanvitec.loader.util;

import android.util.Log;

import com.lanvitec.loader.core.LogTags;

/**
 * 日志类
 */
public final class Logger2 {
    /**
     * 打印信息（INFO 级别）。
     */
    public static void info(final String multiPattern, final Object... args) {
        log(Log.INFO, null, multiPattern, args);
    }

    /**
     * 打印调试信息（DEBUG 级别）。
     */
    public static void debug(final String multiPattern, final Object... args) {
        log(Log.DEBUG, null, multiPattern, args);
    }
    
    /**
     * 打印警告信息
     * 
     * @param multiPattern message pattern
     * @param args arguments of pattern variables
     */
    public static void warn(final String multiPattern, final Object... args) {
    	log(Log.WARN, null, multiPattern, args);
    }
    
    /**
     * 打印异常信息。
     * 
     * @param throwable a Throwable
     */
    public static void logThrowable(final Throwable throwable) {
        log(Log.ERROR, throwable, null);
    }

    /**
     * 打印普通错误信息。
     * 
     * @param multiPattern message pattern
     * @param args arguments of pattern variables
     */
    public static void error(final String multiPattern, final Object... args) {
        log(Log.ERROR, null, multiPattern, args);
    }    
    
    /**
     * 以 {@link Log} 级别输出消息；有异常时附加其堆栈信息。
     */
    private static void log(final int level, final Throwable throwable, final String multiPattern, final Object... args) {
        String msg;

        // With no arguments the pattern is logged verbatim, so a literal '%' in it never reaches
        // String.format.
        if (args.length > 0) {
            msg = String.format(multiPattern, args);
        } else {
            msg = multiPattern;
        }

        if (throwable != null) {
            // logThrowable passes a null pattern, so the throwable's own message is used instead;
            // that message may itself be null, which String.format prints as "null".
            if (null == msg)
                msg = throwable.getMessage();

            msg = String.format("%1$s\n%2$s",
                    msg,
                    Log.getStackTraceString(throwable));
        }

        // Every level goes through this one call under the single shared LogTags.TAG.
        Log.println(level, LogTags.TAG, msg);
    }
}
