/*
 * Handlers for the async_ calls of RobotChatServicePrx, one per operation, each taking the
 * response type the blocking call returns. Five of them take ICommon.Rsp, so code shared among
 * those five sees no fields specific to the operation.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.RobotChat;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class RobotChatServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_list(RobotChat.ListRsp rsp);

    public abstract void callback_create(RobotChat.CreateRsp rsp);

    public abstract void callback_userOnline(ICommon.Rsp rsp);

    public abstract void callback_sendMessage(RobotChat.SendMessageRsp rsp);

    public abstract void callback_userDeviceChange(ICommon.Rsp rsp);

    public abstract void callback_addMember(ICommon.Rsp rsp);

    public abstract void callback_removeMember(ICommon.Rsp rsp);

    public abstract void callback_getMemberList(RobotChat.GetMemberListRsp rsp);

    public abstract void callback_personalSetting(ICommon.Rsp rsp);

    public abstract void callback_robotChatEvent(RobotChat.RobotChatEventRsp rsp);
}
