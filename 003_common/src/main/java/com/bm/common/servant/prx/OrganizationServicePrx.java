package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.Organization;
import com.bm.common.servant.entity.client.Common;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

/**
 * 组织架构服务
 */
@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface OrganizationServicePrx {

    /**
     * 获取用户的所有组织架构
     *
     * @param req 请求参数 {@link Organization.GetAllReq}
     * @return {@link Organization.GetAllRsp}
     */
    Organization.GetAllRsp getUserAllOrganization(Organization.GetAllReq req);

    void async_getUserAllOrganization(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetAllReq req);

    /**
     * 获取用户主企业的联系人
     *
     * @param req 请求参数 {@link Organization.GetAllContactReq}
     * @return {@link Organization.GetAllContactRsp}
     */
    Organization.GetAllContactRsp getAllContact(Organization.GetAllContactReq req);

    /**
     * The contacts come from the user's main company, which setMainCompany changes. A main-company
     * change still in flight is not ordered before this call.
     */
    void async_getAllContact(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetAllContactReq req);

    /**
     * 设置为主企业联系人
     *
     * @param req 请求参数 {@link Organization.SetCurrentReq}
     * @return {@link Common.Rsp}
     */
    Common.Rsp setCurrent(Organization.SetCurrentReq req);

    /**
     * The result reaching the callback is a Common.Rsp. This is the only pair in this interface
     * whose reply is not an Organization type, so handling copied from the other pairs will not
     * fit it.
     */
    void async_setCurrent(@TarsCallback OrganizationServicePrxCallback callback, Organization.SetCurrentReq req);

    /**
     * 获取企业详情
     *
     * @param req 请求参数 {@link Organization.GetOrganizationDetailReq}
     * @return {@link Organization.GetOrganizationDetailRsp}
     */
    Organization.GetOrganizationDetailRsp getDetail(Organization.GetOrganizationDetailReq req);

    /**
     * Every async method takes the same OrganizationServicePrxCallback type, so that type must
     * accept the GetOrganizationDetailRsp as well as the replies of all other pairs.
     */
    void async_getDetail(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetOrganizationDetailReq req);

    /**
     * 获取企业信息
     *
     * @param req 请求参数 {@link Organization.GetOrganizationInfoReq}
     * @return {@link Organization.GetOrganizationInfoRsp}
     */
    Organization.GetOrganizationInfoRsp getInfo(Organization.GetOrganizationInfoReq req);

    /**
     * The GetOrganizationInfoRsp is delivered to the callback, and the request is encoded by the
     * interface-wide ProtoCodec.
     */
    void async_getInfo(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetOrganizationInfoReq req);

    /**
     * 创建企业
     *
     * @param req 请求参数 {@link Organization.CreateOrganizationReq}
     * @return {@link Organization.CreateOrganizationRsp}
     */
    Organization.CreateOrganizationRsp create(Organization.CreateOrganizationReq req);

    /**
     * The new organization's CreateOrganizationRsp reaches only the callback, so code needing the
     * result must run there.
     */
    void async_create(@TarsCallback OrganizationServicePrxCallback callback, Organization.CreateOrganizationReq req);

    /**
     * 删除组织架构
     *
     * @param req 请求参数 {@link Organization.DeleteOrganizationReq}
     * @return {@link Organization.DeleteOrganizationRsp}
     */
    Organization.DeleteOrganizationRsp delete(Organization.DeleteOrganizationReq req);

    /**
     * Removal of an organization is not finished when this returns. Only the callback carries the
     * DeleteOrganizationRsp.
     */
    void async_delete(@TarsCallback OrganizationServicePrxCallback callback, Organization.DeleteOrganizationReq req);

    /**
     * 退出组织架构
     *
     * @param req 请求参数 {@link Organization.QuitOrganizationReq}
     * @return {@link Organization.QuitOrganizationRsp}
     */
    Organization.QuitOrganizationRsp quit(Organization.QuitOrganizationReq req);

    /**
     * Leaving an organization is not done when this returns. Any calls that depend on the user
     * having left should run only after the callback.
     */
    void async_quit(@TarsCallback OrganizationServicePrxCallback callback, Organization.QuitOrganizationReq req);

    /**
     * 更改组织架构的管理员
     *
     * @param req 请求参数 {@link Organization.SetOrganizationManagerReq}
     * @return {@link Organization.SetOrganizationManagerRsp}
     */
    Organization.SetOrganizationManagerRsp setManager(Organization.SetOrganizationManagerReq req);

    /**
     * Changing an organization's manager is finished when the callback receives the
     * SetOrganizationManagerRsp.
     */
    void async_setManager(@TarsCallback OrganizationServicePrxCallback callback, Organization.SetOrganizationManagerReq req);

    /**
     * 加入到组织架构
     *
     * @param req 请求参数 {@link Organization.AddUserToOrganizationReq}
     * @return {@link Organization.AddUserToOrganizationRsp}
     */
    Organization.AddUserToOrganizationRsp addUserToOrganization(Organization.AddUserToOrganizationReq req);

    /**
     * The AddUserToOrganizationRsp is passed to the callback. The proxy has already returned by
     * then.
     */
    void async_addUserToOrganization(@TarsCallback OrganizationServicePrxCallback callback, Organization.AddUserToOrganizationReq req);

    /**
     * 添加联系人到公司的组织架构
     *
     * @param req 请求参数 {@link Organization.AddContactToOrganizationReq}
     * @return {@link Organization.AddContactToOrganizationRsp}
     */
    Organization.AddContactToOrganizationRsp addContactToOrganization(Organization.AddContactToOrganizationReq req);

    /**
     * Adding a contact completes in the callback, together with the AddContactToOrganizationRsp.
     */
    void async_addContactToOrganization(@TarsCallback OrganizationServicePrxCallback callback, Organization.AddContactToOrganizationReq req);

    /**
     * 删除联系人从公司的组织架构
     *
     * @param req 请求参数 {@link Organization.DeleteContactFromOrganizationReq}
     * @return {@link Organization.DeleteContactFromOrganizationRsp}
     */
    Organization.DeleteContactFromOrganizationRsp deleteContactFromOrganization(Organization.DeleteContactFromOrganizationReq req);

    /**
     * Removal is confirmed only by the DeleteContactFromOrganizationRsp delivered to the callback.
     */
    void async_deleteContactFromOrganization(@TarsCallback OrganizationServicePrxCallback callback, Organization.DeleteContactFromOrganizationReq req);

    /**
     * 更新最近常用账户记录
     *
     * @param req 请求参数 {@link Organization.UpdateRecentContactReq}
     * @return {@link Organization.UpdateRecentContactRsp}
     */
    Organization.UpdateRecentContactRsp updateRecentContact(Organization.UpdateRecentContactReq req);

    /**
     * getRecentContact sent right after this is not ordered after the update, so wait for this
     * callback first.
     */
    void async_updateRecentContact(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateRecentContactReq req);

    /**
     * 获取最近常用账户记录
     *
     * @param req 请求参数 {@link Organization.GetRecentContactReq}
     * @return {@link Organization.GetRecentContactRsp}
     */
    Organization.GetRecentContactRsp getRecentContact(Organization.GetRecentContactReq req);

    /**
     * The recent-contact list reaches the callback as a GetRecentContactRsp.
     */
    void async_getRecentContact(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetRecentContactReq req);

    /**
     * 用户申请加入组织
     *
     * @param req 请求参数 {@link Organization.UserApplyToOrganizationReq}
     * @return {@link Organization.UserApplyToOrganizationRsp}
     */
    Organization.UserApplyToOrganizationRsp userApplyToOrganization(Organization.UserApplyToOrganizationReq req);

    /**
     * The application is recorded when the callback gets the UserApplyToOrganizationRsp. It then
     * appears to getOrganizationAllApply.
     */
    void async_userApplyToOrganization(@TarsCallback OrganizationServicePrxCallback callback, Organization.UserApplyToOrganizationReq req);

    /**
     * 获取申请加入组织消息列表
     *
     * @param req 请求参数 {@link Organization.GetOrganizationAllApplyReq}
     * @return {@link Organization.GetOrganizationAllApplyRsp}
     */
    Organization.GetOrganizationAllApplyRsp getOrganizationAllApply(Organization.GetOrganizationAllApplyReq req);

    /**
     * This lists pending applications. The reply is delivered through the callback.
     */
    void async_getOrganizationAllApply(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetOrganizationAllApplyReq req);

    /**
     * 处理加入组织申请
     *
     * @param req 请求参数 {@link Organization.OperaOrganizationApplyReq}
     * @return {@link Organization.OperaOrganizationApplyRsp}
     */
    Organization.OperaOrganizationApplyRsp operaOrganizationApply(Organization.OperaOrganizationApplyReq req);

    /**
     * Handling an application completes in the callback with an OperaOrganizationApplyRsp.
     */
    void async_operaOrganizationApply(@TarsCallback OrganizationServicePrxCallback callback, Organization.OperaOrganizationApplyReq req);

    /**
     * 批量更新企业子部门
     *
     * @param req 请求参数 {@link Organization.UpdateCompanySubOrganizationReq}
     * @return {@link Organization.UpdateCompanySubOrganizationRsp}
     */
    Organization.UpdateCompanySubOrganizationRsp updateCompanySubOrganization(Organization.UpdateCompanySubOrganizationReq req);

    /**
     * This is a batch update. The single UpdateCompanySubOrganizationRsp for the whole batch
     * arrives once in the callback.
     */
    void async_updateCompanySubOrganization(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateCompanySubOrganizationReq req);

    /**
     * 批量设置部门主管
     *
     * @param req 请求参数 {@link Organization.UpdateSubOrganizationManagerReq}
     * @return {@link Organization.UpdateSubOrganizationManagerRsp}
     */
    Organization.UpdateSubOrganizationManagerRsp updateSubOrganizationManager(Organization.UpdateSubOrganizationManagerReq req);

    /**
     * This sets department heads in one batch. The callback receives one
     * UpdateSubOrganizationManagerRsp for all of them.
     */
    void async_updateSubOrganizationManager(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateSubOrganizationManagerReq req);

    /**
     * 移动/复制 联系人到其它组织
     *
     * @param req 请求参数 {@link Organization.MoveOrCopyUserReq}
     * @return {@link Organization.MoveOrCopyUserRsp}
     */
    Organization.MoveOrCopyUserRsp moveOrCopyUser(Organization.MoveOrCopyUserReq req);

    /**
     * Move and copy share this one request type. The request decides which happens, and the
     * callback gets the MoveOrCopyUserRsp.
     */
    void async_moveOrCopyUser(@TarsCallback OrganizationServicePrxCallback callback, Organization.MoveOrCopyUserReq req);

    /**
     * 查询联系人是否属于目标企业
     *
     * @param req 请求参数 {@link Organization.UsersInOrganizationReq}
     * @return {@link Organization.UsersInOrganizationRsp}
     */
    Organization.UsersInOrganizationRsp usersInOrganizationReq(Organization.UsersInOrganizationReq req);

    /**
     * The sync method's name keeps its trailing "Req", and this async name must be "async_" plus
     * that exact name to pair with it. Renaming one without the other splits the pair.
     */
    void async_usersInOrganizationReq(@TarsCallback OrganizationServicePrxCallback callback, Organization.UsersInOrganizationReq req);

    /**
     * 搜索同事
     *
     * @param req 请求参数 {@link Organization.SearchColleagueReq}
     * @return {@link Organization.SearchColleagueRsp}
     */
    Organization.SearchColleagueRsp searchColleague(Organization.SearchColleagueReq req);

    /**
     * The search results arrive in the callback as a SearchColleagueRsp.
     */
    void async_searchColleague(@TarsCallback OrganizationServicePrxCallback callback, Organization.SearchColleagueReq req);

    /**
     * 获取用户在所有组织中的联系人标识
     *
     * @param req 请求参数 {@link Organization.GetUserAllOrganizationContactIdentifierReq}
     * @return {@link Organization.GetUserAllOrganizationContactIdentifierRsp}
     */
    Organization.GetUserAllOrganizationContactIdentifierRsp getUserAllOrganizationContactIdentifier(Organization.GetUserAllOrganizationContactIdentifierReq req);

    /**
     * The identifiers covering all of the user's organizations arrive in one
     * GetUserAllOrganizationContactIdentifierRsp via the callback.
     */
    void async_getUserAllOrganizationContactIdentifier(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetUserAllOrganizationContactIdentifierReq req);

    /**
     * 编辑企业信息
     *
     * @param req 请求参数 {@link Organization.UpdateOrganizationReq}
     * @return {@link Organization.UpdateOrganizationRsp}
     */
    Organization.UpdateOrganizationRsp updateOrganization(Organization.UpdateOrganizationReq req);

    /**
     * The edit is applied when the callback gets the UpdateOrganizationRsp. getDetail issued
     * before then is not ordered after it.
     */
    void async_updateOrganization(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateOrganizationReq req);

    /**
     * 获取员工详细信息
     *
     * @param req 请求参数 {@link Organization.GetEmployeeInfoReq}
     * @return {@link Organization.GetEmployeeInfoRsp}
     */
    Organization.GetEmployeeInfoRsp getEmployeeInfo(Organization.GetEmployeeInfoReq req);

    /**
     * The employee detail reply goes to the callback, not to the caller.
     */
    void async_getEmployeeInfo(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetEmployeeInfoReq req);

    /**
     * 更新员工信息
     *
     * @param req 请求参数 {@link Organization.UpdateEmployeeInfoReq}
     * @return {@link Organization.UpdateEmployeeInfoRsp}
     */
    Organization.UpdateEmployeeInfoRsp updateEmployeeInfo(Organization.UpdateEmployeeInfoReq req);

    /**
     * An employee update completes in the callback. getEmployeeInfo is not ordered after it until
     * then.
     */
    void async_updateEmployeeInfo(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateEmployeeInfoReq req);

    /**
     * 显示岗位组列表
     *
     * @param req 请求参数 {@link Organization.GetPostGroupListReq}
     * @return {@link Organization.GetPostGroupListRsp}
     */
    Organization.GetPostGroupListRsp getPostGroupList(Organization.GetPostGroupListReq req);

    void async_getPostGroupList(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetPostGroupListReq req);

    /**
     * 创建岗位组
     *
     * @param req 请求参数 {@link Organization.AddPostGroupReq}
     * @return {@link Organization.AddPostGroupRsp}
     */
    Organization.AddPostGroupRsp addPostGroup(Organization.AddPostGroupReq req);

    /**
     * The new post group appears in getPostGroupList only once this callback reports success.
     */
    void async_addPostGroup(@TarsCallback OrganizationServicePrxCallback callback, Organization.AddPostGroupReq req);

    /**
     * 岗位组单独重命名
     *
     * @param req 请求参数 {@link Organization.UpdatePostGroupReq}
     * @return {@link Organization.UpdatePostGroupRsp}
     */
    Organization.UpdatePostGroupRsp updatePostGroup(Organization.UpdatePostGroupReq req);

    void async_updatePostGroup(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdatePostGroupReq req);

    /**
     * 删除岗位组
     *
     * @param req 请求参数 {@link Organization.DeletePostGroupReq}
     * @return {@link Organization.DeletePostGroupRsp}
     */
    Organization.DeletePostGroupRsp deletePostGroup(Organization.DeletePostGroupReq req);

    /**
     * Deleting a post group completes in the callback. Member changes to that group sent meanwhile
     * are not ordered against it here.
     */
    void async_deletePostGroup(@TarsCallback OrganizationServicePrxCallback callback, Organization.DeletePostGroupReq req);

    /**
     * 添加员工到岗位组——岗位组直接添加成员
     *
     * @param req 请求参数 {@link Organization.AddEmployeeToPostGroupReq}
     * @return {@link Organization.AddEmployeeToPostGroupRsp}
     */
    Organization.AddEmployeeToPostGroupRsp addEmployeeToPostGroup(Organization.AddEmployeeToPostGroupReq req);

    /**
     * Members are added directly to a post group, and the callback gets the
     * AddEmployeeToPostGroupRsp.
     */
    void async_addEmployeeToPostGroup(@TarsCallback OrganizationServicePrxCallback callback, Organization.AddEmployeeToPostGroupReq req);

    /**
     * 删除岗位组成员
     *
     * @param req 请求参数 {@link Organization.DeleteEmployeeFromPostGroupReq}
     * @return {@link Organization.DeleteEmployeeFromPostGroupRsp}
     */
    Organization.DeleteEmployeeFromPostGroupRsp deleteEmployeeFromPostGroup(Organization.DeleteEmployeeFromPostGroupReq req);

    void async_deleteEmployeeFromPostGroup(@TarsCallback OrganizationServicePrxCallback callback, Organization.DeleteEmployeeFromPostGroupReq req);

    /**
     * 获取岗位组成员列表
     *
     * @param req 请求参数 {@link Organization.GetPostGroupEmployeeListReq}
     * @return {@link Organization.GetPostGroupEmployeeListRsp}
     */
    Organization.GetPostGroupEmployeeListRsp getPostGroupEmployeeList(Organization.GetPostGroupEmployeeListReq req);

    void async_getPostGroupEmployeeList(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetPostGroupEmployeeListReq req);

    /**
     * 获取去重后的员工列表
     *
     * @param req 请求参数 {@link Organization.GetUniqueEmployeeListReq}
     * @return {@link Organization.GetUniqueEmployeeListRsp}
     */
    Organization.GetUniqueEmployeeListRsp getUniqueEmployeeList(Organization.GetUniqueEmployeeListReq req);

    /**
     * The de-duplicated list is built by the service, not by the proxy. The callback receives the
     * GetUniqueEmployeeListRsp.
     */
    void async_getUniqueEmployeeList(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetUniqueEmployeeListReq req);

    /**
     * 新增工作地点
     *
     * @param req 请求参数 {@link Organization.AddOfficeLocationReq}
     * @return {@link Organization.AddOfficeLocationRsp}
     */
    Organization.AddOfficeLocationRsp addOfficeLocation(Organization.AddOfficeLocationReq req);

    void async_addOfficeLocation(@TarsCallback OrganizationServicePrxCallback callback, Organization.AddOfficeLocationReq req);

    /**
     * 删除工作地点
     *
     * @param req 请求参数 {@link Organization.DeleteOfficeLocationReq}
     * @return {@link Organization.DeleteOfficeLocationRsp}
     */
    Organization.DeleteOfficeLocationRsp deleteOfficeLocation(Organization.DeleteOfficeLocationReq req);

    void async_deleteOfficeLocation(@TarsCallback OrganizationServicePrxCallback callback, Organization.DeleteOfficeLocationReq req);

    /**
     * 编辑工作地点
     *
     * @param req 请求参数 {@link Organization.UpdateOfficeLocationReq}
     * @return {@link Organization.UpdateOfficeLocationRsp}
     */
    Organization.UpdateOfficeLocationRsp updateOfficeLocation(Organization.UpdateOfficeLocationReq req);

    void async_updateOfficeLocation(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateOfficeLocationReq req);

    /**
     * 获取工作地点列表
     *
     * @param req 请求参数 {@link Organization.GetOfficeLocationListReq}
     * @return {@link Organization.GetOfficeLocationListRsp}
     */
    Organization.GetOfficeLocationListRsp getOfficeLocationList(Organization.GetOfficeLocationListReq req);

    void async_getOfficeLocationList(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetOfficeLocationListReq req);

    /**
     * 添加联系人标签
     *
     * @param req 请求参数 {@link Organization.AddExternalContactLabelReq}
     * @return {@link Organization.AddExternalContactLabelRsp}
     */
    Organization.AddExternalContactLabelRsp addExternalContactLabel(Organization.AddExternalContactLabelReq req);

    void async_addExternalContactLabel(@TarsCallback OrganizationServicePrxCallback callback, Organization.AddExternalContactLabelReq req);

    /**
     * 编辑联系人标签
     *
     * @param req 请求参数 {@link Organization.UpdateExternalContactLabelReq}
     * @return {@link Organization.UpdateExternalContactLabelRsp}
     */
    Organization.UpdateExternalContactLabelRsp updateExternalContactLabel(Organization.UpdateExternalContactLabelReq req);

    void async_updateExternalContactLabel(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateExternalContactLabelReq req);

    /**
     * 删除联系人标签
     *
     * @param req 请求参数 {@link Organization.DeleteExternalContactLabelReq}
     * @return {@link Organization.DeleteExternalContactLabelRsp}
     */
    Organization.DeleteExternalContactLabelRsp deleteExternalContactLabel(Organization.DeleteExternalContactLabelReq req);

    void async_deleteExternalContactLabel(@TarsCallback OrganizationServicePrxCallback callback, Organization.DeleteExternalContactLabelReq req);

    /**
     * 获取联系人标签列表
     *
     * @param req 请求参数 {@link Organization.GetExternalContactLabelListReq}
     * @return {@link Organization.GetExternalContactLabelListRsp}
     */
    Organization.GetExternalContactLabelListRsp getExternalContactLabelList(Organization.GetExternalContactLabelListReq req);

    void async_getExternalContactLabelList(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetExternalContactLabelListReq req);

    /**
     * 添加联系人字段
     *
     * @param req 请求参数 {@link Organization.AddExternalContactFieldReq}
     * @return {@link Organization.AddExternalContactFieldRsp}
     */
    Organization.AddExternalContactFieldRsp addExternalContactField(Organization.AddExternalContactFieldReq req);

    void async_addExternalContactField(@TarsCallback OrganizationServicePrxCallback callback, Organization.AddExternalContactFieldReq req);

    /**
     * 编辑联系人自定义字段
     *
     * @param req 请求参数 {@link Organization.UpdateExternalContactFieldReq}
     * @return {@link Organization.UpdateExternalContactFieldRsp}
     */
    Organization.UpdateExternalContactFieldRsp updateExternalContactField(Organization.UpdateExternalContactFieldReq req);

    void async_updateExternalContactField(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateExternalContactFieldReq req);

    /**
     * 删除联系人自定义字段
     *
     * @param req 请求参数 {@link Organization.DeleteExternalContactFieldReq}
     * @return {@link Organization.DeleteExternalContactFieldRsp}
     */
    Organization.DeleteExternalContactFieldRsp deleteExternalContactField(Organization.DeleteExternalContactFieldReq req);

    void async_deleteExternalContactField(@TarsCallback OrganizationServicePrxCallback callback, Organization.DeleteExternalContactFieldReq req);

    /**
     * 获取联系人字段列表
     *
     * @param req 请求参数 {@link Organization.GetExternalContactFieldListReq}
     * @return {@link Organization.GetExternalContactFieldListRsp}
     */
    Organization.GetExternalContactFieldListRsp getExternalContactFieldList(Organization.GetExternalContactFieldListReq req);

    void async_getExternalContactFieldList(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetExternalContactFieldListReq req);

    /**
     * 更新企业安全设置
     *
     * @param req 请求参数 {@link Organization.UpdateSecuritySettingReq}
     * @return {@link Organization.UpdateSecuritySettingRsp}
     */
    Organization.UpdateSecuritySettingRsp updateSecuritySetting(Organization.UpdateSecuritySettingReq req);

    /**
     * Security settings change when the callback fires, and getSecuritySetting before then is not
     * ordered after this call.
     */
    void async_updateSecuritySetting(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateSecuritySettingReq req);

    /**
     * 获取企业安全设置
     *
     * @param req 请求参数 {@link Organization.GetSecuritySettingReq}
     * @return {@link Organization.GetSecuritySettingRsp}
     */
    Organization.GetSecuritySettingRsp getSecuritySetting(Organization.GetSecuritySettingReq req);

    void async_getSecuritySetting(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetSecuritySettingReq req);

    /**
     * 解散企业
     *
     * @param req 请求参数 {@link Organization.DismissCompanyReq}
     * @return {@link Organization.DismissCompanyRsp}
     */
    Organization.DismissCompanyRsp dismissCompany(Organization.DismissCompanyReq req);

    /**
     * This returns before the dismissal is accepted. Nothing in this interface orders separate
     * async calls, so wait for this callback before calling cancelDismissCompany or
     * getDismissCompanyStatus if their order matters.
     */
    void async_dismissCompany(@TarsCallback OrganizationServicePrxCallback callback, Organization.DismissCompanyReq req);

    /**
     * 取消解散企业
     *
     * @param req 请求参数 {@link Organization.CancelDismissCompanyReq}
     * @return {@link Organization.CancelDismissCompanyRsp}
     */
    Organization.CancelDismissCompanyRsp cancelDismissCompany(Organization.CancelDismissCompanyReq req);

    /**
     * This cancels a dismissal started by dismissCompany. The interface does not order it against
     * a dismissCompany still in flight, so wait for that call's callback first.
     */
    void async_cancelDismissCompany(@TarsCallback OrganizationServicePrxCallback callback, Organization.CancelDismissCompanyReq req);

    /**
     * 获取解散企业的进度
     *
     * @param req 请求参数 {@link Organization.GetDismissCompanyStatusReq}
     * @return {@link Organization.GetDismissCompanyStatusRsp}
     */
    Organization.GetDismissCompanyStatusRsp getDismissCompanyStatus(Organization.GetDismissCompanyStatusReq req);

    /**
     * A status query sent before the dismissCompany callback fires is not ordered after that call
     * by anything in this interface.
     */
    void async_getDismissCompanyStatus(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetDismissCompanyStatusReq req);

    /**
     * 更改主管理员
     *
     * @param req 请求参数 {@link Organization.ChangeMainAdminReq}
     * @return {@link Organization.ChangeMainAdminRsp}
     */
    Organization.ChangeMainAdminRsp changeMainAdmin(Organization.ChangeMainAdminReq req);

    /**
     * Changing the main admin completes only when the callback fires. Admin calls issued
     * meanwhile, such as addAdmin or deleteAdmin, are not ordered against this one here.
     */
    void async_changeMainAdmin(@TarsCallback OrganizationServicePrxCallback callback, Organization.ChangeMainAdminReq req);

    /**
     * 添加管理员
     *
     * @param req 请求参数 {@link Organization.AddAdminReq}
     * @return {@link Organization.AddAdminRsp}
     */
    Organization.AddAdminRsp addAdmin(Organization.AddAdminReq req);

    void async_addAdmin(@TarsCallback OrganizationServicePrxCallback callback, Organization.AddAdminReq req);

    /**
     * 更新管理员
     *
     * @param req 请求参数 {@link Organization.UpdateAdminReq}
     * @return {@link Organization.UpdateAdminRsp}
     */
    Organization.UpdateAdminRsp updateAdmin(Organization.UpdateAdminReq req);

    void async_updateAdmin(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateAdminReq req);

    /**
     * 删除管理员
     *
     * @param req 请求参数 {@link Organization.DeleteAdminReq}
     * @return {@link Organization.DeleteAdminRsp}
     */
    Organization.DeleteAdminRsp deleteAdmin(Organization.DeleteAdminReq req);

    void async_deleteAdmin(@TarsCallback OrganizationServicePrxCallback callback, Organization.DeleteAdminReq req);

    /**
     * 获取管理员列表
     *
     * @param req 请求参数 {@link Organization.GetAdminListReq}
     * @return {@link Organization.GetAdminListRsp}
     */
    Organization.GetAdminListRsp getAdminList(Organization.GetAdminListReq req);

    void async_getAdminList(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetAdminListReq req);

    /**
     * 更新主管
     *
     * @param req 请求参数 {@link Organization.UpdateMasterReq}
     * @return {@link Organization.UpdateMasterRsp}
     */
    Organization.UpdateMasterRsp updateMaster(Organization.UpdateMasterReq req);

    void async_updateMaster(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateMasterReq req);

    /**
     * 获取主管列表
     *
     * @param req 请求参数 {@link Organization.GetMasterListReq}
     * @return {@link Organization.GetMasterListRsp}
     */
    Organization.GetMasterListRsp getMasterList(Organization.GetMasterListReq req);

    void async_getMasterList(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetMasterListReq req);

    /**
     * 获取当前用户的权限
     *
     * @param req 请求参数 {@link Organization.GetMyAuthReq}
     * @return {@link Organization.GetMyAuthRsp}
     */
    Organization.GetMyAuthRsp getMyAuth(Organization.GetMyAuthReq req);

    /**
     * The permissions reach the callback, not the caller. Code that gates an action on them must
     * wait for it.
     */
    void async_getMyAuth(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetMyAuthReq req);

    /**
     * 设置管理员权限
     *
     * @param req 请求参数 {@link Organization.SetManagerAuthReq}
     * @return {@link Organization.SetManagerAuthRsp}
     */
    Organization.SetManagerAuthRsp setManagerAuth(Organization.SetManagerAuthReq req);

    /**
     * Granting a manager permissions completes in the callback. Reading them back through
     * getMyAuth before then is not ordered after this call.
     */
    void async_setManagerAuth(@TarsCallback OrganizationServicePrxCallback callback, Organization.SetManagerAuthReq req);

    /**
     * 获取用户在所在企业的信息列表
     *
     * @param req 请求参数
     * @return {@link Organization.GetUserCompanyInfoRsp}
     */
    Organization.GetUserCompanyInfoRsp getUserCompanyInfo(Organization.GetUserCompanyInfoReq req);

    /**
     * The request type is GetUserCompanyInfoReq, the same as the sync getUserCompanyInfo. The two
     * signatures must keep matching.
     */
    void async_getUserCompanyInfo(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetUserCompanyInfoReq req);

    /**
     * 获取用户可邀请的所有企业
     *
     * @param req 请求参数 {@link Organization.GetAllCompanyICanInviteReq}
     * @return {@link Organization.GetAllCompanyICanInviteRsp}
     */
    Organization.GetAllCompanyICanInviteRsp getAllCompanyICanInvite(Organization.GetAllCompanyICanInviteReq req);

    void async_getAllCompanyICanInvite(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetAllCompanyICanInviteReq req);

    /**
     * 添加对外联系人
     *
     * @param req 请求参数 {@link Organization.AddExternalContactReq}
     * @return {@link Organization.AddExternalContactRsp}
     */
    Organization.AddExternalContactRsp addExternalContact(Organization.AddExternalContactReq req);

    void async_addExternalContact(@TarsCallback OrganizationServicePrxCallback callback, Organization.AddExternalContactReq req);

    /**
     * 获取联系人列表
     *
     * @param req 请求参数 {@link Organization.GetExternalContactListReq}
     * @return {@link Organization.GetExternalContactListRsp}
     */
    Organization.GetExternalContactListRsp getExternalContactList(Organization.GetExternalContactListReq req);

    void async_getExternalContactList(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetExternalContactListReq req);

    /**
     * 编辑对外联系人
     *
     * @param req 请求参数 {@link Organization.UpdateExternalContactReq}
     * @return {@link Organization.UpdateExternalContactRsp}
     */
    Organization.UpdateExternalContactRsp updateExternalContact(Organization.UpdateExternalContactReq req);

    void async_updateExternalContact(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateExternalContactReq req);

    /**
     * 设置对外联系人标签
     *
     * @param req 请求参数 {@link Organization.UpdateContactLabelReq}
     * @return {@link Organization.UpdateContactLabelRsp}
     */
    Organization.UpdateContactLabelRsp updateContactLabel(Organization.UpdateContactLabelReq req);

    void async_updateContactLabel(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateContactLabelReq req);

    /**
     * 设置企业主要联系人
     *
     * @param req 请求参数 {@link Organization.UpdateContactMasterReq}
     * @return {@link Organization.UpdateContactMasterRsp}
     */
    Organization.UpdateContactMasterRsp updateContactMaster(Organization.UpdateContactMasterReq req);

    void async_updateContactMaster(@TarsCallback OrganizationServicePrxCallback callback, Organization.UpdateContactMasterReq req);

    /**
     * 删除对外联系人
     *
     * @param req 请求参数 {@link Organization.DeleteExternalContactReq}
     * @return {@link Organization.DeleteExternalContactRsp}
     */
    Organization.DeleteExternalContactRsp deleteExternalContact(Organization.DeleteExternalContactReq req);

    void async_deleteExternalContact(@TarsCallback OrganizationServicePrxCallback callback, Organization.DeleteExternalContactReq req);

    /**
     * 获取对外联系人详情
     *
     * @param req 请求参数 {@link Organization.GetExternalContactDetailReq}
     * @return {@link Organization.GetExternalContactDetailRsp}
     */
    Organization.GetExternalContactDetailRsp getExternalContactDetail(Organization.GetExternalContactDetailReq req);

    void async_getExternalContactDetail(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetExternalContactDetailReq req);

    /**
     * 获取联系人信息
     *
     * @param req 请求参数 {@link Organization.GetContactExternalReq}
     * @return {@link Organization.GetContactExternalRsp}
     */
    Organization.GetContactExternalRsp getContactExternal(Organization.GetContactExternalReq req);

    void async_getContactExternal(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetContactExternalReq req);

    /**
     * 获取别的公司联系人详情
     *
     * @param req 请求参数 {@link Organization.GetOtherExternalContactListReq}
     * @return {@link Organization.GetOtherExternalContactDetailListRsp}
     */
    Organization.GetOtherExternalContactDetailListRsp getOtherExternalContactList(Organization.GetOtherExternalContactListReq req);

    /**
     * The reply type is GetOtherExternalContactDetailListRsp, not a ListRsp named after the
     * request. Whatever handles this reply in the callback must expect that type, as the sync
     * getOtherExternalContactList does.
     */
    void async_getOtherExternalContactList(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetOtherExternalContactListReq req);

    /**
     * 更改主企业
     *
     * @param req 请求参数 {@link Organization.SetMainCompanyReq}
     * @return {@link Organization.SetMainCompanyRsp}
     */
    Organization.SetMainCompanyRsp setMainCompany(Organization.SetMainCompanyReq req);

    /**
     * The main company is not yet changed when this returns. getMainCompany and getAllContact,
     * which depend on it, should follow the callback.
     */
    void async_setMainCompany(@TarsCallback OrganizationServicePrxCallback callback, Organization.SetMainCompanyReq req);

    /**
     * 获取主企业信息
     *
     * @param req 请求参数 {@link Organization.GetMainCompanyReq}
     * @return {@link Organization.GetMainCompanyRsp}
     */
    Organization.GetMainCompanyRsp getMainCompany(Organization.GetMainCompanyReq req);

    void async_getMainCompany(@TarsCallback OrganizationServicePrxCallback callback, Organization.GetMainCompanyReq req);

    /**
     * 设置企业是否隐藏
     *
     * @param req 请求参数 {@link Organization.SetCompanyHiddenReq}
     * @return {@link Organization.SetCompanyHiddenRsp}
     */
    Organization.SetCompanyHiddenRsp setCompanyHidden(Organization.SetCompanyHiddenReq req);

    /**
     * The hidden flag is set once the callback gets the SetCompanyHiddenRsp. The proxy has already
     * returned by then.
     */
    void async_setCompanyHidden(@TarsCallback OrganizationServicePrxCallback callback, Organization.SetCompanyHiddenReq req);

}
