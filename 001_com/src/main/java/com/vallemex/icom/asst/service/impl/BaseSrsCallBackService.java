/*
 * Converts SRS callback payloads into one SrsCallBackEvent type. baseConvert first copies the
 * fields every callback shares, then each converter adds the fields of its own kind and a numeric
 * event type. SrsCallBackService passes the results to its handling context, and
 * RoomManageService.leave picks events out by that type. The converters that wrap baseConvert in
 * an Optional return null for null input.
 */
package com.vallemex.icom.asst.service.impl;

import com.vallemex.icom.asst.common.event.SrsCallBackEvent;
import com.vallemex.icom.asst.common.model.srs.SrsBaseCallBack;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnClose;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnConnect;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnPlay;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnPublish;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnStop;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnUnPublish;
import com.vallemex.icom.asst.service.ISrsCallBack;

import java.util.Optional;

/***
 * 回调接口基本的数据转换
 */
public abstract class BaseSrsCallBackService implements ISrsCallBack {

    /**
     * 事件基本信息的赋值
     *
     * @param obj BaseCallBack
     * @return SrsCallBackEvent
     */
    protected SrsCallBackEvent baseConvert(SrsBaseCallBack obj) {
        // The event is created before the null check, so the Optional only decides whether it is
        // returned or replaced by null.
        SrsCallBackEvent srsCallBackEvent = new SrsCallBackEvent(obj);
        return Optional.ofNullable(obj)
                .map(it -> {
                    srsCallBackEvent.setAction(obj.getAction());
                    srsCallBackEvent.setApp(obj.getApp());
                    srsCallBackEvent.setIp(obj.getIp());
                    srsCallBackEvent.setParam(obj.getParam());
                    // The payload's snake_case getters are mapped onto the event's camelCase
                    // fields.
                    srsCallBackEvent.setServerId(obj.getServer_id());
                    srsCallBackEvent.setClientId(obj.getClient_id());
                    srsCallBackEvent.setVhost(obj.getVhost());
                    srsCallBackEvent.setStream(obj.getStream());
                    return srsCallBackEvent;
                })
                .orElse(null);
    }

    protected SrsCallBackEvent convertConnect(SrsCallBackOnConnect obj) {
        SrsCallBackEvent srsCallBackEvent = baseConvert(obj);
        return Optional.ofNullable(srsCallBackEvent)
                .map(it -> {
                    // Type codes set here are connect 1, close 2, publish 3, unpublish 4, play 5
                    // and stop 6. RoomManageService.leave compares them with SrsCallBackEnum
                    // codes, so the two must match.
                    it.setEventType(1);
                    it.setPageUrl(obj.getPageUrl());
                    it.setTcUrl(obj.getTcUrl());
                    return it;
                })
                .orElse(null);
    }


    protected SrsCallBackEvent convertClose(SrsCallBackOnClose obj) {
        SrsCallBackEvent srsCallBackEvent = baseConvert(obj);
        return Optional.ofNullable(srsCallBackEvent)
                .map(it -> {
                    it.setEventType(2);
                    // Traffic counters are copied only for close events; other types leave them
                    // unset.
                    it.setSendBytes(obj.getSend_bytes());
                    it.setRecvBytes(obj.getRecv_bytes());
                    return it;
                })
                .orElse(null);
    }

    /**
     * This overload takes a publish callback and tags it 3. The overload below takes an unpublish
     * callback and tags it 4.
     */
    protected SrsCallBackEvent convertUnPublish(SrsCallBackOnPublish obj) {
        SrsCallBackEvent srsCallBackEvent = baseConvert(obj);
        return Optional.ofNullable(srsCallBackEvent)
                .map(it -> {
                    it.setEventType(3);
                    it.setTcUrl(obj.getTcUrl());
                    return it;
                })
                .orElse(null);
    }

    protected SrsCallBackEvent convertUnPublish(SrsCallBackOnUnPublish obj) {
        SrsCallBackEvent srsCallBackEvent = baseConvert(obj);
        // There is no Optional guard here. A null obj makes baseConvert return null, and this line
        // then throws NullPointerException.
        srsCallBackEvent.setEventType(4);
        return srsCallBackEvent;
    }



    protected SrsCallBackEvent convertPlay(SrsCallBackOnPlay obj) {
        SrsCallBackEvent srsCallBackEvent = baseConvert(obj);
        return Optional.ofNullable(srsCallBackEvent)
                .map(it -> {
                    // Play events carry pageUrl but no tcUrl, unlike connect events.
                    it.setPageUrl(obj.getPageUrl());
                    it.setEventType(5);
                    return it;
                })
                .orElse(null);
    }

    protected SrsCallBackEvent convertStop(SrsCallBackOnStop obj) {
        SrsCallBackEvent srsCallBackEvent = baseConvert(obj);
        // Same as the unpublish converter: with null input, the null from baseConvert reaches this
        // setter and throws.
        srsCallBackEvent.setEventType(6);
        return srsCallBackEvent;
    }

}
