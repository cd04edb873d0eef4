/*
 * Resolves a method lazily, by class name through a given class loader, and calls it through
 * reflection. The first invoke performs the lookup once and caches the Method for later calls. Any
 * lookup or invocation exception is swallowed and yields null, so null can also be a real return
 * value.
 */
package app.binder.getter;

import java.lang.reflect.Method;

import app.reflect.ReflectHelper;

public class MethodInvoker {

	public static final String TAG = "MethodInvoker";

	public ClassLoader classLoader;
	public String className;
	public String methodName;
	public Class<?>[] parameterTypes;
	public boolean initialized;
	public Method method;
	public boolean found;

	public MethodInvoker(ClassLoader classLoader, String className, String methodName, Class<?>[] parameterTypes) {
		this.classLoader = classLoader;
		this.className = className;
		this.methodName = methodName;
		this.parameterTypes = parameterTypes;
		this.method = null;
		this.initialized = false;
		this.found = false;
	}

	public Object invoke(Object obj, Object... params) {
		if (!this.initialized) {
			try {
				// This is set before the lookup, so a failed lookup is not retried on later calls.
				this.initialized = true;
				this.method = ReflectHelper.getMethod(classLoader, className, methodName, parameterTypes);
				this.found = true;
			} catch (Exception e) {
				// lookup failed: method stays null and invoke returns null
			}
		}
		if (this.method != null) {
			try {
				return ReflectHelper.invokeMethod(method, obj, params);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public ClassLoader getClassLoader() {
		return this.classLoader;
	}

	public boolean isMethodFound() {
		return this.found;
	}
}
