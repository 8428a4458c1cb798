package com.bm.gateway.marsServant.callback;

import com.bm.common.servant.entity.Chat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.prx.ChatServicePrxCallback;
import com.bm.common.util.Result;

/**
 * 说明：聊天客户端代理回调类
 */
public class ChatServiceUserOnlineCallback extends ChatServicePrxCallback {

    /**
     * 上线回调
     *
     * @param ret ret
     */
    @Override
    public void callback_userOnline(ICommon.Rsp ret) {

    }

    /**
     * 下线回调
     *
     * @param ret ret
     */
    @Override
    public void callback_userOffline(ICommon.Rsp ret) {

    }

    /**
     * 发送回调消息
     * @param ret ret
     */
    @Override
    public void callback_sendMessage(Chat.SendMessageRsp ret) {
    }

    /**
     * 发送系统消息回调
     *
     * @param ret ret
     */
    @Override
    public void callback_sendSystemMessage(ICommon.Rsp ret) {

    }

    /**
     * 异常
     * @param ex    ex
     */
    @Override
    public void  callback_exception(Throwable ex) {
        // Exceptions are routed to callback_userOnline with Result.fail(), so an override of that
        // method sees failures as well as real replies.
        this.callback_userOnline(Result.fail());
    }

    /**
     * 超时
     */
    @Override
    public void  callback_expired() {
        // Timeouts report the same failure as exceptions.
        this.callback_userOnline(Result.fail());
    }

}
