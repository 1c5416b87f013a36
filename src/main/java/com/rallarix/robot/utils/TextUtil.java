package com.rallarix.robot.utils;

public class TextUtil {

    /**
     * Strips leading and trailing whitespace; null stays null.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        return text.trim();
    }
}
