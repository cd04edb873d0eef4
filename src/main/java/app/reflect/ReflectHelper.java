/*
 * Looks up a declared method of any visibility on a class loaded through the given class loader,
 * without running its static initializers, makes it accessible, and invokes it.
 */
package app.reflect;

import java.lang.reflect.Method;

public class ReflectHelper {

    public static Method getMethod(ClassLoader classLoader, String className, String methodName, Class<?>[] parameterTypes) throws Exception {
        Method method = Class.forName(className, false, classLoader).getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    public static Object invokeMethod(Method method, Object obj, Object... params) throws Exception {
        return method.invoke(obj, params);
    }
}
