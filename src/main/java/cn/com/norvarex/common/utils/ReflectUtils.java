package cn.com.norvarex.common.utils;

import java.lang.reflect.Constructor;

/**
 * Builds the SDK's optional parts by class name, so that a facade works whether or not a part is
 * there.
 */
public class ReflectUtils {

    /**
     * @return the new object, or null when the class or the constructor is missing or fails
     */
    public static Object createInstance(String className, Class<?>[] parameterTypes, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            if (parameterTypes == null || parameterTypes.length == 0) {
                return clazz.newInstance();
            }
            Constructor<?> constructor = clazz.getConstructor(parameterTypes);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            NorvarexLog.logException("ReflectUtils", e);
            return null;
        }
    }
}
