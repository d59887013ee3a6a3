// Stand-in for the maker's tool library, which no registry serves: only the members this project
// calls, each handing on to hutool-core.
package cn.velsaro.tool.core.text;

public final class CharSequenceUtil {

    /**
     * user_name becomes userName.
     */
    public static String toCamelCase(CharSequence name) {
        return cn.hutool.core.text.CharSequenceUtil.toCamelCase(name);
    }

    public static String upperFirst(CharSequence str) {
        return cn.hutool.core.text.CharSequenceUtil.upperFirst(str);
    }

    private CharSequenceUtil() {
    }
}
