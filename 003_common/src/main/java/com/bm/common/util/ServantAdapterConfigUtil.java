/*
 * Looks up the adapter configuration of a named servant in the running Tars server config and
 * copies its endpoint host, port and thread count into a ServantConfig. It returns null when the
 * name has no adapter or the adapter has no endpoint, so callers must check for null.
 */
package com.bm.common.util;

import com.bm.common.entity.ServantConfig;
import com.qq.tars.common.support.Endpoint;
import com.qq.tars.server.config.ConfigurationManager;
import com.qq.tars.server.config.ServantAdapterConfig;
import com.qq.tars.server.config.ServerConfig;

import java.util.Objects;

/**
 * Servant配置工具类
 */
public class ServantAdapterConfigUtil {

    public static ServantConfig get(String servantName) {
        ServantConfig servantConfig = new ServantConfig();
        ServerConfig config = ConfigurationManager.getInstance().getServerConfig();
        ServantAdapterConfig adapterConfig = config.getServantAdapterConfMap().get(servantName);
        if (Objects.isNull(adapterConfig)) {
            return null;
        }
        Endpoint endpoint = adapterConfig.getEndpoint();

        if (Objects.isNull(endpoint)) {
            return null;
        }

        servantConfig.setHost(endpoint.host());
        servantConfig.setPort(endpoint.port());
        servantConfig.setThreads(adapterConfig.getThreads());
        return servantConfig;
    }
}
