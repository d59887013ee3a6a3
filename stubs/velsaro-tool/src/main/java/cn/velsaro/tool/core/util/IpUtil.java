// Stand-in for the maker's tool library, which no registry serves: only the members this project
// calls, each handing on to hutool-core.
package cn.velsaro.tool.core.util;

import cn.hutool.core.net.NetUtil;

public final class IpUtil {

    public static String getLocalIp() {
        return NetUtil.getLocalhostStr();
    }

    private IpUtil() {
    }
}
