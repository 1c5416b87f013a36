/*
 * Runtime-visible type annotation naming an implementation class, defaulting to
 * DefaultImplementation when no value is given.
 */
package com.jaltalor.platform.flavor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口实现注解
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Implement {
    Class value() default DefaultImplementation.class;
}
