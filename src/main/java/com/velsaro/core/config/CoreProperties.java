package com.velsaro.core.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 核心配置
 **/
@Data
@ConfigurationProperties(prefix = "velsaro.core")
public class CoreProperties {

    /**
     * The user's package, scanned for the @EnableCanal class and the CanalClientException
     * implementation.
     */
    private String packageName;

}
