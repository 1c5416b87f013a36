package com.jaltalor.platform.util;

/**
 * A page that handles the back key itself; true when it did.
 */
public interface BackPressHandler {
    boolean handleBackPress();
}
