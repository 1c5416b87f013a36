/*
 * Tells whether a class can be loaded by name, returning false on any failure.
 */
package com.jaltalor.util;

public final class ClassUtil {

    private ClassUtil() {
    }

    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
