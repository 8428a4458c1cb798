/*
 * Builds NotifyReq messages and passes them to the notify service proxy found by servant name.
 * Every overload except syncPush sends asynchronously with a new callback object and returns
 * nothing. The overloads differ in which of user id, identifier, device id and the every-device
 * flag they set. Fields left unset keep their protobuf defaults.
 */
package com.bm.common.util;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.Cmd;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.INotify;
import com.bm.common.servant.prx.NotifyServicePrx;
import com.bm.common.servant.prx.callbackImpl.NotifyServicePrxImpl;
import com.google.protobuf.ByteString;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushNotifyUtil {

    private final static Logger log = LoggerFactory.getLogger(PushNotifyUtil.class);


    private static NotifyServicePrx getNotifyServicePrx() {
        return TarsUtil.getPrx(NotifyServicePrx.class, ServantNames.PUSH_NOTIFY_SERVICE);
    }

    //推送到广播消息到所有登录设备
    public static void pushToEveryDevice(Cmd.Id cmdId, String identifier, ByteString body) {
        // User id 0 is the protobuf default, so this request relies on the identifier alone to
        // pick the recipient.
        pushToEveryDevice(cmdId, 0L, identifier, body);
    }

    //推送到广播消息到指定用户所有设备
    public static void pushToEveryDevice(Cmd.Id cmdId, long userId, ByteString body) {
        // An empty identifier is the protobuf default, so only the user id selects the recipient.
        pushToEveryDevice(cmdId, userId, "", body);
    }

    //推送到广播消息到指定用户所有设备
    private static void pushToEveryDevice(Cmd.Id cmdId, long userId, String identifier, ByteString body) {
        INotify.NotifyReq.Builder pushReqBuilder = INotify.NotifyReq.newBuilder();
        pushReqBuilder.setCmdId(cmdId);
        pushReqBuilder.setUserId(userId);
        pushReqBuilder.setIdentifier(identifier);
        pushReqBuilder.setEveryDevice(true);
        // Protobuf setters reject null, so a null body is skipped and the field stays empty.
        if (Objects.nonNull(body)) {
            pushReqBuilder.setBody(body);
        }
        getNotifyServicePrx().async_push(new NotifyServicePrxImpl(), pushReqBuilder.build());

    }

    public static void push(Cmd.Id cmdId, long userId) {
        // Sends with no body, identifier, device id or every-device flag set.
        push(cmdId, userId, null);
    }

    public static void push(Cmd.Id cmdId, long userId, ByteString body) {
        INotify.NotifyReq.Builder pushReqBuilder = INotify.NotifyReq.newBuilder();
        pushReqBuilder.setCmdId(cmdId);
        pushReqBuilder.setUserId(userId);
        if (Objects.nonNull(body)) {
            pushReqBuilder.setBody(body);
        }
        getNotifyServicePrx().async_push(new NotifyServicePrxImpl(), pushReqBuilder.build());
    }

    public static boolean syncPush(Cmd.Id cmdId, long userId, long deviceId) {
        INotify.NotifyReq.Builder pushReqBuilder = INotify.NotifyReq.newBuilder();
        pushReqBuilder.setCmdId(cmdId);
        pushReqBuilder.setUserId(userId);
        pushReqBuilder.setDeviceId(deviceId);
        try {
            // Blocks until the service answers. The method returns true only when the code is
            // SUCCESS, and any exception from the call is printed and reported as false.
            ICommon.Rsp rsp = getNotifyServicePrx().push(pushReqBuilder.build());
            return rsp.getCode().equals(ICommon.Code.SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void push(Cmd.Id cmdId, long userId, String identifier, ByteString body) {
        INotify.NotifyReq.Builder pushReqBuilder = INotify.NotifyReq.newBuilder();
        pushReqBuilder.setCmdId(cmdId);
        pushReqBuilder.setUserId(userId);
        pushReqBuilder.setIdentifier(identifier);
        // Unlike the other overloads, identifier and body are set without a null check, so a null
        // value throws from the protobuf setter before anything is sent.
        pushReqBuilder.setBody(body);
        getNotifyServicePrx().async_push(new NotifyServicePrxImpl(), pushReqBuilder.build());
    }

    public static void push(Cmd.Id cmdId, long userId, String identifier, long deviceId, ByteString body) {
        INotify.NotifyReq.Builder pushReqBuilder = INotify.NotifyReq.newBuilder();
        pushReqBuilder.setCmdId(cmdId);
        pushReqBuilder.setUserId(userId);
        pushReqBuilder.setIdentifier(identifier);
        pushReqBuilder.setDeviceId(deviceId);
        // Same null rule as above: a null identifier or body throws before the request reaches the
        // proxy.
        pushReqBuilder.setBody(body);
        getNotifyServicePrx().async_push(new NotifyServicePrxImpl(), pushReqBuilder.build());
    }
}
