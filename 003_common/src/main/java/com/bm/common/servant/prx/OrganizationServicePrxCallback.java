/*
 * Declares the receiving side of asynchronous calls to the organization service. A caller
 * subclasses this abstract class, implements one handler per operation, and passes the instance to
 * the matching async proxy call. The Tars runtime then delivers the decoded response to the
 * handler named callback_ plus the operation name. Every handler returns void and receives exactly
 * one response object, so any result has to be stored or forwarded from inside the handler. All
 * methods are abstract, so a subclass must implement every one of them even if it only ever issues
 * a single kind of call.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.Organization;
import com.bm.common.servant.entity.client.Common;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

/**
 * Extends TarsAbstractCallback, so a subclass also has to supply whatever that base class leaves
 * abstract. The handlers declared here take only a response value and carry no exception or
 * timeout argument.
 */
public abstract class OrganizationServicePrxCallback extends TarsAbstractCallback {
    /**
     * Whatever a handler writes becomes available only after the response has arrived, so code
     * that issued the async call must wait or be notified before reading it.
     */
    public abstract void callback_getUserAllOrganization(Organization.GetAllRsp rsp);

    public abstract void callback_getAllContact(Organization.GetAllContactRsp rsp);

    /**
     * The other handlers here take a type nested in Organization, but this one takes Common.Rsp
     * from the entity.client package. That is a different class from the ICommon.Rsp used by the
     * other service callbacks in this package.
     */
    public abstract void callback_setCurrent(Common.Rsp rsp);

    public abstract void callback_getDetail(Organization.GetOrganizationDetailRsp rsp);

    public abstract void callback_getInfo(Organization.GetOrganizationInfoRsp rsp);

    public abstract void callback_create(Organization.CreateOrganizationRsp rsp);

    public abstract void callback_delete(Organization.DeleteOrganizationRsp rsp);

    public abstract void callback_quit(Organization.QuitOrganizationRsp rsp);

    public abstract void callback_setManager(Organization.SetOrganizationManagerRsp rsp);

    public abstract void callback_addUserToOrganization(Organization.AddUserToOrganizationRsp rsp);

    public abstract void callback_addContactToOrganization(Organization.AddContactToOrganizationRsp rsp);

    public abstract void callback_deleteContactFromOrganization(Organization.DeleteContactFromOrganizationRsp rsp);

    public abstract void callback_updateRecentContact(Organization.UpdateRecentContactRsp rsp);

    public abstract void callback_getRecentContact(Organization.GetRecentContactRsp rsp);

    public abstract void callback_userApplyToOrganization(Organization.UserApplyToOrganizationRsp rsp);

    public abstract void callback_getOrganizationAllApply(Organization.GetOrganizationAllApplyRsp rsp);

    public abstract void callback_operaOrganizationApply(Organization.OperaOrganizationApplyRsp rsp);

    public abstract void callback_updateCompanySubOrganization(Organization.UpdateCompanySubOrganizationRsp rsp);

    public abstract void callback_updateSubOrganizationManager(Organization.UpdateSubOrganizationManagerRsp rsp);

    public abstract void callback_moveOrCopyUser(Organization.MoveOrCopyUserRsp rsp);

    /**
     * The method name ends in Req, but its parameter is UsersInOrganizationRsp. The handler is
     * tied to its call through the name, so this exact spelling has to stay as it is.
     */
    public abstract void callback_usersInOrganizationReq(Organization.UsersInOrganizationRsp rsp);

    public abstract void callback_searchColleague(Organization.SearchColleagueRsp rsp);

    public abstract void callback_getUserAllOrganizationContactIdentifier(Organization.GetUserAllOrganizationContactIdentifierRsp rsp);

    public abstract void callback_updateOrganization(Organization.UpdateOrganizationRsp rsp);

    public abstract void callback_getEmployeeInfo(Organization.GetEmployeeInfoRsp rsp);

    public abstract void callback_updateEmployeeInfo(Organization.UpdateEmployeeInfoRsp rsp);

    public abstract void callback_getPostGroupList(Organization.GetPostGroupListRsp rsp);

    public abstract void callback_addPostGroup(Organization.AddPostGroupRsp rsp);

    public abstract void callback_updatePostGroup(Organization.UpdatePostGroupRsp rsp);

    public abstract void callback_deletePostGroup(Organization.DeletePostGroupRsp rsp);

    public abstract void callback_addEmployeeToPostGroup(Organization.AddEmployeeToPostGroupRsp rsp);

    public abstract void callback_deleteEmployeeFromPostGroup(Organization.DeleteEmployeeFromPostGroupRsp rsp);

    public abstract void callback_getPostGroupEmployeeList(Organization.GetPostGroupEmployeeListRsp rsp);

    public abstract void callback_getUniqueEmployeeList(Organization.GetUniqueEmployeeListRsp rsp);

    public abstract void callback_addOfficeLocation(Organization.AddOfficeLocationRsp rsp);

    public abstract void callback_deleteOfficeLocation(Organization.DeleteOfficeLocationRsp rsp);

    public abstract void callback_updateOfficeLocation(Organization.UpdateOfficeLocationRsp rsp);

    public abstract void callback_getOfficeLocationList(Organization.GetOfficeLocationListRsp rsp);

    public abstract void callback_addExternalContactLabel(Organization.AddExternalContactLabelRsp rsp);

    public abstract void callback_updateExternalContactLabel(Organization.UpdateExternalContactLabelRsp rsp);

    public abstract void callback_deleteExternalContactLabel(Organization.DeleteExternalContactLabelRsp rsp);

    public abstract void callback_getExternalContactLabelList(Organization.GetExternalContactLabelListRsp rsp);

    public abstract void callback_addExternalContactField(Organization.AddExternalContactFieldRsp rsp);

    public abstract void callback_updateExternalContactField(Organization.UpdateExternalContactFieldRsp rsp);

    public abstract void callback_deleteExternalContactField(Organization.DeleteExternalContactFieldRsp rsp);

    public abstract void callback_getExternalContactFieldList(Organization.GetExternalContactFieldListRsp rsp);

    public abstract void callback_updateSecuritySetting(Organization.UpdateSecuritySettingRsp rsp);

    public abstract void callback_getSecuritySetting(Organization.GetSecuritySettingRsp rsp);

    public abstract void callback_dismissCompany(Organization.DismissCompanyRsp rsp);

    public abstract void callback_cancelDismissCompany(Organization.CancelDismissCompanyRsp rsp);

    public abstract void callback_getDismissCompanyStatus(Organization.GetDismissCompanyStatusRsp rsp);

    public abstract void callback_changeMainAdmin(Organization.ChangeMainAdminRsp rsp);

    public abstract void callback_addAdmin(Organization.AddAdminRsp rsp);

    public abstract void callback_updateAdmin(Organization.UpdateAdminRsp rsp);

    public abstract void callback_deleteAdmin(Organization.DeleteAdminRsp rsp);

    public abstract void callback_getAdminList(Organization.GetAdminListRsp rsp);

    public abstract void callback_updateMaster(Organization.UpdateMasterRsp rsp);

    public abstract void callback_getMasterList(Organization.GetMasterListRsp rsp);

    public abstract void callback_getMyAuth(Organization.GetMyAuthRsp rsp);

    public abstract void callback_setManagerAuth(Organization.SetManagerAuthRsp rsp);

    public abstract void callback_getUserCompanyInfo(Organization.GetUserCompanyInfoRsp rsp);

    public abstract void callback_getAllCompanyICanInvite(Organization.GetAllCompanyICanInviteRsp rsp);

    public abstract void callback_addExternalContact(Organization.AddExternalContactRsp rsp);

    public abstract void callback_getExternalContactList(Organization.GetExternalContactListRsp rsp);

    public abstract void callback_updateExternalContact(Organization.UpdateExternalContactRsp rsp);

    public abstract void callback_updateContactLabel(Organization.UpdateContactLabelRsp rsp);

    public abstract void callback_updateContactMaster(Organization.UpdateContactMasterRsp rsp);

    public abstract void callback_deleteExternalContact(Organization.DeleteExternalContactRsp rsp);

    public abstract void callback_getExternalContactDetail(Organization.GetExternalContactDetailRsp rsp);

    public abstract void callback_getContactExternal(Organization.GetContactExternalRsp rsp);

    /**
     * The parameter type, GetOtherExternalContactDetailListRsp, contains Detail while the method
     * name does not. When matching this handler to its response, go by the parameter type.
     */
    public abstract void callback_getOtherExternalContactList(Organization.GetOtherExternalContactDetailListRsp rsp);

    public abstract void callback_setMainCompany(Organization.SetMainCompanyRsp rsp);

    public abstract void callback_getMainCompany(Organization.GetMainCompanyRsp rsp);

    /**
     * Adding an operation means adding an abstract method here, and every existing subclass must
     * then implement it before it compiles.
     */
    public abstract void callback_setCompanyHidden(Organization.SetCompanyHiddenRsp rsp);
}
