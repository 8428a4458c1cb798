/*
 * Receives replies to ContactServicePrx async_ calls through 20 abstract methods, each named
 * callback_ plus an operation name and taking that operation's IContact response. An async_ call
 * on the proxy invokes only its own callback_ method on the object passed as cb, so one subclass
 * can serve several operations.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.IContact;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class ContactServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_contactApply(IContact.ContactApplyRsp rsp);

    public abstract void callback_contactApplyOperate(IContact.ContactApplyOperateRsp rsp);

    public abstract void callback_contactApplyList(IContact.ContactApplyListRsp rsp);

    public abstract void callback_contactList(IContact.ContactListRsp rsp);

    public abstract void callback_contactDelete(IContact.ContactDeleteRsp rsp);

    public abstract void callback_searchContact(IContact.SearchContactRsp rsp);

    public abstract void callback_contactInfoUpdate(IContact.ContactInfoUpdateRsp rsp);

    public abstract void callback_getDetail(IContact.GetDetailRsp rsp);

    public abstract void callback_setRemark(IContact.SetRemarkRsp rsp);

    public abstract void callback_addGroup(IContact.AddGroupRsp rsp);

    public abstract void callback_deleteGroup(IContact.DeleteGroupRsp rsp);

    public abstract void callback_addToBlackList(IContact.AddToBlackListRsp rsp);

    /**
     * Takes IContact.BlacklistRsp, matching the response of getBlackList rather than
     * addToBlackList's AddToBlackListRsp.
     */
    public abstract void callback_getBlackList(IContact.BlacklistRsp rsp);

    public abstract void callback_getPhoneContact(IContact.PhoneContactRsp rsp);

    public abstract void callback_createOrganizationContact(IContact.CreateOrganizationContactRsp rsp);

    public abstract void callback_canSendMessage(IContact.CanSendMessageRsp rsp);

    public abstract void callback_getHiddenPhone(IContact.GetHiddenPhoneRsp rsp);

    public abstract void callback_getContactInfoByUserIdList(IContact.GetContactInfoByUserIdListRsp rsp);

    public abstract void callback_getContactIdList(IContact.GetContactIdListRsp rsp);

    /**
     * Every method here is abstract, so a concrete subclass must implement all 20, even if it only
     * ever receives this one.
     */
    public abstract void callback_getContactStatus(IContact.GetContactStatusRsp rsp);
}
