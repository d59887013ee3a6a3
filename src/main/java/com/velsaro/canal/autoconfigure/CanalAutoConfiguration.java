package com.velsaro.canal.autoconfigure;

import com.velsaro.canal.config.CanalSynchronizationProperties;
import com.velsaro.core.config.CoreProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;

/**
 *
 * 自动配置扫描
 **/
@ComponentScan(basePackages = "com.velsaro.canal")
@EnableConfigurationProperties({CanalSynchronizationProperties.class, CoreProperties.class})
public class CanalAutoConfiguration {
}
