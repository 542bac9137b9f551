/*
 * Writes an amount as plain decimal digits, so 1500 gives "1500", with no grouping or unit.
 */
package com.dalnonor.game.utils;

public class AmountFormat {
    public static String format(long amount) {
        return String.valueOf(amount);
    }
}
