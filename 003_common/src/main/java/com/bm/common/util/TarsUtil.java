/*
 * Supplies Tars client proxies and registry queries from one lazily created shared communicator.
 * init() loads the communicator config once, from the file named by the config.conf or config
 * system property, and builds the communicator. Every entry point except getBasePrx calls init()
 * first. getPrx prefers the factory's default communicator when one exists. getBasePrx switches to
 * a separate registry locator when its system properties are set. Both log a failure and return
 * null instead of throwing.
 */
package com.bm.common.util;

import com.bm.common.servant.prx.ChatServicePrx;
import com.bm.common.servant.prx.IdServicePrx;
import com.bm.common.servant.prx.SmsServicePrx;
import com.bm.common.servant.prx.UserServicePrx;
import com.qq.tars.client.Communicator;
import com.qq.tars.client.CommunicatorConfig;
import com.qq.tars.client.CommunicatorFactory;
import com.qq.tars.support.query.QueryHelper;
import com.qq.tars.support.query.prx.EndpointF;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class TarsUtil  {

    private final static Logger log= LoggerFactory.getLogger(TarsUtil.class) ;


    /**
     * cfg doubles as the initialized flag: init() does its work only while cfg is null.
     */
    private static CommunicatorConfig cfg;
    /**
     * Public, but null until init() has run.
     */
    public static Communicator communicator;

    /**
     * Synchronized so that concurrent first callers load the config and build the communicator
     * only once.
     */
    private static synchronized void init() {
        if (cfg == null) {
            try {
                //获取客户端启动时传入的配置文件
                String configPath = System.getProperty("config.conf");
                // config.conf takes priority; config is read only when the first property is unset
                // or empty.
                if (StringUtils.isEmpty(configPath)) {
                    configPath = System.getProperty("config");
                }
                cfg = CommunicatorConfig.load(configPath);
            } catch (IOException e) {
                log.error("加载通信器配置失败:{}", e.getMessage());
                // Rethrown unchecked so callers fail rather than proceed without a communicator.
                // cfg stays null, so a later call retries the load.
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

    public static <T> T getServant(Class<T> clazz, String objName) {
        init();
        T proxy = communicator.stringToProxy(clazz, objName);
        return proxy;
    }

    public static <T> T getPrx(Class<T> clazz, String objName) {
        init();
        T proxy = null;
        //优先使用已存在的默认通信器
        try {
            // A communicator already registered as the factory default wins over the one built in
            // init(), so the config-file communicator is used only when no default exists.
            Communicator communicatorTemp = CommunicatorFactory.getInstance().getCommunicator();
            if(Objects.nonNull(communicatorTemp)) {
                proxy = communicatorTemp.stringToProxy(clazz, objName);
            } else {
                proxy = communicator.stringToProxy(clazz, objName);
            }
        } catch (Exception e) {
            // Any failure is logged and the method returns null instead of throwing.
            log.error("获取{}服务异常了:{}", objName, e.getMessage());
        }
        return proxy;
    }

    /**
     * Does not call init() itself. Unless both the baseLocatorIP and baseLocatorPort properties
     * are set, it falls back to getPrx, which does.
     */
    public static <T> T getBasePrx(Class<T> clazz, String objName) {
        T proxy = null;
        try {
            String baseLocatorIP = System.getProperty("baseLocatorIP", "");
            String baseLocatorPort = System.getProperty("baseLocatorPort", "");

            if(StringUtil.isEmpty(baseLocatorIP) || StringUtil.isEmpty(baseLocatorPort)) {
                return getPrx(clazz, objName);
            }

            // Points a separate communicator at the registry given by those properties, starting
            // from the default config rather than the one loaded in init().
            String locator = "tars.tarsregistry.QueryObj@tcp -h " + baseLocatorIP + " -p " + baseLocatorPort;
            CommunicatorConfig cfgBase = CommunicatorConfig.getDefault();
            cfgBase.setLocator(locator);
            Communicator communicatorTmp = CommunicatorFactory.getInstance().getCommunicator(cfgBase);
            proxy = communicatorTmp.stringToProxy(clazz, objName);
        } catch (Exception e) {
            log.error("获取{}基础服务异常了:{}", objName, e.getMessage());
        }
        return proxy;
    }

    /**
     * Strips any "@..." suffix, then maps the four known object names to their proxy classes; any
     * other name yields null.
     */
    private static Class getServantClass(String objName) {
        if(objName.contains("@")) {
            objName = objName.split("@")[0];
        }

        Class clazz = null;

        switch (objName) {
            case "BM.User.UserService":
                clazz = UserServicePrx.class;
                break;
            case "BM.ChatServer.ChatService":
                clazz = ChatServicePrx.class;
                break;
            case "BM.User.SmsService":
                clazz = SmsServicePrx.class;
                break;
            case "BM.Id.IdService":
                clazz = IdServicePrx.class;
                break;
            default:
                break;
        }
        return clazz;
    }

    public static <T> T getPrx(String objName) {
        // An unchecked cast: the caller's expected type must match the class chosen for the name.
        return (T)getPrx(getServantClass(objName), objName);
    }

    /**
     * Asks the shared communicator for every endpoint registered under the name.
     */
    public static List<EndpointF> getAllEndPoint(String name) {
        init();
        return communicator.getEndpoint4All(name);
    }

}
