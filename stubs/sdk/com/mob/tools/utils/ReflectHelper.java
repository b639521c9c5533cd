package com.mob.tools.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the com.mob base SDK's ReflectHelper: plain java.lang.reflect. importClass loads the class
 * (throwing when it can't) and returns the name the other calls take.
 */
public class ReflectHelper {
	public interface ReflectRunnable<A, R> {
		R run(A arg);
	}

	public static String importClass(String name) throws Throwable {
		Class.forName(name);
		return name;
	}

	public static Object invokeStaticMethod(String className, String methodName, Object... args) throws Throwable {
		return invoke(find(Class.forName(className), methodName, args), null, args);
	}

	public static Object invokeInstanceMethod(Object receiver, String methodName, Object... args) throws Throwable {
		return invoke(find(receiver.getClass(), methodName, args), receiver, args);
	}

	public static Object invokeInstanceMethod(Object receiver, String methodName, Object[] args, Class<?>[] types)
			throws Throwable {
		for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
			try {
				return invoke(c.getDeclaredMethod(methodName, types), receiver, args);
			} catch (NoSuchMethodException e) {
			}
		}
		throw new NoSuchMethodException(methodName);
	}

	public static Object getInstanceField(Object receiver, String name) throws Throwable {
		return field(receiver.getClass(), name).get(receiver);
	}

	public static Object getStaticField(String className, String name) throws Throwable {
		return field(Class.forName(className), name).get(null);
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static Method find(Class<?> c, String name, Object[] args) throws NoSuchMethodException {
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
					return m;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		int n = args == null ? 0 : args.length;
		if (types.length != n) {
			return false;
		}
		for (int i = 0; i < n; i++) {
			if (args[i] == null ? types[i].isPrimitive() : !box(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(Class<?> t) {
		if (!t.isPrimitive()) {
			return t;
		}
		if (t == int.class) return Integer.class;
		if (t == long.class) return Long.class;
		if (t == boolean.class) return Boolean.class;
		if (t == float.class) return Float.class;
		if (t == double.class) return Double.class;
		if (t == byte.class) return Byte.class;
		if (t == short.class) return Short.class;
		return Character.class;
	}

	private static Object invoke(Method m, Object receiver, Object[] args) throws Throwable {
		try {
			m.setAccessible(true);
		} catch (RuntimeException e) {
		}
		try {
			return m.invoke(receiver, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
