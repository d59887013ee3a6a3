// Stand-in for the maker's tool library, which no registry serves: only the members this project
// calls, each handing on to hutool-core.
package cn.velsaro.tool.core.util;

import java.lang.annotation.Annotation;
import java.util.Set;

public final class ClassUtil {

    public static Set<Class<?>> scanPackageByAnnotation(String packageName, Class<? extends Annotation> annotationClass) {
        return cn.hutool.core.util.ClassUtil.scanPackageByAnnotation(packageName, annotationClass);
    }

    /**
     * Classes under the package that extend or implement superClass, superClass itself left out.
     */
    public static Set<Class<?>> scanPackageBySupers(String packageName, Class<?> superClass) {
        return cn.hutool.core.util.ClassUtil.scanPackageBySuper(packageName, superClass);
    }

    private ClassUtil() {
    }
}
