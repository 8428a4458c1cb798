/*
 * Parses query parameters out of a URI and builds stream paths of the form /name?key=sign&uid=id.
 * getStreamUrl reuses one shared StringBuffer, so it is synchronized to keep concurrent calls from
 * mixing their text.
 */
package com.vallemex.icom.asst.common.util;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.StringUtils;

public class UrlUtils {
    /**
     * Shared state that only getStreamUrl writes, and only while it holds the class lock.
     */
    private static final StringBuffer URL_BUFFER = new StringBuffer(2048);

    //根据URL获取参数
    public static Map<String,String> getUrlParams(String uri){
        Map<String,String> params = new HashMap<>(16);
        if ( StringUtils.isEmpty(uri) ) {
            return params;
        }

        //先获取？参数
        int idx = uri.indexOf("?");
        if ( idx == -1 ) {
            return params;
        }

        //解析出?后的参数
        final String[] paramsArr = uri.substring(idx+1).split("&");
        for ( String s : paramsArr ) {
            // Only pieces with exactly one '=' are kept. For example, "?x=1&y&z=2&w=a=b" gives
            // {x=1, z=2}, and "k=" is also dropped because split removes trailing empty strings. A
            // repeated key keeps its last value.
            final String[] p = s.split("=");
            if ( p.length == 2 ) {
                params.put(p[0], p[1]);
            }
        }

        return params;
    }

    /**
     * 根据首地址校验拼接的后面的字符串是否正确
     *
     * @param param  比如 “?token=ds3E3cds&vhost=aaa”
     * @param suffix 比如 token
     * @return 若?后紧接着的是suffix，返回?后的全部参数 token=ds3E3cds&vhost=aaa，否则返回null
     */
    private static String paramPrefixVerify(String param, String suffix) {
        if(StrUtil.isBlankIfStr(param) || StrUtil.isBlankIfStr(suffix)) {
            return null;
        }
        int length = param.length();
        if (param.indexOf("?") != 0 ) {
            return null;
        }
        // Takes the suffix.length() characters right after the leading '?'. For example,
        // "?token=ds" with suffix "token" yields "token", so the method returns "token=ds".
        String str = param.substring((param.indexOf("?") + 1),suffix.length()+1);
        if (ObjectUtil.equals(str,suffix)){
            return param.substring(param.indexOf("?") + 1,param.length());
        }
        return null;
    }

    /**
     * 根据首地址拼接流地址
     *
     * @param variable  比如“ddd”
     * @param uid  比如 123
     * @param urlSuffix 比如 token
     * @param sign 签名
     * @return 拼接成 /ddd?token=sign&uid=123
     */
    public static synchronized String getStreamUrl(String variable,String uid,String urlSuffix,String sign) {
        // The buffer is cleared before the argument check, so an early null return still leaves it
        // empty.
        URL_BUFFER.setLength(0);
        // variable is rejected only when null or empty, while uid and sign are also rejected when
        // they hold only whitespace.
        if (StrUtil.isEmpty(variable) || StrUtil.isBlank(uid) || StrUtil.isBlank(sign)) {
            return null;
        }
        // A missing or blank suffix defaults to "token". For example, ("ddd", "123", null, "abc")
        // yields "/ddd?token=abc&uid=123".
        if (StrUtil.isBlankIfStr(urlSuffix)) {
            urlSuffix = "token";
        }

        return URL_BUFFER.append("/")
                .append(variable)
                .append("?")
                .append(urlSuffix)
                .append("=")
                .append(sign)
                .append("&uid=")
                .append(uid)
                .toString();
    }


}
