/*
 * Exposes group-chat operations as HTTP POST endpoints that translate client protobuf messages to
 * and from the internal GroupChat service messages. Most handlers take the same path:
 * ProtoUtil.getMessage reads the request body into the client type and converts it to the internal
 * request, the proxy from getGroupChatServicePrx() handles it, and ProtoUtil.getMessage converts
 * the internal reply back to a client type for Result.of. personalSetting and groupSetting instead
 * switch on a numeric setting type and build internal requests by hand, as dismiss does. The only
 * shared state is the injected HttpServletRequest, which every handler and helper reads for the
 * body, user id and device id.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.client.ConversationCommonData;
import com.bm.common.servant.entity.client.GroupConversation;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.qq.tars.protocol.annotation.Servant;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level mapping puts every endpoint under groupChat, for example groupChat/detail and
 * groupChat/personalSetting; each handler returns raw bytes built by Result.
 */
@Api(tags = "群聊相关接口")
@Servant
@RestController
@RequestMapping("groupChat")
@Statistics
public class GroupChatController extends BaseController {


    /**
     * Only personalSetting, addressList and allRecall write to this logger; the other endpoints
     * log nothing here.
     */
    private static final Logger log = LoggerFactory.getLogger(GroupChatController.class);

    /**
     * Read by every handler and by every private helper, including the user and device id lookups
     * in getUserId and getDeviceId, so the helpers depend on being called while a request is being
     * served.
     */
    @Resource
    private HttpServletRequest request;


    @ApiOperation("群聊会话详情")
    @PostMapping("detail")
    public byte[] detail() {
        // The first builder is the client-facing type and the second the internal type; the value
        // returned has the internal type, so it can go straight to the service.
        GroupChat.GroupConversationDetailReq req = ProtoUtil.getMessage(request, ConversationCommonData.ConversationDetailReq.newBuilder(), GroupChat.GroupConversationDetailReq.newBuilder());
        GroupChat.GroupConversationDetailRsp rsp = getGroupChatServicePrx().getConversationDetail(req);
        ConversationCommonData.ConversationDetailRsp groupConversationDetailRsp = ProtoUtil.getMessage(rsp, ConversationCommonData.ConversationDetailRsp.newBuilder());
        // The status code is taken from the internal reply rsp, not from the converted client
        // message.
        return Result.of(rsp.getCode(), groupConversationDetailRsp);
    }

    @ApiOperation("修改群聊信息")
    @PostMapping("editDetail")
    public byte[] editDetail() {
        // Same parse, call, convert and wrap sequence as detail, using the GroupConversation
        // client types instead of ConversationCommonData.
        GroupChat.EditGroupConversationDetailReq req = ProtoUtil.getMessage(request, GroupConversation.EditDetailReq.newBuilder(), GroupChat.EditGroupConversationDetailReq.newBuilder());
        GroupChat.EditGroupConversationDetailRsp rsp = getGroupChatServicePrx().editGroupConversationDetail(req);
        GroupConversation.EditDetailRsp editGroupConversationDetailRsp = ProtoUtil.getMessage(rsp, GroupConversation.EditDetailRsp.newBuilder());
        return Result.of(rsp.getCode(), editGroupConversationDetailRsp);
    }


    @ApiOperation("添加群成员")
    @PostMapping("addMember")
    public byte[] addMember() {
        GroupChat.AddGroupConversationMemberReq req = ProtoUtil.getMessage(request, GroupConversation.AddMemberReq.newBuilder(), GroupChat.AddGroupConversationMemberReq.newBuilder());
        GroupChat.AddGroupConversationMemberRsp rsp = getGroupChatServicePrx().addGroupConversationMember(req);
        GroupConversation.AddMemberRsp addGroupConversationMemberRsp = ProtoUtil.getMessage(rsp, GroupConversation.AddMemberRsp.newBuilder());
        return Result.of(rsp.getCode(), addGroupConversationMemberRsp);
    }

    @ApiOperation("删除群成员")
    @PostMapping("delMember")
    public byte[] delMember() {
        GroupChat.DelGroupConversationMemberReq req = ProtoUtil.getMessage(request, GroupConversation.DeleteMemberReq.newBuilder(), GroupChat.DelGroupConversationMemberReq.newBuilder());
        GroupChat.DelGroupConversationMemberRsp rsp = getGroupChatServicePrx().delGroupConversationMember(req);
        GroupConversation.DeleteMemberRsp delGroupConversationMemberRsp = ProtoUtil.getMessage(rsp, GroupConversation.DeleteMemberRsp.newBuilder());
        return Result.of(rsp.getCode(), delGroupConversationMemberRsp);
    }


    @ApiOperation("退出群聊")
    @PostMapping("quit")
    public byte[] quit() {
        GroupChat.QuitGroupConversationReq req = ProtoUtil.getMessage(request, GroupConversation.QuitReq.newBuilder(), GroupChat.QuitGroupConversationReq.newBuilder());
        GroupChat.QuitGroupConversationRsp rsp = getGroupChatServicePrx().quitGroupConversation(req);
        GroupConversation.QuitRsp quitGroupConversationRsp = ProtoUtil.getMessage(rsp, GroupConversation.QuitRsp.newBuilder());
        return Result.of(rsp.getCode(), quitGroupConversationRsp);
    }

    @ApiOperation("个人群聊设置")
    @PostMapping("personalSetting")
    public byte[] personalSetting() {
        // Only the one-builder form is used here, so the message stays in its client type; the
        // switch below needs its settingType and string value before any internal request exists.
        GroupConversation.PersonalSettingReq personalSettingReq =
            ProtoUtil.getMessage(request, GroupConversation.PersonalSettingReq.newBuilder());

        // Logs the whole client setting request as JSON before dispatching, so rejected setting
        // types are logged too.
        log.info("个人群聊设置:{}", ProtoUtil.toJson(personalSettingReq));

        // getSettingTypeValue returns the raw enum number, so a number with no case here reaches
        // default instead of failing to parse. For example, type 3 with value "true" goes to
        // setTop, which sends isTop = true. Every supported case returns only the service's code,
        // with no response body.
        switch (personalSettingReq.getSettingTypeValue()) {
            //保存到通讯录
            case 1:
                GroupChat.SaveToAddressListRsp saveToAddressListRsp = saveToAddressList(personalSettingReq);
                return Result.of(saveToAddressListRsp.getCode());
            //消息免打扰
            case 2:
                GroupChat.SetNoDisturbRsp setNoDisturbRsp = setNoDisturb(personalSettingReq);
                return Result.of(setNoDisturbRsp.getCode());
            //置顶会话
            case 3:
                GroupChat.SetTopRsp setTopRsp = setTop(personalSettingReq);
                return Result.of(setTopRsp.getCode());
            //阅后即焚
            case 4:
                GroupChat.SetBurnAfterReadRsp setBurnAfterReadRsp = setBurnAfterRead(personalSettingReq);
                return Result.of(setBurnAfterReadRsp.getCode());
            //加密聊天
            case 5:
                GroupChat.SetEncryptedRsp setEncryptedRsp = setEncrypted(personalSettingReq);
                return Result.of(setEncryptedRsp.getCode());
            //匿名聊天
            case 6:
                GroupChat.SetAnonymousRsp setAnonymousRsp = setAnonymous(personalSettingReq);
                return Result.of(setAnonymousRsp.getCode());
            //群备注
            case 7:
                GroupChat.SetGroupRemarkRsp setGroupRemarkRsp = setGroupRemark(personalSettingReq);
                return Result.of(setGroupRemarkRsp.getCode());
            //我在群聊的昵称
            case 8:
                GroupChat.SetGroupNicknameRsp setGroupNicknameRsp = setGroupNickname(personalSettingReq);
                return Result.of(setGroupNicknameRsp.getCode());
            default:
                // Also reached for 0, which proto3 returns when the client leaves settingType
                // unset.
                return Result.fail("不支持该项设置");
        }

    }

    //我在群聊的昵称
    private GroupChat.SetGroupNicknameRsp setGroupNickname(
        GroupConversation.PersonalSettingReq personalSettingReq) {
        // The user and device ids come from the current HTTP request rather than from the client
        // body; the string value is passed through unparsed as the nickname.
        GroupChat.SetGroupNicknameReq req = GroupChat.SetGroupNicknameReq.newBuilder()
            .setId(getUserId(request))
            .setDeviceId(getDeviceId(request))
            .setConversationId(personalSettingReq.getConversationId())
            .setNickname(personalSettingReq.getValue())
            .build();
        return getGroupChatServicePrx().setGroupNickname(req);
    }

    //群备注
    private GroupChat.SetGroupRemarkRsp setGroupRemark(
        GroupConversation.PersonalSettingReq personalSettingReq) {
        // As with the nickname, the string value is sent as-is, here as the remark, so an empty
        // value is forwarded unchanged.
        GroupChat.SetGroupRemarkReq req = GroupChat.SetGroupRemarkReq.newBuilder()
            .setId(getUserId(request))
            .setDeviceId(getDeviceId(request))
            .setConversationId(personalSettingReq.getConversationId())
            .setRemark(personalSettingReq.getValue())
            .build();
        return getGroupChatServicePrx().setGroupRemark(req);
    }

    //匿名聊天
    private GroupChat.SetAnonymousRsp setAnonymous(GroupConversation.PersonalSettingReq personalSettingReq) {
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
        // including "1", "yes" or an empty string, yields false, so such a value switches the
        // setting off instead of being rejected.
        GroupChat.SetAnonymousReq req = GroupChat.SetAnonymousReq.newBuilder()
            .setId(getUserId(request))
            .setDeviceId(getDeviceId(request))
            .setConversationId(personalSettingReq.getConversationId())
            .setAnonymous(Boolean.parseBoolean(personalSettingReq.getValue()))
            .build();
        return getGroupChatServicePrx().setAnonymous(req);
    }

    //加密聊天
    private GroupChat.SetEncryptedRsp setEncrypted(GroupConversation.PersonalSettingReq personalSettingReq) {
        // Same boolean parsing as setAnonymous: only "true", ignoring case, enables encryption.
        GroupChat.SetEncryptedReq req = GroupChat.SetEncryptedReq.newBuilder()
            .setId(getUserId(request))
            .setDeviceId(getDeviceId(request))
            .setConversationId(personalSettingReq.getConversationId())
            .setEncrypted(Boolean.parseBoolean(personalSettingReq.getValue()))
            .build();
        return getGroupChatServicePrx().setEncrypted(req);
    }

    //保存到通讯录
    private GroupChat.SaveToAddressListRsp saveToAddressList(GroupConversation.PersonalSettingReq personalSettingReq) {
        // Same boolean parsing as setAnonymous; a value of "1" sends saveToAddressList = false.
        GroupChat.SaveToAddressListReq req = GroupChat.SaveToAddressListReq.newBuilder()
            .setId(getUserId(request))
            .setDeviceId(getDeviceId(request))
            .setConversationId(personalSettingReq.getConversationId())
            .setSaveToAddressList(Boolean.parseBoolean(personalSettingReq.getValue()))
            .build();
        return getGroupChatServicePrx().saveToAddressList(req);
    }

    //消息免打扰
    private GroupChat.SetNoDisturbRsp setNoDisturb(GroupConversation.PersonalSettingReq personalSettingReq) {
        // Same boolean parsing as setAnonymous: any value other than "true", ignoring case, turns
        // no-disturb off.
        GroupChat.SetNoDisturbReq req = GroupChat.SetNoDisturbReq.newBuilder()
            .setId(getUserId(request))
            .setDeviceId(getDeviceId(request))
            .setConversationId(personalSettingReq.getConversationId())
            .setNoDisturb(Boolean.parseBoolean(personalSettingReq.getValue()))
            .build();
        return getGroupChatServicePrx().setNoDisturb(req);
    }

    //置顶会话
    private GroupChat.SetTopRsp setTop(GroupConversation.PersonalSettingReq personalSettingReq) {
        // Same boolean parsing as setAnonymous, written to the isTop field.
        GroupChat.SetTopReq req = GroupChat.SetTopReq.newBuilder()
            .setId(getUserId(request))
            .setDeviceId(getDeviceId(request))
            .setConversationId(personalSettingReq.getConversationId())
            .setIsTop(Boolean.parseBoolean(personalSettingReq.getValue()))
            .build();
        return getGroupChatServicePrx().setTop(req);
    }

    //阅后即焚
    private GroupChat.SetBurnAfterReadRsp setBurnAfterRead(GroupConversation.PersonalSettingReq personalSettingReq) {
        // This is the only personal setting whose value is parsed as an integer. Integer.parseInt
        // throws NumberFormatException for an empty or non-numeric value such as "true", and
        // nothing here catches it, so the exception leaves personalSetting instead of becoming a
        // failure code.
        GroupChat.SetBurnAfterReadReq req = GroupChat.SetBurnAfterReadReq.newBuilder()
            .setId(getUserId(request))
            .setDeviceId(getDeviceId(request))
            .setConversationId(personalSettingReq.getConversationId())
            .setBurnAfterRead(Integer.parseInt(personalSettingReq.getValue()))
            .build();
        return getGroupChatServicePrx().setBurnAfterRead(req);
    }

    @ApiOperation("通讯录列表")
    @PostMapping("addressList")
    public byte[] addressList() {
        // Converts to the internal request before logging, so the logged JSON shows the internal
        // request.
        GroupChat.AddressListReq req = ProtoUtil.getMessage(request,
                GroupConversation.AddressListReq.newBuilder(),
                GroupChat.AddressListReq.newBuilder());

        log.info("获取通讯录列表:{}", ProtoUtil.toJson(req));

        // The reply is converted back to the client address-list type, while the code again comes
        // from the internal reply.
        GroupChat.AddressListRsp rsp = getGroupChatServicePrx().getAddressList(req);
        GroupConversation.AddressListRsp addressListRsp =
                ProtoUtil.getMessage(rsp, GroupConversation.AddressListRsp.newBuilder());
        return Result.of(rsp.getCode(), addressListRsp);
    }

    @ApiOperation("通过二维码（名片）加入群聊")
    @PostMapping("join")
    public byte[] join() {
        // Uses the standard parse, call, convert and wrap sequence; how the join is authorised is
        // left entirely to the service.
        GroupChat.JoinGroupConversationReq req = ProtoUtil.getMessage(request, GroupConversation.JoinGroupReq.newBuilder(), GroupChat.JoinGroupConversationReq.newBuilder());
        GroupChat.JoinGroupConversationRsp rsp = getGroupChatServicePrx().joinGroupConversation(req);
        GroupConversation.JoinGroupRsp joinGroupConversationRsp = ProtoUtil.getMessage(rsp, GroupConversation.JoinGroupRsp.newBuilder());
        return Result.of(rsp.getCode(), joinGroupConversationRsp);
    }

    @ApiOperation("全局撤回")
    @PostMapping("allRecall")
    public byte[] allRecall() {
        GroupChat.AllRecallReq req = ProtoUtil.getMessage(request,
                ConversationCommonData.AllRecallReq.newBuilder(),
                GroupChat.AllRecallReq.newBuilder());
        // The service is called before logging, so the log line below can show both the request
        // and its result.
        GroupChat.AllRecallRsp rsp = getGroupChatServicePrx().allRecall(req);
        ConversationCommonData.AllRecallRsp allRecallRsp =
                ProtoUtil.getMessage(rsp, ConversationCommonData.AllRecallRsp.newBuilder());

        // Logs the internal request and reply, not the converted client message.
        log.info("群聊全局撤回:{},结果:{}", ProtoUtil.toJson(req), ProtoUtil.toJson(rsp));

        return Result.of(rsp.getCode(), allRecallRsp);
    }

    @ApiOperation("群设置")
    @PostMapping("groupSetting")
    public byte[] groupSetting() {
        // As in personalSetting, the message is kept in its client type so its numeric
        // group-setting type and string value can be read.
        GroupConversation.GroupConversationSettingReq groupConversationSettingReq =
                ProtoUtil.getMessage(request,
                        GroupConversation.GroupConversationSettingReq.newBuilder());

        // Types 1 through 8 fall through to one shared call that carries the type number, so the
        // service decides which switch to change. Type 9 needs its own request type, and any other
        // number, including the unset value 0, fails.
        switch (groupConversationSettingReq.getGroupSettingValue()) {
            //通用的开关类群设置
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                GroupChat.GroupChatSettingRsp groupChatSettingRsp = groupChatSetting(groupConversationSettingReq);
                return Result.of(groupChatSettingRsp.getCode());
            //是否允许截屏
            case 9:
                GroupChat.SetCanScreenShotRsp setCanScreenShotRsp = setCanScreenShot(groupConversationSettingReq);
                return Result.of(setCanScreenShotRsp.getCode());

            default:
                return Result.fail("不支持该项设置");
        }
    }

    //是否允许截屏
    private GroupChat.SetCanScreenShotRsp setCanScreenShot(GroupConversation.GroupConversationSettingReq groupConversationSettingReq) {
        // The value is parsed with Boolean.parseBoolean, so only "true", ignoring case, allows
        // screenshots.
        GroupChat.SetCanScreenShotReq req = GroupChat.SetCanScreenShotReq.newBuilder()
            .setId(getUserId(request))
            .setDeviceId(getDeviceId(request))
            .setConversationId(groupConversationSettingReq.getConversationId())
            .setCanScreenShot(Boolean.parseBoolean(groupConversationSettingReq.getValue()))
            .build();
        return getGroupChatServicePrx().setCanScreenShotReq(req);
    }

    /**
     * Sends the group-setting number as groupChatSettingValue together with the parsed boolean.
     * For example, type 4 with value "false" becomes value = false and groupChatSettingValue = 4.
     */
    private GroupChat.GroupChatSettingRsp groupChatSetting(GroupConversation.GroupConversationSettingReq groupConversationSettingReq) {
        GroupChat.GroupChatSettingReq req = GroupChat.GroupChatSettingReq.newBuilder()
            .setId(getUserId(request))
            .setDeviceId(getDeviceId(request))
            .setConversationId(groupConversationSettingReq.getConversationId())
            .setValue(Boolean.parseBoolean(groupConversationSettingReq.getValue()))
            .setGroupChatSettingValue(groupConversationSettingReq.getGroupSettingValue())
            .build();
        return getGroupChatServicePrx().groupChatSetting(req);
    }

    @ApiOperation("解散群聊")
    @PostMapping("dismiss")
    public byte[] dismiss() {
        // Only conversationId is taken from the client body; the user and device ids come from the
        // current request.
        GroupConversation.DismissReq req = ProtoUtil.getMessage(request, GroupConversation.DismissReq.newBuilder());
        GroupChat.ClearGroupReq.Builder builder = GroupChat.ClearGroupReq.newBuilder();
        builder.setId(getUserId(request));
        builder.setDeviceId(getDeviceId(request));
        // On this endpoint isInner is always false.
        builder.setIsInner(false);
        builder.setConversationId(req.getConversationId());
        GroupChat.ClearGroupRsp clearGroupRsp = getGroupChatServicePrx().clearGroup(builder.build());
        // The clear-group reply is converted to the client dismiss type, and its code is used for
        // the result.
        GroupConversation.DismissRsp rsp = ProtoUtil.getMessage(clearGroupRsp, GroupConversation.DismissRsp.newBuilder());
        return Result.of(clearGroupRsp.getCode(), rsp);
    }

    @ApiOperation("管理员列表")
    @PostMapping("managerList")
    public byte[] managerList() {
        // The three manager endpoints and changeOwner all use the standard sequence, differing
        // only in message types and service method.
        GroupChat.GetGroupManagerListReq req = ProtoUtil.getMessage(request, GroupConversation.ManagerListReq.newBuilder(), GroupChat.GetGroupManagerListReq.newBuilder());
        GroupChat.GetGroupManagerListRsp getGroupManagerListRsp = getGroupChatServicePrx().getGroupManagerList(req);
        GroupConversation.ManagerListRsp rsp = ProtoUtil.getMessage(getGroupManagerListRsp, GroupConversation.ManagerListRsp.newBuilder());
        return Result.of(getGroupManagerListRsp.getCode(), rsp);
    }

    @ApiOperation("添加管理员")
    @PostMapping("addManager")
    public byte[] addManager() {
        GroupChat.AddGroupManagerReq req = ProtoUtil.getMessage(request, GroupConversation.AddManagerReq.newBuilder(), GroupChat.AddGroupManagerReq.newBuilder());
        GroupChat.AddGroupManagerRsp addGroupManagerRsp = getGroupChatServicePrx().addGroupManager(req);
        GroupConversation.AddManagerRsp rsp = ProtoUtil.getMessage(addGroupManagerRsp, GroupConversation.AddManagerRsp.newBuilder());
        return Result.of(addGroupManagerRsp.getCode(), rsp);
    }

    @ApiOperation("删除管理员")
    @PostMapping("delManager")
    public byte[] delManager() {
        GroupChat.DelGroupManagerReq req = ProtoUtil.getMessage(request, GroupConversation.DeleteManagerReq.newBuilder(), GroupChat.DelGroupManagerReq.newBuilder());
        GroupChat.DelGroupManagerRsp delGroupManagerRsp = getGroupChatServicePrx().delGroupManager(req);
        GroupConversation.DeleteManagerRsp rsp = ProtoUtil.getMessage(delGroupManagerRsp, GroupConversation.DeleteManagerRsp.newBuilder());
        return Result.of(delGroupManagerRsp.getCode(), rsp);
    }

    @ApiOperation("修改群主")
    @PostMapping("changeOwner")
    public byte[] changeOwner() {
        // Any check that the caller is the current owner is left to the service; the gateway only
        // converts and forwards.
        GroupChat.ChangeGroupOwnerReq req = ProtoUtil.getMessage(request, GroupConversation.ChangeGroupOwnerReq.newBuilder(), GroupChat.ChangeGroupOwnerReq.newBuilder());
        GroupChat.ChangeGroupOwnerRsp changeGroupOwnerRsp = getGroupChatServicePrx().changeGroupOwner(req);
        GroupConversation.ChangeGroupOwnerRsp rsp = ProtoUtil.getMessage(changeGroupOwnerRsp, GroupConversation.ChangeGroupOwnerRsp.newBuilder());
        return Result.of(changeGroupOwnerRsp.getCode(), rsp);
    }

    @ApiOperation("同意加入群聊")
    @PostMapping("agreeToJoinApply")
    public byte[] agreeToJoinApply() {
        // Converts the client approval request and forwards it; like the other handlers, the
        // result code comes from the internal reply.
        GroupChat.AgreeToJoinGroupReq req = ProtoUtil.getMessage(request, GroupConversation.AgreeJoinApplyReq.newBuilder(), GroupChat.AgreeToJoinGroupReq.newBuilder());
        GroupChat.AgreeToJoinGroupRsp rsp = getGroupChatServicePrx().agreeToJoinGroup(req);
        GroupConversation.AgreeJoinApplyRsp agreeToJoinGroupRsp = ProtoUtil.getMessage(rsp, GroupConversation.AgreeJoinApplyRsp.newBuilder());
        return Result.of(rsp.getCode(), agreeToJoinGroupRsp);
    }

    @ApiOperation("获取私聊成员信息")
    @PostMapping("getConversationMember")
    public byte[] getConversationMember() {
        // Uses the ConversationCommonData client types, like detail and allRecall, instead of the
        // GroupConversation ones.
        GroupChat.GetConversationMemberReq req = ProtoUtil.getMessage(request,
            ConversationCommonData.GetConversationMemberReq.newBuilder(),
            GroupChat.GetConversationMemberReq.newBuilder());

        GroupChat.GetConversationMemberRsp rsp = getGroupChatServicePrx().getConversationMember(req);
        ConversationCommonData.GetConversationMemberRsp memberRsp = ProtoUtil.getMessage(rsp,
            ConversationCommonData.GetConversationMemberRsp.newBuilder());

        // The code from the internal reply is wrapped with the converted member data, as in every
        // other pass-through endpoint.
        return Result.of(rsp.getCode(), memberRsp);
    }


}
