/*
 * Exposes contact features as POST endpoints under /contact and relays each call to the contact
 * service proxy that BaseController provides. Most handlers follow one path. ProtoUtil turns the
 * injected request into an IContact request message, and the proxy call returns an IContact
 * response. ProtoUtil then maps that response into the matching Contact message, and Result.of
 * packs it with the service response's code. Three handlers differ: setRemark screens the remark
 * text before any service call, blackList builds its request only from the caller's user id, and
 * getPhoneContact maps its list entries one at a time.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IContact;
import com.bm.common.servant.entity.client.Contact;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.bm.gateway.service.ForbiddenWordService;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.spring.annotation.TarsHttpService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Registered both as a Spring REST controller and, through the Tars annotations, as the HTTP
 * servant named Contact. The class-level mapping puts /contact in front of every handler path
 * below.
 */
@Slf4j
@Api(tags = "联系人模块的API接口")
@Servant
@Statistics
@RestController
@TarsHttpService("Contact")
@RequestMapping("/contact")
public class ContactController extends BaseController {
    /**
     * Spring injects a proxy that resolves to the current thread's request, so this singleton
     * controller reads the body of whichever call it is serving.
     */
    @Resource
    private HttpServletRequest request;
    /**
     * Used only by setRemark, to screen remark text before it reaches the contact service.
     */
    @Resource
    private ForbiddenWordService forbiddenWordService;

    @ApiOperation("搜索联系人")
    @PostMapping("search")
    public byte[] searchContact() {
        // Two builders are passed, the Contact one and the IContact one. The returned message has
        // the IContact type, so it can go straight to the proxy.
        IContact.SearchContactReq req = ProtoUtil.getMessage(request, Contact.SearchContactReq.newBuilder(), IContact.SearchContactReq.newBuilder());
        IContact.SearchContactRsp rsp = getContactServicePrx().searchContact(req);
        Contact.SearchContactRsp searchContactRsp = ProtoUtil.getMessage(rsp, Contact.SearchContactRsp.newBuilder());

        // The status code comes from the service response rather than the mapped message, so the
        // client sees whatever code the contact service set.
        return Result.of(rsp.getCode(), searchContactRsp);
    }

    @ApiOperation("申请添加")
    @PostMapping("apply")
    public byte[] apply() {
        IContact.ContactApplyReq req = ProtoUtil.getMessage(request, Contact.ContactApplyReq.newBuilder(), IContact.ContactApplyReq.newBuilder());
        IContact.ContactApplyRsp rsp = getContactServicePrx().contactApply(req);
        Contact.ContactApplyRsp applyRsp = ProtoUtil.getMessage(rsp, Contact.ContactApplyRsp.newBuilder());

        return Result.of(rsp.getCode(), applyRsp);
    }

    @ApiOperation("同意、拒绝添加")
    @PostMapping("contactApplyOperate")
    public byte[] contactApplyOperate() {
        IContact.ContactApplyOperateReq req = ProtoUtil.getMessage(request, Contact.ContactApplyOperateReq.newBuilder(), IContact.ContactApplyOperateReq.newBuilder());
        IContact.ContactApplyOperateRsp rsp = getContactServicePrx().contactApplyOperate(req);
        Contact.ContactApplyOperateRsp applyOperateRsp = ProtoUtil.getMessage(rsp, Contact.ContactApplyOperateRsp.newBuilder());

        return Result.of(rsp.getCode(), applyOperateRsp);
    }

    @ApiOperation("联系人申请列表")
    @PostMapping("contactApplyList")
    public byte[] contactApplyList() {
        IContact.ContactApplyListReq req = ProtoUtil.getMessage(request, Contact.ContactApplyListReq.newBuilder(), IContact.ContactApplyListReq.newBuilder());
        IContact.ContactApplyListRsp rsp = getContactServicePrx().contactApplyList(req);
        Contact.ContactApplyListRsp applyListRsp = ProtoUtil.getMessage(rsp, Contact.ContactApplyListRsp.newBuilder());

        return Result.of(rsp.getCode(), applyListRsp);
    }

    @ApiOperation("联系人列表")
    @PostMapping("contactList")
    public byte[] contactList() {
        IContact.ContactListReq req = ProtoUtil.getMessage(request, Contact.ContactListReq.newBuilder(), IContact.ContactListReq.newBuilder());
        IContact.ContactListRsp rsp = getContactServicePrx().contactList(req);
        // Logs both the service response and the mapped Contact response at info level, so the two
        // can be compared when a field does not survive the mapping.
        log.info("Rsp1: {}", ProtoUtil.toJson(rsp));
        Contact.ContactListRsp contactListRsp = ProtoUtil.getMessage(rsp, Contact.ContactListRsp.newBuilder());
        log.info("Rsp2: {}", ProtoUtil.toJson(contactListRsp));

        return Result.of(rsp.getCode(), contactListRsp);
    }

    @ApiOperation("删除联系人")
    @PostMapping("delete")
    public byte[] delete() {
        IContact.ContactDeleteReq req = ProtoUtil.getMessage(request, Contact.ContactDeleteReq.newBuilder(), IContact.ContactDeleteReq.newBuilder());
        IContact.ContactDeleteRsp rsp = getContactServicePrx().contactDelete(req);
        Contact.ContactDeleteRsp contactDeleteRsp = ProtoUtil.getMessage(rsp, Contact.ContactDeleteRsp.newBuilder());

        return Result.of(rsp.getCode(), contactDeleteRsp);
    }

    @ApiOperation("获取联系人详情")
    @PostMapping("getDetail")
    public byte[] getDetail() {
        IContact.GetDetailReq req = ProtoUtil.getMessage(request, Contact.GetDetailReq.newBuilder(), IContact.GetDetailReq.newBuilder());
        IContact.GetDetailRsp rsp = getContactServicePrx().getDetail(req);
        Contact.GetDetailRsp getDetailRsp = ProtoUtil.getMessage(rsp, Contact.GetDetailRsp.newBuilder());

        return Result.of(rsp.getCode(), getDetailRsp);
    }

    @ApiOperation("设置联系人备注")
    @PostMapping("setRemark")
    public byte[] setRemark() {
        IContact.SetRemarkReq req = ProtoUtil.getMessage(request, Contact.SetRemarkReq.newBuilder(), IContact.SetRemarkReq.newBuilder());
		
		// This check runs before the proxy call. A remark containing a forbidden word returns
		// HAS_FORBIDDEN_WORD with no payload, and the contact service is never called.
		if (forbiddenWordService.hasForbiddenWord(req.getRemark())) {
			return Result.of(ICommon.Code.HAS_FORBIDDEN_WORD);
		}
		
        IContact.SetRemarkRsp rsp = getContactServicePrx().setRemark(req);
        Contact.SetRemarkRsp setRemarkRsp = ProtoUtil.getMessage(rsp, Contact.SetRemarkRsp.newBuilder());

        return Result.of(rsp.getCode(), setRemarkRsp);
    }

    @ApiOperation("添加联系人分组")
    @PostMapping("addGroup")
    public byte[] addGroup() {
        IContact.AddGroupReq req = ProtoUtil.getMessage(request, Contact.AddGroupReq.newBuilder(), IContact.AddGroupReq.newBuilder());
        IContact.AddGroupRsp rsp = getContactServicePrx().addGroup(req);
        Contact.AddGroupRsp addGroupRsp = ProtoUtil.getMessage(rsp, Contact.AddGroupRsp.newBuilder());

        return Result.of(rsp.getCode(), addGroupRsp);
    }

    @ApiOperation("删除联系人分组")
    @PostMapping("deleteGroup")
    public byte[] deleteGroup() {
        IContact.DeleteGroupReq req = ProtoUtil.getMessage(request, Contact.DeleteGroupReq.newBuilder(), IContact.DeleteGroupReq.newBuilder());
        IContact.DeleteGroupRsp rsp = getContactServicePrx().deleteGroup(req);
        Contact.DeleteGroupRsp deleteGroupRsp = ProtoUtil.getMessage(rsp, Contact.DeleteGroupRsp.newBuilder());

        return Result.of(rsp.getCode(), deleteGroupRsp);
    }

    @ApiOperation("加入(移除)黑名单")
    @PostMapping("addToBlackList")
    public byte[] addToBlackList() {
        IContact.AddToBlackListReq req = ProtoUtil.getMessage(request, Contact.AddToBlackListReq.newBuilder(), IContact.AddToBlackListReq.newBuilder());
        IContact.AddToBlackListRsp rsp = getContactServicePrx().addToBlackList(req);
        Contact.AddToBlackListRsp addRsp = ProtoUtil.getMessage(rsp, Contact.AddToBlackListRsp.newBuilder());

        return Result.of(rsp.getCode(), addRsp);
    }

    @ApiOperation("黑名单列表")
    @PostMapping("blacklist")
    public byte[] blackList() {

        // The POST body is not read here. The only input is the user id that BaseController
        // derives from the request, so the list is always that of the calling user.
        long userId = this.getUserId(request);

        log.info("Blacklist UserId:{}", userId);
        // Only the id field is set on the request; nothing else from the client reaches the
        // service.
        IContact.BlacklistReq build = IContact.BlacklistReq.newBuilder().setId(userId).build();

        IContact.BlacklistRsp rsp = getContactServicePrx().getBlackList(build);

        // Both log statements check for null first, so a missing response is simply not logged
        // rather than passed to toJson.
        if (Objects.nonNull(rsp))
            log.info("blacklist rsp:{}", ProtoUtil.toJson(rsp));

        Contact.BlacklistRsp blacklistRsp = ProtoUtil.getMessage(rsp, Contact.BlacklistRsp.newBuilder());
        if (Objects.nonNull(blacklistRsp))
            log.info("blacklistRsp rsp:{}", ProtoUtil.toJson(blacklistRsp));

        log.info("Rsp.getCode:{}", rsp.getCodeValue());

        return Result.of(rsp.getCode(), blacklistRsp);
    }

    @ApiOperation("本地通讯录")
    @PostMapping("getPhoneContact")
    public byte[] getPhoneContact() {
        IContact.PhoneContactReq req = ProtoUtil.getMessage(request, Contact.PhoneContactReq.newBuilder(), IContact.PhoneContactReq.newBuilder());

        IContact.PhoneContactRsp phoneContactRsp = getContactServicePrx().getPhoneContact(req);

        // The response is assembled by hand rather than mapped in one call. Each PhoneContact
        // entry from the service is converted on its own and appended to this builder. Only the
        // contact list and the code are carried over, so any other top-level field of the service
        // response does not reach the client.
        Contact.PhoneContactRsp.Builder rsp = Contact.PhoneContactRsp.newBuilder();
        phoneContactRsp.getContactList().forEach(
                (phoneContact) -> rsp.addContact((Contact.PhoneContact) ProtoUtil.getMessage(phoneContact, Contact.PhoneContact.newBuilder()))
        );
        // The code is taken from the service response, while the payload is the newly built
        // message.
        return Result.of(phoneContactRsp.getCode(), rsp.build());
    }
}
