package com.jaltalor.platform.flavor;

/**
 * The value of {@link Implement} when no implementation class is named.
 */
public final class DefaultImplementation {

    private DefaultImplementation() {
    }
}
