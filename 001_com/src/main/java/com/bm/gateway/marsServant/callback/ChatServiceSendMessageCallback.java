/*
 * Abstract chat-service callback that turns both an exception and a timeout into a send-message
 * response with code FAIL and passes it to callback_sendMessage. A subclass that overrides only
 * callback_sendMessage therefore sees successes and failures alike. The other callbacks, and
 * callback_sendMessage itself, are empty here.
 */
package com.bm.gateway.marsServant.callback;

import com.bm.common.servant.entity.Chat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.prx.ChatServicePrxCallback;

/**
 * 发送消息回调
 */
public abstract class ChatServiceSendMessageCallback extends ChatServicePrxCallback {

    /**
     * 上线回调
     *
     * @param ret ret
     */
    @Override
    public void callback_userOnline(ICommon.Rsp ret) {
    }

    /**
     * 发送回调消息
     * @param ret ret
     */
    @Override
    public void callback_sendMessage(Chat.SendMessageRsp ret){
    }

    /**
     * 发送系统消息回调
     * @param ret ret
     */
    @Override
    public void callback_sendSystemMessage(ICommon.Rsp ret) {

    }

    /**
     * 异常时回调
     * @param ex    ex
     */
    @Override
    public void callback_exception(Throwable ex){
        // Builds the failure response with only the code set; every other field keeps its protobuf
        // default.
        Chat.SendMessageRsp rsp = Chat.SendMessageRsp.newBuilder()
                .setCode(ICommon.Code.FAIL)
                .build();
        this.callback_sendMessage(rsp);
    }

    /**
     * 超时回调
     */
    @Override
    public void callback_expired(){
        // A timeout takes the same FAIL path as an exception, so the subclass cannot tell the two
        // apart.
        Chat.SendMessageRsp rsp = Chat.SendMessageRsp.newBuilder()
                .setCode(ICommon.Code.FAIL)
                .build();
        this.callback_sendMessage(rsp);
    }

    /**
     * 下线回调
     *
     * @param ret ret
     */
    @Override
    public void callback_userOffline(ICommon.Rsp ret) {

    }


}
