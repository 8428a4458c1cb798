/*
 * Wraps protobuf messages in push requests and hands them to the push message service proxy
 * reached through ServantPrx. Both calls are asynchronous: the request is built and sent with a
 * callback whose four handlers have empty bodies. The method then returns true once the request is
 * handed off, so the boolean does not reflect the outcome of the push.
 */
package com.bm.groupchat.gatewaySocketServant;

import com.bm.common.servant.ServantPrx;
import com.bm.common.servant.entity.PushMessage;
import com.bm.common.servant.prx.PushMessageServicePrxCallback;
import com.google.protobuf.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PushToGatewayService implements ServantPrx {
    private static final Logger log = LoggerFactory.getLogger(PushToGatewayService.class);

    /**
     * Public entry point that fixes needPush to true and delegates to the private overload.
     */
    public boolean pushToGateway(String identifier, long deviceId, int type, Message message) {
        return this.pushToGateway(identifier, deviceId, type, true, message);
    }

    /**
     * A notify request carries only device, identifier and remark, with no body or command id.
     */
    public boolean pushNotify(String identifier, long deviceId, String remark) {
        PushMessage.PushNotifyReq pushReq = PushMessage.PushNotifyReq.newBuilder()
                .setDeviceId(deviceId)
                .setIdentifier(identifier)
                .setRemark(remark)
                .build();

        // The response, exception and expiry handlers have empty bodies, so the caller learns
        // nothing of the result.
        this.getPushMessageServicePrx().async_pushNotify(new PushMessageServicePrxCallback() {
            @Override
            public void callback_push(PushMessage.PushRsp ret) {
            }

            @Override
            public void callback_pushNotify(PushMessage.PushNotifyRsp ret) {
            }

            @Override
            public void callback_exception(Throwable ex) {
            }

            @Override
            public void callback_expired() {
            }
        }, pushReq);
        return true;
    }

    /**
     * The message is serialized to a ByteString for the body, and type becomes the command id the
     * receiving side uses to interpret that body.
     */
    private boolean pushToGateway(String identifier, long deviceId, int type, boolean needPush, Message message) {
        PushMessage.PushReq pushReq = PushMessage.PushReq.newBuilder()
                .setBody(message.toByteString())
                .setCmdId(type)
                .setDeviceId(deviceId)
                .setIdentifier(identifier)
                .setNeedPush(needPush)
                .build();

        // Same fire-and-forget pattern as pushNotify: control returns before the gateway answers.
        this.getPushMessageServicePrx().async_push(new PushMessageServicePrxCallback() {
            @Override
            public void callback_push(PushMessage.PushRsp ret) {
            }

            @Override
            public void callback_pushNotify(PushMessage.PushNotifyRsp ret) {
            }

            @Override
            public void callback_exception(Throwable ex) {
            }

            @Override
            public void callback_expired() {
            }
        }, pushReq);
        return true;
    }

}
