/*
 * Declares the client proxy for a remote contact service with 20 operations. Each is a blocking
 * call that returns an IContact response, plus an async_ twin that returns at once and delivers
 * the reply to a ContactServicePrxCallback. Messages are IContact request and response types,
 * encoded by the codec named in @ServantCodec. The remote operation name is the method name with
 * any async_ prefix removed, so both forms of a pair reach the same server method.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.IContact;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface ContactServicePrx {

    IContact.ContactApplyRsp contactApply(IContact.ContactApplyReq req);

    void async_contactApply(@TarsCallback ContactServicePrxCallback cb, IContact.ContactApplyReq req);

    /**
     * A separate operation from contactApply, with its own ContactApplyOperateReq. The proxy holds
     * no state between calls, so anything linking the two must travel in the request messages.
     */
    IContact.ContactApplyOperateRsp contactApplyOperate(IContact.ContactApplyOperateReq req);

    void async_contactApplyOperate(@TarsCallback ContactServicePrxCallback cb, IContact.ContactApplyOperateReq req);

    IContact.ContactApplyListRsp contactApplyList(IContact.ContactApplyListReq req);

    void async_contactApplyList(@TarsCallback ContactServicePrxCallback cb, IContact.ContactApplyListReq req);

    IContact.ContactListRsp contactList(IContact.ContactListReq req);

    void async_contactList(@TarsCallback ContactServicePrxCallback cb, IContact.ContactListReq req);

    IContact.ContactDeleteRsp contactDelete(IContact.ContactDeleteReq req);

    void async_contactDelete(@TarsCallback ContactServicePrxCallback cb, IContact.ContactDeleteReq req);

    IContact.SearchContactRsp searchContact(IContact.SearchContactReq req);

    void async_searchContact(@TarsCallback ContactServicePrxCallback cb, IContact.SearchContactReq req);

    IContact.ContactInfoUpdateRsp contactInfoUpdate(IContact.ContactInfoUpdateReq req);

    void async_contactInfoUpdate(@TarsCallback ContactServicePrxCallback cb, IContact.ContactInfoUpdateReq req);

    IContact.GetDetailRsp getDetail(IContact.GetDetailReq req);

    void async_getDetail(@TarsCallback ContactServicePrxCallback cb, IContact.GetDetailReq req);

    IContact.SetRemarkRsp setRemark(IContact.SetRemarkReq req);

    void async_setRemark(@TarsCallback ContactServicePrxCallback cb, IContact.SetRemarkReq req);

    IContact.AddGroupRsp addGroup(IContact.AddGroupReq req);

    void async_addGroup(@TarsCallback ContactServicePrxCallback cb, IContact.AddGroupReq req);

    IContact.DeleteGroupRsp deleteGroup(IContact.DeleteGroupReq req);

    void async_deleteGroup(@TarsCallback ContactServicePrxCallback cb, IContact.DeleteGroupReq req);

    IContact.AddToBlackListRsp addToBlackList(IContact.AddToBlackListReq req);

    void async_addToBlackList(@TarsCallback ContactServicePrxCallback cb, IContact.AddToBlackListReq req);

    /**
     * Unlike addToBlackList, this uses IContact.BlacklistReq and BlacklistRsp, spelled with a
     * lower-case l, so look these types up by that spelling.
     */
    IContact.BlacklistRsp getBlackList(IContact.BlacklistReq req);

    void async_getBlackList(@TarsCallback ContactServicePrxCallback cb, IContact.BlacklistReq req);

    /**
     * Like getBlackList, the message types drop the get prefix: PhoneContactReq and
     * PhoneContactRsp.
     */
    IContact.PhoneContactRsp getPhoneContact(IContact.PhoneContactReq req);

    void async_getPhoneContact(@TarsCallback ContactServicePrxCallback cb, IContact.PhoneContactReq req);

    IContact.CreateOrganizationContactRsp createOrganizationContact(IContact.CreateOrganizationContactReq req);

    void async_createOrganizationContact(@TarsCallback ContactServicePrxCallback cb, IContact.CreateOrganizationContactReq req);

    /**
     * With the blocking form the caller has the CanSendMessageRsp in hand before continuing; with
     * async_canSendMessage it only arrives later, in callback_canSendMessage.
     */
    IContact.CanSendMessageRsp canSendMessage(IContact.CanSendMessageReq req);

    void async_canSendMessage(@TarsCallback ContactServicePrxCallback cb, IContact.CanSendMessageReq req);

    IContact.GetHiddenPhoneRsp getHiddenPhone(IContact.GetHiddenPhoneReq req);

    void async_getHiddenPhone(@TarsCallback ContactServicePrxCallback cb, IContact.GetHiddenPhoneReq req);

    /**
     * One request carries the id list and one response comes back for it, so a single round trip
     * covers every id the request holds.
     */
    IContact.GetContactInfoByUserIdListRsp getContactInfoByUserIdList(IContact.GetContactInfoByUserIdListReq req);

    void async_getContactInfoByUserIdList(@TarsCallback ContactServicePrxCallback cb, IContact.GetContactInfoByUserIdListReq req);

    IContact.GetContactIdListRsp getContactIdList(IContact.GetContactIdListReq req);

    void async_getContactIdList(@TarsCallback ContactServicePrxCallback cb, IContact.GetContactIdListReq req);

    IContact.GetContactStatusRsp getContactStatus(IContact.GetContactStatusReq req);

    /**
     * Last of the 20 operations. Adding one here also needs a matching callback_ method in
     * ContactServicePrxCallback.
     */
    void async_getContactStatus(@TarsCallback ContactServicePrxCallback cb, IContact.GetContactStatusReq req);
}
