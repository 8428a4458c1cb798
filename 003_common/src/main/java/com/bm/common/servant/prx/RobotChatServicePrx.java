/*
 * Proxy contract for the robot chat service, with ten operations, each given as a blocking method
 * and an async_ twin that reports to RobotChatServicePrxCallback. Calls are encoded with
 * ProtoCodec through @ServantCodec, and the runtime builds the implementation from the interface.
 * Requests are types nested in RobotChat. list, create, sendMessage, getMemberList and
 * robotChatEvent answer with their own response types, while the other five answer with
 * ICommon.Rsp.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.RobotChat;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface RobotChatServicePrx {

    RobotChat.ListRsp list(RobotChat.ListReq req);


    void async_list(@TarsCallback RobotChatServicePrxCallback callback, RobotChat.ListReq req);

    RobotChat.CreateRsp create(RobotChat.CreateReq req);


    void async_create(@TarsCallback RobotChatServicePrxCallback callback, RobotChat.CreateReq req);

    /**
     * PrivateChatServicePrx.userOnline takes an Identifier, but this one takes a
     * RobotChat.UserOnlineReq, so the two online calls are not interchangeable.
     */
    ICommon.Rsp userOnline(RobotChat.UserOnlineReq req);


    void async_userOnline(@TarsCallback RobotChatServicePrxCallback callback, RobotChat.UserOnlineReq req);

    RobotChat.SendMessageRsp sendMessage(RobotChat.SendMessageReq req);


    void async_sendMessage(@TarsCallback RobotChatServicePrxCallback callback, RobotChat.SendMessageReq req);

    ICommon.Rsp userDeviceChange(RobotChat.UserDeviceChangeReq req);


    void async_userDeviceChange(@TarsCallback RobotChatServicePrxCallback callback, RobotChat.UserDeviceChangeReq req);

    ICommon.Rsp addMember(RobotChat.AddMemberReq req);


    void async_addMember(@TarsCallback RobotChatServicePrxCallback callback, RobotChat.AddMemberReq req);

    ICommon.Rsp removeMember(RobotChat.RemoveMemberReq req);


    void async_removeMember(@TarsCallback RobotChatServicePrxCallback callback, RobotChat.RemoveMemberReq req);

    RobotChat.GetMemberListRsp getMemberList(RobotChat.GetMemberListReq req);


    void async_getMemberList(@TarsCallback RobotChatServicePrxCallback callback, RobotChat.GetMemberListReq req);

    ICommon.Rsp personalSetting(RobotChat.RobotChatPersonalSettingReq req);


    void async_personalSetting(@TarsCallback RobotChatServicePrxCallback callback, RobotChat.RobotChatPersonalSettingReq req);

    RobotChat.RobotChatEventRsp robotChatEvent(RobotChat.RobotChatEventReq req);


    void async_robotChatEvent(@TarsCallback RobotChatServicePrxCallback callback, RobotChat.RobotChatEventReq req);

}
