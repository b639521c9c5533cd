package com.pelnefen.sandbox.tools.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectTools {

    public static boolean is64Bit() {
        // Whether this process runs as 64-bit.
        return android.os.Process.is64Bit();
    }

    /** The class's own fields, made accessible. */
    public static List<Field> fieldsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    /** Methods declared by the class and its superclasses, the class's own first. */
    public static Method[] methodsOf(Class<?> clazz) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            // Superclass methods come after the subclass's, so in a name search an override is
            // found before the method it overrides.
            methods.addAll(Arrays.asList(c.getDeclaredMethods()));
        }
        return methods.toArray(new Method[0]);
    }

    /** Searches the class and its superclasses; null when absent. */
    public static Method findMethod(Class<?> clazz, String name, Class<?>[] types) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredMethod sees private methods but not inherited ones, hence the walk up
                // the superclasses.
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    /** Searches the class and its superclasses; null when absent. */
    public static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Made accessible so private fields can be read and written.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /** The target member's name: the FieldAlias if present, else the mirror field's own name. */
    static String targetName(Field mirrorField) {
        FieldAlias alias = mirrorField.getAnnotation(FieldAlias.class);
        return alias != null ? alias.name() : mirrorField.getName();
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown as is. The
     * RuntimeException return type lets callers write "throw rethrow(t)".
     */
    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
