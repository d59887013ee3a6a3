// Stand-in for the maker's tool library, which no registry serves: only the members this project
// calls, each handing on to hutool-core.
package cn.velsaro.tool.core.util;

public final class StrUtil {

    public static boolean isBlank(CharSequence str) {
        return cn.hutool.core.util.StrUtil.isBlank(str);
    }

    public static boolean isNotBlank(CharSequence str) {
        return cn.hutool.core.util.StrUtil.isNotBlank(str);
    }

    private StrUtil() {
    }
}
