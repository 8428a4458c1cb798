package stubs.bm;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.GatewayChatServerSocket;
import com.bm.common.servant.entity.GroupChatServerSocket;
import com.bm.common.servant.entity.PrivateChatServerSocket;
import com.bm.common.servant.entity.PushMessageServerSocket;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;

/**
 * Part of the BM servant stand-ins: the server side of the gateway's push message, gateway chat, group chat and
 * private chat socket proxies (001_com com.bm.gateway.chatServerSocket.prx.*, which the stubs module cannot depend on), the same
 * ping operation. The push message socket reads its pings with PushRelay.Codec, which keeps each gateway's connection.
 */
public interface SocketServants {

    @Servant
    @ServantCodec(codec = PushRelay.Codec.class)
    interface PushMessage {
        PushMessageServerSocket.PingRsp ping(PushMessageServerSocket.PingReq req);
    }

    @Servant
    @ServantCodec(codec = ProtoCodec.class)
    interface GroupChat {
        GroupChatServerSocket.PingRsp ping(GroupChatServerSocket.PingReq req);
    }

    @Servant
    @ServantCodec(codec = ProtoCodec.class)
    interface GatewayChat {
        GatewayChatServerSocket.PingRsp ping(GatewayChatServerSocket.PingReq req);
    }

    @Servant
    @ServantCodec(codec = ProtoCodec.class)
    interface PrivateChat {
        PrivateChatServerSocket.PingRsp ping(PrivateChatServerSocket.PingReq req);
    }
}
