/*
 * Resolves one declared constructor of the target class at build time and creates instances
 * through it. Unlike the field and method binders, a missing constructor fails construction with
 * NoSuchMethodException rather than answering null.
 */
package com.pelnefen.sandbox.tools.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/** A constructor of the target class, picked by MethodParams (none: the no-argument one). */
public class ObjectBinder<T> {
    private final Constructor<?> constructor;

    public ObjectBinder(Class<?> clazz, Field mirrorField) throws NoSuchMethodException {
        MethodParams params = mirrorField.getAnnotation(MethodParams.class);
        constructor = clazz.getDeclaredConstructor(params != null ? params.types() : new Class<?>[0]);
        // Lets private constructors be called.
        constructor.setAccessible(true);
    }

    public T newInstance(Object... args) {
        try {
            return (T) constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            // The constructor's own exception is rethrown unwrapped instead of wrapped in
            // InvocationTargetException.
            throw ReflectTools.rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
