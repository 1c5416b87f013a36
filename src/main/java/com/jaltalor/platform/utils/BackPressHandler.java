package com.jaltalor.platform.utils;

/**
 * A page that handles the back key itself; true when it did.
 */
public interface BackPressHandler {
    boolean handleBackPressed();
}
