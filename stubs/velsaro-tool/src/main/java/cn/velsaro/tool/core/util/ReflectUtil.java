// Stand-in for the maker's tool library, which no registry serves: only the members this project
// calls, each handing on to hutool-core.
package cn.velsaro.tool.core.util;

import java.lang.reflect.Method;

public final class ReflectUtil {

    /**
     * The public method of that name, or null.
     */
    public static Method getMethodByName(Class<?> clazz, String methodName) {
        return cn.hutool.core.util.ReflectUtil.getMethodByName(clazz, methodName);
    }

    public static <T> T newInstance(Class<T> clazz) {
        return cn.hutool.core.util.ReflectUtil.newInstance(clazz);
    }

    /**
     * Arguments are converted to the parameter types, so a String fills an Integer parameter.
     */
    public static <T> T invoke(Object obj, Method method, Object... args) {
        return cn.hutool.core.util.ReflectUtil.invoke(obj, method, args);
    }

    private ReflectUtil() {
    }
}
