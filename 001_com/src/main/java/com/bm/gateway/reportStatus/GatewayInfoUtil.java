/*
 * Keeps a registry of live gateway instances in a Redis sorted set under the key from
 * GatewayRedisKey.get(). save() reads this instance's entry from conf/gateway.json by matching the
 * "alias" system property, stamps it with the current time and adds it with the online user count.
 * It then drops older members with the same alias. getCanUseGatewayInfo() returns only entries
 * refreshed within the timeout and deletes stale ones from Redis as it reads, so every reader also
 * prunes the set. get() looks an alias up among the live Redis entries, while getLocal() reads it
 * from the local file.
 */
package com.bm.gateway.reportStatus;

import com.bm.common.util.GatewayRedisKey;
import com.bm.common.util.JSON;
import com.bm.common.util.RedisUtil;
import com.bm.gateway.netty.SessionManager;
import com.qq.tars.server.config.ConfigurationManager;
import com.qq.tars.server.config.ServerConfig;
import com.qq.tars.support.config.ConfigHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayInfoUtil {
    private static final Logger log = LoggerFactory.getLogger(GatewayInfoUtil.class);
    /**
     * 网关心跳超时时间(毫秒)
     */
    public static final long timeout=17*1000;

    /**
     * 获取可用的GateWay
     */
    public static List<GatewayInfo> getCanUseGatewayInfo() {
        List<GatewayInfo> list = new ArrayList<>();
        String redisKey = GatewayRedisKey.get();
        try {
            Set<GatewayInfo> gatewayInfos = RedisUtil.getFromZSet(redisKey, GatewayInfo.class);
            for (GatewayInfo gatewayInfo : gatewayInfos) {
                if(isGatewayWorking(gatewayInfo)){
                    list.add(gatewayInfo);
                }else {
                    // Pruning happens on every read, so a crashed gateway disappears from Redis
                    // the first time anyone lists gateways after its timeout.
                    long result = RedisUtil.removeFromZSet(redisKey, gatewayInfo);
                    log.info("Remove Gateway Timeout {}, result:{}", JSON.toJSONString(gatewayInfo),result);
                }
            }
            // Reverses the iteration order from getFromZSet, and callers such as
            // ServerHostService.get see the list in that reversed order.
            Collections.reverse(list);
        } catch (Exception e) {
            // On any Redis or parsing failure, the entries collected so far are returned
            // unreversed, possibly an empty list.
            e.printStackTrace();
        }
        return list;
    }
    private static boolean isGatewayWorking(GatewayInfo gatewayInfo) {
        // Example: a timestamp 20000 ms old gives 20000 > 17000, so false. An age of exactly 17000
        // still counts as working.
        if((System.currentTimeMillis()-gatewayInfo.getTimestamp())>timeout){
            return false;
        }else {
            return true;
        }
    }

    /**
     * 保存当前服务信息
     */
    public static void save() {
        GatewayInfo gatewayInfo;
        try {
            gatewayInfo = getGatewayConfig();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Without a matching alias in gateway.json, nothing is written to Redis.
        if (Objects.isNull(gatewayInfo)) {
            return;
        }
        // registerTime is kept so the member just added can be told apart from earlier heartbeats
        // of the same alias.
        long registerTime = System.currentTimeMillis();
        gatewayInfo.setTimestamp(registerTime);
        int size = SessionManager.getOnlineUser();
        RedisUtil.addToZSet(GatewayRedisKey.get(), gatewayInfo, size);
        // Each save stores a new member because the timestamp differs, so without this loop older
        // copies for the same alias would pile up until they expired.
        List<GatewayInfo> list = getCanUseGatewayInfo();
        for (GatewayInfo info : list) {
            if (info.getAlias().equals(gatewayInfo.getAlias())) {
                if (info.getTimestamp() == registerTime) {
                    // 两次相同的信息 不进行删除操作
                } else {
                    RedisUtil.removeFromZSet(GatewayRedisKey.get(), info);
                }
            }
        }
    }



    /**
     * 获取gateway信息
     */
    public static GatewayInfo getGatewayConfig() throws IOException {
        // If the property is unset, alias is null, no entry matches, and the method returns null.
        String alias = System.getProperty("alias");

        ServerConfig config = ConfigurationManager.getInstance().getServerConfig();
        File destFile = new File(config.getBasePath() + "/conf/gateway.json");
        // When the file is missing, loadConfig is asked to fetch gateway.json, and the same path
        // is then read.
        if (destFile.exists() || ConfigHelper.getInstance().loadConfig("gateway.json")) {
            String json;
            try (FileInputStream fileInputStream = new FileInputStream(destFile);
                 Scanner scanner = new Scanner(fileInputStream)) {
                // The "\A" delimiter makes the whole file one token. An empty file makes next()
                // throw NoSuchElementException.
                json = scanner.useDelimiter("\\A").next();
            }
            List<GatewayInfo> gatewayInfoList = JSON.parseArray(json, GatewayInfo.class);
            for (GatewayInfo gatewayInfo : gatewayInfoList) {
                // The first entry with a matching alias wins.
                if (gatewayInfo.getAlias().equals(alias)) {
                    return gatewayInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first live Redis entry with this alias, or null if none is within the timeout.
     */
    public static GatewayInfo get(String alias) {
        List<GatewayInfo> list = getCanUseGatewayInfo();
        for (GatewayInfo info : list) {
            if (info.getAlias().equals(alias)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same lookup as getGatewayConfig, but returns null on an IOException.
     */
    public static GatewayInfo getLocal() {
        try {
            return getGatewayConfig();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
