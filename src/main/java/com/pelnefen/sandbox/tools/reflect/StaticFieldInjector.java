package com.pelnefen.sandbox.tools.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Fills the static binder fields of a mirror class with binders created for a target class.
 */
public final class StaticFieldInjector {
	
	/**
	 * Keyed by exact field type. A field typed as a subclass or supertype of a binder gets no
	 * match.
	 */
	private static HashMap<Class<?>, Constructor<?>> constructorMap = new HashMap<Class<?>, Constructor<?>>();

	static {
		try {
			constructorMap.put(FieldBinder.class, FieldBinder.class.getConstructor(Class.class, Field.class));
			constructorMap.put(ValueBinder.class, ValueBinder.class.getConstructor(Class.class, Field.class));
			constructorMap.put(HandleBinder.class, HandleBinder.class.getConstructor(Class.class, Field.class));
			constructorMap.put(FieldMethodInvoker.class, FieldMethodInvoker.class.getConstructor(Class.class, Field.class));
			constructorMap.put(ObjectBinder.class, ObjectBinder.class.getConstructor(Class.class, Field.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Class<?> injectByName(Class<?> mirrorClass, String targetClassName) {
		try {
			Class<?> targetClass = Class.forName(targetClassName);
			return injectStaticFields(mirrorClass, targetClass);
		} catch (Exception e) {
			// Returns null when the class can't be loaded or injection throws.
			return null;
		}
	}

	@SuppressWarnings("rawtypes")
	public static Class injectStaticFields(Class mirrorClass, Class<?> targetClass) {
		for (Field field : ReflectTools.fieldsOf(mirrorClass)) {
			try {
				if (Modifier.isStatic(field.getModifiers())) {
					// Instance fields and static fields of unmapped types are left untouched.
					Constructor constructor = constructorMap.get(field.getType());
					if(constructor != null) {
						// Each binder is built against targetClass but stored into
						// mirrorClass's static field. A failing field is skipped so the
						// remaining fields still get set.
						field.set(null, constructor.newInstance(targetClass, field));
					}
				}
			} catch (Exception e) {
			}
		}
		return targetClass;
	}

}
