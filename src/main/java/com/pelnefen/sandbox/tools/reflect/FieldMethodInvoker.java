/*
 * Resolves one method on a given class from an annotated field and calls it reflectively with a
 * null receiver, so only static methods can succeed. The constructor picks the name and parameter
 * types, and the two invoke methods differ only in how failures reach the caller.
 */
package com.pelnefen.sandbox.tools.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class FieldMethodInvoker<T> {

	private Method method;

	@SneakyThrows
	public FieldMethodInvoker(Class<?> clazz, Field field) {
		String methodName = field.getName();

		if (field.isAnnotationPresent(FieldAlias.class)) {
			methodName = field.getAnnotation(FieldAlias.class).name();
		}
		
		if (field.isAnnotationPresent(MethodParams.class)) {
			Class<?>[] classes = field
					.getAnnotation(MethodParams.class).types();

			for (int i = 0; i < classes.length; i++) {
				Class<?> placeholder = classes[i];
				// Placeholder classes from this loader stand for primitives; swap in their TYPE.
				if (placeholder.getClassLoader() == getClass().getClassLoader()) {
					try {
						String placeholderName = placeholder.getName();

						// Loading the placeholder class first means a missing class, or a missing
						// TYPE field below, aborts construction.
						Class.forName(placeholderName);

						Field typeField = placeholder.getField("TYPE");

						classes[i] = (Class<?>) typeField.get(null);

					} catch (Throwable t) {
						throw new RuntimeException(t);
					}
				}
			}
			method = ReflectTools.findMethod(clazz,
					methodName, classes);
			if (method != null) {
				method.setAccessible(true);
			}
		} else {
			// Without MethodParams the first method with a matching name wins, so overloads are
			// decided by the order methodsOf returns them.
			Method[] methods = ReflectTools.methodsOf(clazz);
			for (Method m : methods) {
				if (m.getName().equals(methodName)) {
					method = m;
					method.setAccessible(true);
					break;
				}
			}
		}

		if (method == null) {
			throw new NoSuchMethodException(methodName);
		}
	}

	/**
	 * Any reflective failure is printed and null is returned, which looks the same as a method
	 * that returned null.
	 */
	public T invokeSafely(Object... args) {
		T result = null;

		try {
			if (method != null) {
				result = (T) method.invoke(null, args);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return result;
	}

	@SneakyThrows
	public T invokeUnwrapped(Object... args) {
		if (this.method != null) {
			try {
				return (T) this.method.invoke(null, args);
			} catch (InvocationTargetException e) {
				// Rethrows the invoked method's own exception rather than the reflection wrapper.
				if (e.getCause() != null) {
					throw e.getCause();
				} else {
					throw e;
				}
			}
		}
		return null;
	}
}
