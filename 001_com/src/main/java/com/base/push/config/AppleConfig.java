/*
 * Binds every property under "apple" into one flat string map and reads per-app settings by
 * appending the app id to a key prefix. For appId 7 the getters read "path7", "password7",
 * "topic7" and "dev7".
 */
package com.base.push.config;

import com.base.common.util.StringUtil;

import java.util.Map;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@Data
@ConfigurationProperties(prefix = "apple")
@EnableConfigurationProperties(AppleConfig.class)
public class AppleConfig {

    private static final Logger log = LoggerFactory.getLogger(AppleConfig.class);

    /**
     * Holds keys such as "path7" mapped to their configured values, as bound by Spring from the
     * "apple" prefix.
     */
    private Map<String, String>  config;

    public String getPath (long appId) {
        String path = StringUtil.get(config.get("path" + appId));
        // Only the app id is logged, not the value, so the path does not appear in logs.
        log.info("getPath, appId:{}", appId);
        return path;
    }


    public String getPassword (long appId) {
        String password = StringUtil.get(config.get("password" + appId));
        // The password value is kept out of the log line, which records only the app id.
        log.info("getPassword, appId:{}", appId);
        return password;
    }

    public String getTopic (long appId) {
        String topic = StringUtil.get(config.get("topic" + appId));
        log.info("getTopic, appId:{}", appId);
        return topic;
    }

    public boolean isDev(long appId) {
        // parseBoolean yields true only for "true" in any case, so a missing "dev" key or any
        // other text gives false.
        boolean dev = Boolean.parseBoolean(config.get("dev" + appId));
        log.info("isDev, appId:{}", appId);
        return dev;
    }
}
