/*
 * Checks that an id string parses as a long greater than zero.
 */
package com.jaltalor.platform.utils;

public final class IdUtils {

    private IdUtils() {
    }

    /**
     * A platform id is a positive number.
     */
    public static boolean isValid(String id) {
        if (id == null || id.isEmpty()) return false;
        try {
            // "42" passes, while "0", "-5", "4.2" and numbers beyond the long range fail instead
            // of throwing.
            return Long.parseLong(id) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
