package com.pelnefen.sandbox.tools.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the target member when the mirror field's name differs. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAlias {
    /**
     * The member name in the target class, used instead of the mirror field's own name.
     */
    String name();
}
