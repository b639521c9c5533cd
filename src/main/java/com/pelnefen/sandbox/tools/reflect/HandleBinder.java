/*
 * Binds a mirror field to a method of the target class and invokes it reflectively. The
 * constructor resolves the method once, by exact parameter types when MethodParams is present,
 * otherwise as the first method of that name from methodsOf, which checks the class before its
 * superclasses.
 */
package com.pelnefen.sandbox.tools.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * A method of the target class: call(args) for a static method, call(receiver, args) for an
 * instance method. A method the platform lacks answers null.
 */
public class HandleBinder<T> {
    private Method method;

    public HandleBinder(Class<?> clazz, Field mirrorField) {
        String name = ReflectTools.targetName(mirrorField);
        MethodParams params = mirrorField.getAnnotation(MethodParams.class);
        if (params != null) {
            method = ReflectTools.findMethod(clazz, name, params.types());
        } else {
            // Without parameter types, overloads are not told apart: the first match in
            // getDeclaredMethods order wins.
            for (Method m : ReflectTools.methodsOf(clazz)) {
                if (m.getName().equals(name)) {
                    method = m;
                    break;
                }
            }
        }
        if (method != null) {
            // Done once here, so that non-public methods can be invoked on every call.
            method.setAccessible(true);
        }
    }

    public T call(Object... args) {
        if (method == null) {
            return null;
        }
        try {
            if (Modifier.isStatic(method.getModifiers())) {
                return (T) method.invoke(null, args);
            }
            // For an instance method, the first argument is the receiver and the rest are passed
            // on; call(obj, 1, 2) invokes the method on obj with 1 and 2.
            return (T) method.invoke(args[0], Arrays.copyOfRange(args, 1, args.length));
        } catch (InvocationTargetException e) {
            // The target's own exception is thrown unwrapped, checked or not, through the generic
            // cast in rethrow.
            throw ReflectTools.rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
