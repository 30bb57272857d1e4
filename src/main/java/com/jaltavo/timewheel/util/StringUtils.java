/*
 * Null-tolerant string checks.
 */
package com.jaltavo.timewheel.util;

public final class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** 0 when the text is no whole number. */
    public static int parseIntOrZero(String text) {
        try {
            // trim lets " 12 " parse as 12; null text throws NullPointerException, which the catch
            // also turns into 0.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
