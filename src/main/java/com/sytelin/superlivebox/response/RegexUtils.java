/*
 * Returns capture group 1 of the first match of pattern in content, or null when nothing matches.
 */
package com.sytelin.superlivebox.response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

    public static String extract(String content, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(content);
        String result = null;
        if (matcher.find()) {
            result = matcher.group(1);
        }

        return result;
    }

}
