/*
 * Declares the client proxy for a remote chat service, pairing each blocking call with an async_
 * variant whose reply goes to ChatServicePrxCallback. Three of the four operations answer with the
 * shared ICommon.Rsp rather than a Chat-specific response.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.Chat;
import com.bm.common.servant.entity.ICommon;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface ChatServicePrx {

    ICommon.Rsp userOnline(Chat.UserOnlineReq req);

    void async_userOnline(@TarsCallback ChatServicePrxCallback cb, Chat.UserOnlineReq req);

    ICommon.Rsp userOffline(Chat.UserOfflineReq req);

    void async_userOffline(@TarsCallback ChatServicePrxCallback cb, Chat.UserOfflineReq req);

    /**
     * Only sendMessage has its own response type, Chat.SendMessageRsp.
     */
    Chat.SendMessageRsp sendMessage(Chat.SendMessageReq req);

    void async_sendMessage(@TarsCallback ChatServicePrxCallback cb, Chat.SendMessageReq req);

    ICommon.Rsp sendSystemMessage(Chat.SendSystemMessageReq req);

    void async_sendSystemMessage(@TarsCallback ChatServicePrxCallback cb, Chat.SendSystemMessageReq req);

}
