/*
 * Stand-in for the maker's reflection helper, written from this library's calls. Classes are
 * imported under a name (their simple name or an alias); methods and constructors are matched by
 * name and arguments, boxed primitives included.
 */
package com.mob.tools.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectHelper {
	private static final HashMap<String, Class<?>> classes = new HashMap<String, Class<?>>();

	public static String importClass(String className) throws Throwable {
		String name = className.substring(className.lastIndexOf('.') + 1);
		return importClass(name, className);
	}

	public static synchronized String importClass(String name, String className) throws Throwable {
		classes.put(name, Class.forName(className));
		return name;
	}

	public static String getName(Class<?> clazz) throws Throwable {
		return importClass(clazz.getName());
	}

	private static synchronized Class<?> getImportedClass(String name) throws Throwable {
		Class<?> clazz = classes.get(name);
		if (clazz == null) {
			throw new ClassNotFoundException(name + " is not imported");
		}
		return clazz;
	}

	/** A name that starts with "[" makes an array of that class with the given length. */
	public static Object newInstance(String name, Object... args) throws Throwable {
		if (name.startsWith("[")) {
			return Array.newInstance(getImportedClass(name.substring(1)), (Integer) args[0]);
		}
		for (Constructor<?> c : getImportedClass(name).getConstructors()) {
			if (matches(c.getParameterTypes(), args)) {
				return c.newInstance(args);
			}
		}
		throw new NoSuchMethodException(name + " has no constructor for these arguments");
	}

	public static Object invokeStaticMethod(String className, String methodName, Object... args)
			throws Throwable {
		return invoke(getImportedClass(className), null, methodName, args);
	}

	public static Object invokeInstanceMethod(Object receiver, String methodName, Object... args)
			throws Throwable {
		return invoke(receiver.getClass(), receiver, methodName, args);
	}

	private static Object invoke(Class<?> clazz, Object receiver, String methodName, Object[] args)
			throws Throwable {
		for (Method m : clazz.getMethods()) {
			if (m.getName().equals(methodName) && matches(m.getParameterTypes(), args)) {
				return m.invoke(receiver, args);
			}
		}
		throw new NoSuchMethodException(clazz.getName() + "." + methodName);
	}

	private static boolean matches(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
			if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(Class<?> primitive) {
		return Array.get(Array.newInstance(primitive, 1), 0).getClass();
	}
}
