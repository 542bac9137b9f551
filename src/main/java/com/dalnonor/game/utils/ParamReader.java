/*
 * Turns loosely typed bridge parameters into Java values, throwing IllegalArgumentException with
 * the caller's message when a number cannot be read.
 */
package com.dalnonor.game.utils;

import com.blankj.utilcode.util.GsonUtils;

/**
 * Reads the parameters that the H5 game sends, as Gson parsed them (numbers come as Double).
 */
public class ParamReader {
    public static int readInt(Object value, String errorMessage) {
        // This is a narrowing cast, so a long outside the int range wraps instead of failing.
        return (int) readLong(value, errorMessage);
    }

    public static long readLong(Object value, String errorMessage) {
        if (value instanceof Number) {
            // A Double such as 3.7 truncates to 3.
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // A string such as " 42 " parses after trimming; anything else, null included,
                // falls through to the throw.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        throw new IllegalArgumentException(errorMessage);
    }

    /**
     * A string stays as it is; anything else is given as its JSON.
     */
    public static String readString(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return GsonUtils.toJson(value);
    }
}
