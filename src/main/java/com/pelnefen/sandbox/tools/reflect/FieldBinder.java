package com.pelnefen.sandbox.tools.reflect;

import java.lang.reflect.Field;

/** An instance field of the target class. A field the platform lacks reads null and ignores set. */
public class FieldBinder<T> {
    protected final Field field;

    public FieldBinder(Class<?> clazz, Field mirrorField) {
        // Searched from clazz up through its superclasses. The field stays null when no class
        // declares it.
        field = ReflectTools.findField(clazz, ReflectTools.targetName(mirrorField));
    }

    public T get(Object receiver) {
        try {
            // The cast is unchecked, so a wrong T fails only where the caller uses the value.
            return field == null ? null : (T) field.get(receiver);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void set(Object receiver, T value) {
        try {
            if (field != null) {
                field.set(receiver, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
