/*
 * Looks up a class's name, giving an empty string for a null class.
 */
package com.jaltalor.platform.g;

public final class ClassUtils {

    private ClassUtils() {
    }

    public static String getName(Class<?> cls) {
        return cls == null ? "" : cls.getName();
    }
}
