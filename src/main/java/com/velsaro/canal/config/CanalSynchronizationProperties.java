package com.velsaro.canal.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

import java.util.List;
import java.util.Map;

/**
 * canal 服务连接与订阅配置
 **/
@Data
@ConfigurationProperties(prefix = "velsaro.canal")
public class CanalSynchronizationProperties {

    private String host;

    private int port;

    private String username;

    private String password;

    /**
     * When set, only the host whose local IP equals it syncs.
     */
    private String synIp;

    /**
     * canal destination → subscribed tables, e.g. example → [demo.user].
     */
    private Map<String, List<String>> destinationSubscribes;

}
