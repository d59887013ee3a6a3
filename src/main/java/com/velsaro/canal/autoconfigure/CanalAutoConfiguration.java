package com.velsaro.canal.autoconfigure;

import org.springframework.context.annotation.ComponentScan;

/**
 *
 * 自动配置扫描
 **/
@ComponentScan(basePackages = "com.velsaro.canal")
public class CanalAutoConfiguration {
}
