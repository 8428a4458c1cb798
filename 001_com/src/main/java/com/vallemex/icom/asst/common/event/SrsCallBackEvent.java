/*
 * Spring application event carrying one SRS HTTP callback's fields in camelCase; the constructor
 * sets only the source, so the fields are filled by setters.
 */
package com.vallemex.icom.asst.common.event;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.context.ApplicationEvent;

/**
 * srs回调事件，source 为回调请求体
 */
@Getter
@Setter
@ToString
public class SrsCallBackEvent extends ApplicationEvent {
    private String action;
    private String app;
    private String ip;
    private String param;
    private String serverId;
    private String clientId;
    private String vhost;
    private String stream;
    private int eventType;
    private String pageUrl;
    private String tcUrl;
    private Long sendBytes;
    private Long recvBytes;
    private String uid;
    private String rid;

    /**
     * ApplicationEvent rejects a null source, so a callback body must be passed.
     */
    public SrsCallBackEvent(Object source) {
        super(source);
    }
}
