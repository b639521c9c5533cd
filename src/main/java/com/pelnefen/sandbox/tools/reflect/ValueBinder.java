/*
 * Passes a null receiver to the inherited accessors, which reflection accepts only for static
 * fields.
 */
package com.pelnefen.sandbox.tools.reflect;

import java.lang.reflect.Field;

/** A static field of the target class. */
public class ValueBinder<T> extends FieldBinder<T> {

    public ValueBinder(Class<?> clazz, Field mirrorField) {
        super(clazz, mirrorField);
    }

    public T get() {
        return get(null);
    }

    public void set(T value) {
        set(null, value);
    }
}
