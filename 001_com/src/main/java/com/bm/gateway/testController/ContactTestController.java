/*
 * Exposes test endpoints under "test" that each build an IContact request protobuf from form
 * parameters, send it through one contact service proxy shared by all handlers, and reduce the
 * reply to a string. Most handlers return only the reply's code. testSearchContact returns the
 * found bmId, and contactList and getPhoneContact return JSON built with ProtoUtil.toJson. Each
 * handler is independent, so the endpoints can be called in any order.
 */
package com.bm.gateway.testController;

import com.bm.common.BaseController;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.IContact;
import com.bm.common.servant.entity.client.Contact;
import com.bm.common.servant.prx.ContactServicePrx;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.TarsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "联系人测试接口")
@RestController
@RequestMapping(produces = "application/x-protobuf;charset=UTF-8", value = "test")
public class ContactTestController extends BaseController {

    @Autowired
    HttpServletRequest httpServletRequest;

    /**
     * The proxy is obtained once, when the controller instance is built, and every handler reuses
     * it, so all calls go to the servant named ServantNames.CONTACT_SERVICE.
     */
    private ContactServicePrx contactServicePrx = TarsUtil.getPrx(
            ContactServicePrx.class,
            ServantNames.CONTACT_SERVICE);

    @ApiOperation("搜索联系人")
    @PostMapping("testSearchContact")
    public String testSearchContact(String keyword) {
        IContact.SearchContactReq.Builder builder = IContact.SearchContactReq.newBuilder();
        builder.setKeyword(keyword);
        // The id is fixed at 3 whatever the caller sends, so only the keyword varies between
        // calls.
        builder.setId(3L);
        IContact.SearchContactRsp rsp = contactServicePrx.searchContact(builder.build());
        // Only the bmId field of the reply is returned, and every other field of the search result
        // is dropped.
        return rsp.getBmId();
    }
    @ApiOperation("申请添加")
    @PostMapping("contactApply")
    public String contactApply(long id, String identifier) {
        IContact.ContactApplyReq.Builder builder = IContact.ContactApplyReq.newBuilder();
        builder.setId(id);
        builder.setIdentifier(identifier);
        IContact.ContactApplyRsp rsp = contactServicePrx.contactApply(builder.build());
        // The reply is reduced to the string form of its code, so the caller sees success or
        // failure but no other data.
        return rsp.getCode().toString();
    }
    @ApiOperation("同意、拒绝添加")
    @PostMapping("contactApplyOperate")
    public String contactApplyOperate(long id, int deviceId, String identifier) {
        IContact.ContactApplyOperateReq.Builder builder = IContact.ContactApplyOperateReq.newBuilder();
        builder.setId(id);
        builder.setIdentifier(identifier);
        builder.setDeviceId(deviceId);
        // The operation type is always AGREE, so this endpoint can only accept an application and
        // never sends a rejection.
        builder.setType(IContact.ContactApplyOperateType.AGREE);
        IContact.ContactApplyOperateRsp rsp = contactServicePrx.contactApplyOperate(builder.build());
        return rsp.getCode().toString();
    }
    @ApiOperation("联系人申请列表")
    @PostMapping("contactApplyList")
    public String contactApplyList(long id, long lastUpdateTimestamp) {
        IContact.ContactApplyListReq.Builder builder = IContact.ContactApplyListReq.newBuilder();
        builder.setId(id);
        builder.setLastUpdateTimestamp(lastUpdateTimestamp);
        IContact.ContactApplyListRsp rsp = contactServicePrx.contactApplyList(builder.build());
        // Only the code is returned here, so the applications in the reply are not shown to the
        // caller.
        return rsp.getCode().toString();
    }
    @ApiOperation("联系人列表")
    @PostMapping("contactList")
    public String contactList(long id, long lastUpdateTimestamp) {
        IContact.ContactListReq.Builder builder = IContact.ContactListReq.newBuilder();
        builder.setId(id);
        builder.setLastUpdateTimestamp(lastUpdateTimestamp);
        IContact.ContactListRsp rsp = contactServicePrx.contactList(builder.build());
        // Unlike the other handlers, the whole reply is serialised to JSON, so the contact entries
        // and their fields are visible.
        return ProtoUtil.toJson(rsp);
    }
    @ApiOperation("删除联系人")
    @PostMapping("contactDelete")
    public String contactDelete(long id, int deviceId, String identifier) {
        IContact.ContactDeleteReq.Builder builder = IContact.ContactDeleteReq.newBuilder();
        builder.setIdentifier(identifier);
        builder.setId(id);
        builder.setDeviceId(deviceId);
        IContact.ContactDeleteRsp rsp = contactServicePrx.contactDelete(builder.build());
        return rsp.getCode().toString();
    }
    @ApiOperation("用户信息更新")
    @PostMapping("contactInfoUpdate")
    public String contactInfoUpdate(long id) {
        IContact.ContactInfoUpdateReq.Builder builder = IContact.ContactInfoUpdateReq.newBuilder();
        builder.setId(id);
        IContact.ContactInfoUpdateRsp rsp = contactServicePrx.contactInfoUpdate(builder.build());
        return rsp.getCode().toString();
    }
    @ApiOperation("本地通讯录")
    @PostMapping("getPhoneContact")
    public String getPhoneContact(long userId, int deviceId, String[] phones){
        IContact.PhoneContactReq.Builder builder = IContact.PhoneContactReq.newBuilder();
        builder.setId(userId);
        builder.setDeviceId(deviceId);
        // When no phones parameter is sent, Spring binds the array as null, and Arrays.asList
        // would then throw. Using an empty array instead sends a request with zero phones.
        if (phones == null) {
            phones = new String[0];
        }
        // The copy keeps the phones in the order they were sent, and each one becomes one entry of
        // the repeated phone field.
        List<String> phoneList = new LinkedList<>();
        phoneList.addAll(Arrays.asList(phones));
        builder.addAllPhone(phoneList);
        IContact.PhoneContactRsp phoneContactRsp = contactServicePrx.getPhoneContact(builder.build());
        // The internal reply is rebuilt as the client-side Contact.PhoneContactRsp. Only its
        // contact list is carried over, so any other reply fields are left out.
        Contact.PhoneContactRsp.Builder rsp = Contact.PhoneContactRsp.newBuilder();
        phoneContactRsp.getContactList().forEach(phoneContact -> {
            // ProtoUtil.getMessage turns each internal contact into the type of the builder passed
            // in. The cast relies on that builder being Contact.PhoneContact's.
            rsp.addContact((Contact.PhoneContact) ProtoUtil.getMessage(phoneContact, Contact.PhoneContact.newBuilder()));
        });
        return ProtoUtil.toJson(rsp.build());
    }
}
