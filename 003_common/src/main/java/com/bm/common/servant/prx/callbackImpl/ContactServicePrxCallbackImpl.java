/*
 * Empty implementation of the contact service proxy callback. Each handler accepts its response
 * object and does nothing with it. The handlers cover contact applications, contact lists, search,
 * remarks, groups, the blacklist, phone contacts and lookups by user id. Errors and expirations
 * reported through callback_exception and callback_expired are also dropped, so a subclass handles
 * only the replies it overrides and the rest stay silent.
 */
package com.bm.common.servant.prx.callbackImpl;

import com.bm.common.servant.entity.IContact;
import com.bm.common.servant.prx.ContactServicePrxCallback;

/**
 * The class is not abstract, so it can be created directly wherever a contact proxy call needs a
 * callback whose result goes unused.
 */
public class ContactServicePrxCallbackImpl extends ContactServicePrxCallback {
    @Override
    public void callback_contactApply(IContact.ContactApplyRsp ret) {

    }

    @Override
    public void callback_contactApplyOperate(IContact.ContactApplyOperateRsp ret) {

    }

    @Override
    public void callback_contactApplyList(IContact.ContactApplyListRsp ret) {

    }

    @Override
    public void callback_contactList(IContact.ContactListRsp ret) {

    }

    @Override
    public void callback_contactDelete(IContact.ContactDeleteRsp ret) {

    }

    @Override
    public void callback_searchContact(IContact.SearchContactRsp ret) {

    }

    @Override
    public void callback_contactInfoUpdate(IContact.ContactInfoUpdateRsp ret) {

    }

    @Override
    public void callback_getDetail(IContact.GetDetailRsp ret) {

    }

    @Override
    public void callback_setRemark(IContact.SetRemarkRsp ret) {

    }

    @Override
    public void callback_addGroup(IContact.AddGroupRsp ret) {

    }

    @Override
    public void callback_deleteGroup(IContact.DeleteGroupRsp ret) {

    }

    @Override
    public void callback_addToBlackList(IContact.AddToBlackListRsp ret) {

    }

    @Override
    public void callback_getBlackList(IContact.BlacklistRsp ret) {

    }

    @Override
    public void callback_getPhoneContact(IContact.PhoneContactRsp ret) {

    }

    @Override
    public void callback_createOrganizationContact(IContact.CreateOrganizationContactRsp ret) {

    }

    @Override
    public void callback_canSendMessage(IContact.CanSendMessageRsp ret) {

    }

    @Override
    public void callback_getHiddenPhone(IContact.GetHiddenPhoneRsp ret) {

    }

    @Override
    public void callback_getContactInfoByUserIdList(IContact.GetContactInfoByUserIdListRsp ret) {

    }

    @Override
    public void callback_getContactIdList(IContact.GetContactIdListRsp ret) {

    }

    @Override
    public void callback_getContactStatus(IContact.GetContactStatusRsp ret) {

    }

    /**
     * The Throwable is swallowed here with no logging, so a failed contact call leaves no trace
     * unless a subclass overrides this.
     */
    public void callback_exception(Throwable e) {

    }

    /**
     * An expired call is dropped without notice. The notify callback in this package differs: it
     * turns expiry into an exception.
     */
    public void callback_expired() {

    }
}
