/*
 * Creates one Tars Communicator lazily from a config file and hands out what callers need from it:
 * servant proxies, a QueryHelper and endpoint lists. Every public method calls the synchronized
 * init first. The first call therefore pays for loading the config, and later calls reuse the same
 * Communicator.
 */
package com.base.common.util;

import com.qq.tars.client.Communicator;
import com.qq.tars.client.CommunicatorConfig;
import com.qq.tars.client.CommunicatorFactory;
import com.qq.tars.support.query.QueryHelper;
import com.qq.tars.support.query.prx.EndpointF;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TarsUtil {
    private static final Logger log = LoggerFactory.getLogger(TarsUtil.class);
    private static CommunicatorConfig cfg = null;
    /**
     * Public, and null until the first init, so code that reads it directly before any method call
     * sees null.
     */
    public static Communicator communicator = null;

    /**
     * Builds the shared Communicator only once, from the file named by system property
     * config.conf, or config when that one is unset or empty. A failed load is printed and thrown.
     */
    private static synchronized void init() {
        if (cfg == null) {
            try {
                String configPath = System.getProperty("config.conf");
                if(StringUtil.isEmpty(configPath)) {
                    configPath = System.getProperty("config");
                }
                cfg = CommunicatorConfig.load(configPath);
            } catch (IOException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
            communicator = CommunicatorFactory.getInstance().getCommunicator(cfg);
        }
    }

    public static QueryHelper getQueryHelper() {
        init();
        QueryHelper queryHelper = new QueryHelper(communicator);
        return queryHelper;
    }



    public static <T> T getServant(Class<T> clazz, String objName){
        init();
        // Errors from proxy creation propagate to the caller, unlike in getPrx.
        T proxy = communicator.stringToProxy(clazz, objName);
        return proxy;
    }

    public static <T> T getPrx(Class<T> clazz,String objName){
        init();
        T proxy = null;
        try {
            proxy = communicator.stringToProxy(clazz, objName);
        } catch (Exception e) {
            // The exception is logged without its stack trace and null is returned, so callers
            // must check for null.
            log.error("获取{}服务异常了！",objName);
        }
        return proxy;
    }

    public static List<EndpointF> getAllEndPoint(String name) {
        init();
        return communicator.getEndpoint4All(name);
    }
}
