package com.pelnefen.sandbox.tools.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Parameter types of the target method or constructor, to pick an overload. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MethodParams {
    /**
     * Exact types in declaration order. Primitives are given as int.class and the like.
     */
    Class<?>[] types();
}
