/*
 * Holds the servant names that proxy lookups use. The fields are non-final statics: the static
 * block rewrites them once at class load, before any caller can read them, so the endpoint choice
 * holds for the JVM's lifetime.
 */
package com.base.common.servant;

public class ServantNames {

    public static String SMS_SERVICE = "Base.Sms.SmsService";           //短信服务
    public static String TOKEN_SERVICE = "Base.Token.TokenService";         // token
    public static String ACCOUNT_SERVICE = "Base.Account.AccountService";     //账号

    public static String PUSH_SERVICE = "Base.Push.PushService";   //推送

    // 本地环境 (-Denv=local) 直连本机固定端口
    static {
        String env = System.getProperty("env");
        if ("local".equals(env)) {
            SMS_SERVICE = SMS_SERVICE + "@tcp -h 127.0.0.1 -p 7001";
            TOKEN_SERVICE = TOKEN_SERVICE + "@tcp -h 127.0.0.1 -p 7002";
            ACCOUNT_SERVICE = ACCOUNT_SERVICE + "@tcp -h 127.0.0.1 -p 7003";

            PUSH_SERVICE = PUSH_SERVICE + "@tcp -h 127.0.0.1 -p 7004";

        }
    }
}
