package com.vallemex.icom.asst.service;

/**
 * 初始，更新RTC 推流资源请求路径
 */
public interface IStreamUrl<T> {
    /***
     * 初始化
     * @param host host地址
     * @param app 应用
     * @param stream 用户uid or 房间houseNumber
     * @return 返回Rtc 推流请求路径
     */
    T initialRtcUrl(final String host, final String app, final String stream);

}
