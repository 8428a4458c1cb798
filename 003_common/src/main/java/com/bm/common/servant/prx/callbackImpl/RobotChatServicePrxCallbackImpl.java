/*
 * Empty handlers for the robot chat service proxy callback. They cover listing and creating chats,
 * presence and device changes, messages, adding, removing and listing members, personal settings
 * and chat events. Every method, including the error and expiry hooks, discards what it receives.
 */
package com.bm.common.servant.prx.callbackImpl;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.RobotChat;
import com.bm.common.servant.prx.RobotChatServicePrxCallback;

public class RobotChatServicePrxCallbackImpl extends RobotChatServicePrxCallback {
    @Override
    public void callback_list(RobotChat.ListRsp ret) {

    }

    @Override
    public void callback_create(RobotChat.CreateRsp ret) {

    }

    @Override
    public void callback_userOnline(ICommon.Rsp ret) {

    }

    @Override
    public void callback_sendMessage(RobotChat.SendMessageRsp ret) {

    }

    /**
     * Device, membership and setting changes reply with the shared ICommon.Rsp; the other replies
     * use RobotChat types.
     */
    @Override
    public void callback_userDeviceChange(ICommon.Rsp ret) {

    }

    @Override
    public void callback_addMember(ICommon.Rsp ret) {

    }

    @Override
    public void callback_removeMember(ICommon.Rsp ret) {

    }

    @Override
    public void callback_getMemberList(RobotChat.GetMemberListRsp ret) {

    }

    @Override
    public void callback_personalSetting(ICommon.Rsp ret) {

    }

    @Override
    public void callback_robotChatEvent(RobotChat.RobotChatEventRsp ret) {

    }

    public void callback_exception(Throwable e) {

    }

    public void callback_expired() {

    }
}
