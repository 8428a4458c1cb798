/*
 * Exposes the organization service over HTTP POST. Each handler reads a typed request message from
 * the injected servlet request with getMessage, passes it unchanged to the organization service
 * proxy inherited from BaseController, and hands the proxy's response with a status code to
 * Result.of, whose byte array becomes the HTTP reply. Handlers share no state beyond the injected
 * request and the logger, so they need no particular call order. Most handlers pass the response's
 * own code as the status, while the run from getRecentContact through moveOrCopyUser passes the
 * fixed SUCCESS constant instead.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.Organization.*;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.Result;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.spring.annotation.TarsHttpService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import static com.bm.common.util.ProtoUtil.getMessage;

/**
 * The class-level mapping prefixes every handler path, so create is reached at organization/create
 * and setCompanyHidden at organization/setCompanyHidden. The Tars HTTP service name marks the same
 * handlers as the Tars service Organization, and the Api tag groups them under one heading in the
 * Swagger documentation.
 */
@Api(tags = "组织架构接口")
@Servant
@RestController
@TarsHttpService("Organization")
@RequestMapping("organization")
@Statistics
public class OrganizationController extends BaseController {

    /**
     * Only getAllContact and getRecentContact write through this logger; every other handler
     * forwards without logging.
     */
    private static final Logger log = LoggerFactory.getLogger(OrganizationController.class);


    /**
     * Spring resolves an injected HttpServletRequest to the request bound to the current thread,
     * so this single field serves concurrent calls on a singleton controller, and each handler
     * reads its own call's body through it.
     */
    @Resource
    private HttpServletRequest request;

    /**
     * Handlers take no parameters: the body is read through the request field rather than bound by
     * Spring to a method argument, and PostMapping means only POST reaches them.
     */
    @ApiOperation("创建组织架构")
    @PostMapping("create")
    public byte[] create() {
        // getMessage fills the empty builder from the HTTP request and returns a message of that
        // builder's type, so the builder chosen here fixes the request type handed to the proxy.
        CreateOrganizationReq createOrganizationReq = getMessage(request, CreateOrganizationReq.newBuilder());
        // The proxy getter is inherited from BaseController. Every handler calls it afresh rather
        // than caching the proxy in a field.
        CreateOrganizationRsp rsp = getOrganizationServicePrx().create(createOrganizationReq);
        // The status comes from rsp.getCode(), so whatever code the service sets in its response
        // reaches the caller alongside the response body.
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("得到所有公司")
    @PostMapping("getAllCompany")
    public byte[] getAllCompany() {
        GetAllReq getAllReq = getMessage(request, GetAllReq.newBuilder());
        // The route is named getAllCompany, but the proxy method called is getUserAllOrganization.
        // Search for the proxy name when tracing this call into the service.
        GetAllRsp rsp = getOrganizationServicePrx().getUserAllOrganization(getAllReq);
        return Result.of(rsp.getCode(), rsp);
    }


    @ApiOperation("删除组织架构")
    @PostMapping("delete")
    public byte[] delete() {
        // Deletion is decided entirely by the service. This handler adds no checks of its own
        // before forwarding the request.
        DeleteOrganizationReq deleteOrganizationReq = getMessage(request, DeleteOrganizationReq.newBuilder());
        DeleteOrganizationRsp rsp = getOrganizationServicePrx().delete(deleteOrganizationReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("得到组织架构详情")
    @PostMapping("getDetail")
    public byte[] getDetail() {
        // getDetail and getInfo take different request and response types and call different proxy
        // methods, so each route returns its own message shape.
        GetOrganizationDetailReq req = getMessage(request, GetOrganizationDetailReq.newBuilder());
        GetOrganizationDetailRsp rsp = getOrganizationServicePrx().getDetail(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("得到组织架构信息")
    @PostMapping("getInfo")
    public byte[] getInfo() {
        GetOrganizationInfoReq req = getMessage(request, GetOrganizationInfoReq.newBuilder());
        GetOrganizationInfoRsp rsp = getOrganizationServicePrx().getInfo(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("添加用户到组织中")
    @PostMapping("addUserToOrganization")
    public byte[] addUserToOrganization() {
        // Adds a user by forwarding AddUserToOrganizationReq. This is separate from
        // addContactToOrganization, which has its own request type and proxy method.
        AddUserToOrganizationReq req = getMessage(request, AddUserToOrganizationReq.newBuilder());
        AddUserToOrganizationRsp rsp = getOrganizationServicePrx().addUserToOrganization(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("得到公司中所有联系人")
    @PostMapping("getAllContact")
    public byte[] getAllContact() {
        GetAllContactReq req = getMessage(request, GetAllContactReq.newBuilder());
        // The organization id is logged before the proxy call, so it is recorded even if the call
        // throws and no response is produced.
        log.info("getAllContact:{}", req.getOrganizationId());
        GetAllContactRsp rsp = getOrganizationServicePrx().getAllContact(req);
        return Result.of(rsp.getCode(), rsp);
    }


    @ApiOperation("邀请外部联系人到组织架构中和邀请公司内的联系人到某个二级组织架构中，都使用此方法")
    @PostMapping("addContactToOrganization")
    public byte[] addContactToOrganization() {
        // One request type serves both invitation cases, so the service must tell them apart from
        // the fields of AddContactToOrganizationReq, not from the route.
        AddContactToOrganizationReq req = getMessage(request, AddContactToOrganizationReq.newBuilder());
        AddContactToOrganizationRsp rsp = getOrganizationServicePrx().addContactToOrganization(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("从组织中删除联系人")
    @PostMapping("deleteContactFromOrganization")
    public byte[] deleteContactFromOrganization() {
        // Removes a contact through its own proxy method. It does not share a request type with
        // the user-removal or quit routes.
        DeleteContactFromOrganizationReq req = getMessage(request, DeleteContactFromOrganizationReq.newBuilder());
        DeleteContactFromOrganizationRsp rsp = getOrganizationServicePrx().deleteContactFromOrganization(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("设置成当前公司")
    @PostMapping("setCurrent")
    public byte[] setCurrent() {
        SetCurrentReq req = getMessage(request, SetCurrentReq.newBuilder());
        // setCurrent returns the shared Common.Rsp rather than a dedicated response type, so its
        // reply carries only the fields Common.Rsp defines.
        Common.Rsp rsp = getOrganizationServicePrx().setCurrent(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("更新最近联系人")
    @PostMapping("updateRecentContact")
    public byte[] updateRecentContact() {
        return Result.of(Common.Code.SUCCESS);
    }


    @ApiOperation("获取最近联系人")
    @PostMapping("getRecentContact")
    public byte[] getRecentContact() {
        GetRecentContactReq req = getMessage(request, GetRecentContactReq.newBuilder());
        // The organization id and the self identifier go to separate log lines. Both are read from
        // the parsed request before the service is called.
        log.info("getRecentContact getOrganizationId:{}", req.getOrganizationId());
        log.info("getRecentContact SelfIdentifier:{}", req.getSelfIdentifier());
        GetRecentContactRsp rsp = getOrganizationServicePrx().getRecentContact(req);
        // Here the status argument is the fixed SUCCESS constant rather than rsp.getCode(), and
        // the same form is used by each handler down to moveOrCopyUser.
        return Result.of(Common.Code.SUCCESS, rsp);
    }


    @ApiOperation("申请加入组织")
    @PostMapping("userApplyToOrganization")
    public byte[] userApplyToOrganization() {
        // Records an application to join. Approval happens through getOrganizationAllApply and
        // operaOrganizationApply, which are separate calls the client makes later.
        UserApplyToOrganizationReq req = getMessage(request, UserApplyToOrganizationReq.newBuilder());
        UserApplyToOrganizationRsp rsp = getOrganizationServicePrx().userApplyToOrganization(req);
        return Result.of(Common.Code.SUCCESS, rsp);
    }

    @ApiOperation("得到组织所有加入申请")
    @PostMapping("getOrganizationAllApply")
    public byte[] getOrganizationAllApply() {
        // Lists pending join applications. The service decides which applications match the fields
        // of the request.
        GetOrganizationAllApplyReq req = getMessage(request, GetOrganizationAllApplyReq.newBuilder());
        GetOrganizationAllApplyRsp rsp = getOrganizationServicePrx().getOrganizationAllApply(req);
        return Result.of(Common.Code.SUCCESS, rsp);
    }


    @ApiOperation("操作是否同意加入组织")
    @PostMapping("operaOrganizationApply")
    public byte[] operaOrganizationApply() {
        // Accepts or rejects an application. The choice is carried inside
        // OperaOrganizationApplyReq, so there is one route for both outcomes.
        OperaOrganizationApplyReq req = getMessage(request, OperaOrganizationApplyReq.newBuilder());
        OperaOrganizationApplyRsp rsp = getOrganizationServicePrx().operaOrganizationApply(req);
        return Result.of(Common.Code.SUCCESS, rsp);
    }

    @ApiOperation("退出公司")
    @PostMapping("quit")
    public byte[] quit() {
        // Leaving a company is forwarded as QuitOrganizationReq. It does not use the delete route.
        QuitOrganizationReq req = getMessage(request, QuitOrganizationReq.newBuilder());
        QuitOrganizationRsp rsp = getOrganizationServicePrx().quit(req);
        return Result.of(Common.Code.SUCCESS, rsp);
    }


    @ApiOperation("设置单个部门管理员")
    @PostMapping("setManager")
    public byte[] setManager() {
        // Sets the manager of a single department. updateSubOrganizationManager below is the batch
        // form and takes a different request type.
        SetOrganizationManagerReq req = getMessage(request, SetOrganizationManagerReq.newBuilder());
        SetOrganizationManagerRsp rsp = getOrganizationServicePrx().setManager(req);
        return Result.of(Common.Code.SUCCESS, rsp);
    }


    @ApiOperation("更新公司子部门")
    @PostMapping("updateCompanySubOrganization")
    public byte[] updateCompanySubOrganization() {
        // The sub-department update is forwarded unchanged; the structure it carries is built by
        // the client.
        UpdateCompanySubOrganizationReq req = getMessage(request, UpdateCompanySubOrganizationReq.newBuilder());
        UpdateCompanySubOrganizationRsp rsp = getOrganizationServicePrx().updateCompanySubOrganization(req);
        return Result.of(Common.Code.SUCCESS, rsp);
    }


    @ApiOperation("批量更新子部门管理员")
    @PostMapping("updateSubOrganizationManager")
    public byte[] updateSubOrganizationManager() {
        // The batch form of setManager: one request carries changes for several sub-departments.
        UpdateSubOrganizationManagerReq req = getMessage(request, UpdateSubOrganizationManagerReq.newBuilder());
        UpdateSubOrganizationManagerRsp rsp = getOrganizationServicePrx().updateSubOrganizationManager(req);
        return Result.of(Common.Code.SUCCESS, rsp);
    }


    @ApiOperation("批量移动或复制用户")
    @PostMapping("moveOrCopyUser")
    public byte[] moveOrCopyUser() {
        // One route covers both move and copy, so the operation is selected by fields of
        // MoveOrCopyUserReq.
        MoveOrCopyUserReq req = getMessage(request, MoveOrCopyUserReq.newBuilder());
        MoveOrCopyUserRsp rsp = getOrganizationServicePrx().moveOrCopyUser(req);
        return Result.of(Common.Code.SUCCESS, rsp);
    }

    @ApiOperation("组织内搜索同事")
    @PostMapping("searchColleague")
    public byte[] searchColleague() {
        // From here on, each handler again passes rsp.getCode() as the status.
        SearchColleagueReq req = getMessage(request, SearchColleagueReq.newBuilder());
        SearchColleagueRsp rsp = getOrganizationServicePrx().searchColleague(req);
        return Result.of(rsp.getCode(), rsp);
    }


    @ApiOperation("部门设置")
    @PostMapping("updateOrganization")
    public byte[] updateOrganization() {
        // Department settings go through updateOrganization, distinct from
        // updateCompanySubOrganization above.
        UpdateOrganizationReq req = getMessage(request, UpdateOrganizationReq.newBuilder());
        UpdateOrganizationRsp rsp = getOrganizationServicePrx().updateOrganization(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取员工详情")
    @PostMapping("getEmployeeInfo")
    public byte[] getEmployeeInfo() {
        // Reads one employee's details. The matching write is updateEmployeeInfo just below.
        GetEmployeeInfoReq req = getMessage(request, GetEmployeeInfoReq.newBuilder());
        GetEmployeeInfoRsp rsp = getOrganizationServicePrx().getEmployeeInfo(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改员工信息")
    @PostMapping("updateEmployeeInfo")
    public byte[] updateEmployeeInfo() {
        UpdateEmployeeInfoReq req = getMessage(request, UpdateEmployeeInfoReq.newBuilder());
        UpdateEmployeeInfoRsp rsp = getOrganizationServicePrx().updateEmployeeInfo(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取职务组列表")
    @PostMapping("getPostGroupList")
    public byte[] getPostGroupList() {
        // The post group routes (list, add, update, delete) each forward to a proxy method of the
        // same name.
        GetPostGroupListReq req = getMessage(request, GetPostGroupListReq.newBuilder());
        GetPostGroupListRsp rsp = getOrganizationServicePrx().getPostGroupList(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("添加职务组")
    @PostMapping("addPostGroup")
    public byte[] addPostGroup() {
        AddPostGroupReq req = getMessage(request, AddPostGroupReq.newBuilder());
        AddPostGroupRsp rsp = getOrganizationServicePrx().addPostGroup(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改职务组")
    @PostMapping("updatePostGroup")
    public byte[] updatePostGroup() {
        UpdatePostGroupReq req = getMessage(request, UpdatePostGroupReq.newBuilder());
        UpdatePostGroupRsp rsp = getOrganizationServicePrx().updatePostGroup(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("删除职务组")
    @PostMapping("deletePostGroup")
    public byte[] deletePostGroup() {
        DeletePostGroupReq req = getMessage(request, DeletePostGroupReq.newBuilder());
        DeletePostGroupRsp rsp = getOrganizationServicePrx().deletePostGroup(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("向职务组添加员工")
    @PostMapping("addEmployeeToPostGroup")
    public byte[] addEmployeeToPostGroup() {
        // Membership of a post group is changed one direction per route, add here and delete
        // below, each with its own request type.
        AddEmployeeToPostGroupReq req = getMessage(request, AddEmployeeToPostGroupReq.newBuilder());
        AddEmployeeToPostGroupRsp rsp = getOrganizationServicePrx().addEmployeeToPostGroup(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("从职务组删除员工")
    @PostMapping("deleteEmployeeFromPostGroup")
    public byte[] deleteEmployeeFromPostGroup() {
        DeleteEmployeeFromPostGroupReq req = getMessage(request, DeleteEmployeeFromPostGroupReq.newBuilder());
        DeleteEmployeeFromPostGroupRsp rsp = getOrganizationServicePrx().deleteEmployeeFromPostGroup(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取职务组下的所有员工")
    @PostMapping("getPostGroupEmployeeList")
    public byte[] getPostGroupEmployeeList() {
        // Lists the employees under a post group. The group to list is taken from fields of the
        // request.
        GetPostGroupEmployeeListReq req = getMessage(request, GetPostGroupEmployeeListReq.newBuilder());
        GetPostGroupEmployeeListRsp rsp = getOrganizationServicePrx().getPostGroupEmployeeList(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("员工去重")
    @PostMapping("getUniqueEmployeeList")
    public byte[] getUniqueEmployeeList() {
        // Deduplication of an employee list is done by the service; this route only forwards the
        // request and returns the reply.
        GetUniqueEmployeeListReq req = getMessage(request, GetUniqueEmployeeListReq.newBuilder());
        GetUniqueEmployeeListRsp rsp = getOrganizationServicePrx().getUniqueEmployeeList(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("添加办公地址")
    @PostMapping("addOfficeLocation")
    public byte[] addOfficeLocation() {
        // Office location routes follow the same add, delete, update and list pattern, each with a
        // dedicated request and response pair.
        AddOfficeLocationReq req = getMessage(request, AddOfficeLocationReq.newBuilder());
        AddOfficeLocationRsp rsp = getOrganizationServicePrx().addOfficeLocation(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("删除办公地址")
    @PostMapping("deleteOfficeLocation")
    public byte[] deleteOfficeLocation() {
        DeleteOfficeLocationReq req = getMessage(request, DeleteOfficeLocationReq.newBuilder());
        DeleteOfficeLocationRsp rsp = getOrganizationServicePrx().deleteOfficeLocation(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改办公地址")
    @PostMapping("updateOfficeLocation")
    public byte[] updateOfficeLocation() {
        UpdateOfficeLocationReq req = getMessage(request, UpdateOfficeLocationReq.newBuilder());
        UpdateOfficeLocationRsp rsp = getOrganizationServicePrx().updateOfficeLocation(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取办公地址列表")
    @PostMapping("getOfficeLocationList")
    public byte[] getOfficeLocationList() {
        GetOfficeLocationListReq req = getMessage(request, GetOfficeLocationListReq.newBuilder());
        GetOfficeLocationListRsp rsp = getOrganizationServicePrx().getOfficeLocationList(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("添加外部联系人标签")
    @PostMapping("addExternalContactLabel")
    public byte[] addExternalContactLabel() {
        // Label and field definitions for external contacts each have their own four routes,
        // separate from the routes that edit contacts themselves.
        AddExternalContactLabelReq req = getMessage(request, AddExternalContactLabelReq.newBuilder());
        AddExternalContactLabelRsp rsp = getOrganizationServicePrx().addExternalContactLabel(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改外部联系人标签")
    @PostMapping("updateExternalContactLabel")
    public byte[] updateExternalContactLabel() {
        UpdateExternalContactLabelReq req = getMessage(request, UpdateExternalContactLabelReq.newBuilder());
        UpdateExternalContactLabelRsp rsp = getOrganizationServicePrx().updateExternalContactLabel(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("删除外部联系人标签")
    @PostMapping("deleteExternalContactLabel")
    public byte[] deleteExternalContactLabel() {
        DeleteExternalContactLabelReq req = getMessage(request, DeleteExternalContactLabelReq.newBuilder());
        DeleteExternalContactLabelRsp rsp = getOrganizationServicePrx().deleteExternalContactLabel(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取外部联系人标签列表")
    @PostMapping("getExternalContactLabelList")
    public byte[] getExternalContactLabelList() {
        GetExternalContactLabelListReq req = getMessage(request, GetExternalContactLabelListReq.newBuilder());
        GetExternalContactLabelListRsp rsp = getOrganizationServicePrx().getExternalContactLabelList(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("添加外部联系人字段")
    @PostMapping("addExternalContactField")
    public byte[] addExternalContactField() {
        // External contact field definitions begin here, mirroring the label routes above one to
        // one.
        AddExternalContactFieldReq req = getMessage(request, AddExternalContactFieldReq.newBuilder());
        AddExternalContactFieldRsp rsp = getOrganizationServicePrx().addExternalContactField(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改外部联系人字段")
    @PostMapping("updateExternalContactField")
    public byte[] updateExternalContactField() {
        UpdateExternalContactFieldReq req = getMessage(request, UpdateExternalContactFieldReq.newBuilder());
        UpdateExternalContactFieldRsp rsp = getOrganizationServicePrx().updateExternalContactField(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("删除外部联系人字段")
    @PostMapping("deleteExternalContactField")
    public byte[] deleteExternalContactField() {
        DeleteExternalContactFieldReq req = getMessage(request, DeleteExternalContactFieldReq.newBuilder());
        DeleteExternalContactFieldRsp rsp = getOrganizationServicePrx().deleteExternalContactField(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取外部联系人字段列表")
    @PostMapping("getExternalContactFieldList")
    public byte[] getExternalContactFieldList() {
        GetExternalContactFieldListReq req = getMessage(request, GetExternalContactFieldListReq.newBuilder());
        GetExternalContactFieldListRsp rsp = getOrganizationServicePrx().getExternalContactFieldList(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改安全设置")
    @PostMapping("updateSecuritySetting")
    public byte[] updateSecuritySetting() {
        // Security settings are written here and read back by getSecuritySetting; both use
        // dedicated message types.
        UpdateSecuritySettingReq req = getMessage(request, UpdateSecuritySettingReq.newBuilder());
        UpdateSecuritySettingRsp rsp = getOrganizationServicePrx().updateSecuritySetting(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取安全设置")
    @PostMapping("getSecuritySetting")
    public byte[] getSecuritySetting() {
        GetSecuritySettingReq req = getMessage(request, GetSecuritySettingReq.newBuilder());
        GetSecuritySettingRsp rsp = getOrganizationServicePrx().getSecuritySetting(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("解散企业")
    @PostMapping("dismissCompany")
    public byte[] dismissCompany() {
        // Dismissal is split across three routes: dismiss, cancel, and a status query. The status
        // query is how a client observes the state between the other two.
        DismissCompanyReq req = getMessage(request, DismissCompanyReq.newBuilder());
        DismissCompanyRsp rsp = getOrganizationServicePrx().dismissCompany(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("取消解散企业")
    @PostMapping("cancelDismissCompany")
    public byte[] cancelDismissCompany() {
        // Cancelling a dismissal is its own call with its own request type, not a flag on
        // dismissCompany.
        CancelDismissCompanyReq req = getMessage(request, CancelDismissCompanyReq.newBuilder());
        CancelDismissCompanyRsp rsp = getOrganizationServicePrx().cancelDismissCompany(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取企业解散状态")
    @PostMapping("getDismissCompanyStatus")
    public byte[] getDismissCompanyStatus() {
        GetDismissCompanyStatusReq req = getMessage(request, GetDismissCompanyStatusReq.newBuilder());
        GetDismissCompanyStatusRsp rsp = getOrganizationServicePrx().getDismissCompanyStatus(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改主管理员")
    @PostMapping("changeMainAdmin")
    public byte[] changeMainAdmin() {
        // The main admin is changed through a single route. Sub-admins have separate add, update,
        // delete and list routes below.
        ChangeMainAdminReq req = getMessage(request, ChangeMainAdminReq.newBuilder());
        ChangeMainAdminRsp rsp = getOrganizationServicePrx().changeMainAdmin(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("添加子管理员")
    @PostMapping("addAdmin")
    public byte[] addAdmin() {
        AddAdminReq req = getMessage(request, AddAdminReq.newBuilder());
        AddAdminRsp rsp = getOrganizationServicePrx().addAdmin(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改子管理员")
    @PostMapping("updateAdmin")
    public byte[] updateAdmin() {
        UpdateAdminReq req = getMessage(request, UpdateAdminReq.newBuilder());
        UpdateAdminRsp rsp = getOrganizationServicePrx().updateAdmin(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("删除子管理员")
    @PostMapping("deleteAdmin")
    public byte[] deleteAdmin() {
        DeleteAdminReq req = getMessage(request, DeleteAdminReq.newBuilder());
        DeleteAdminRsp rsp = getOrganizationServicePrx().deleteAdmin(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取子管理员列表")
    @PostMapping("getAdminList")
    public byte[] getAdminList() {
        // Lists sub-admins. Adding, updating and deleting them each use their own route above.
        GetAdminListReq req = getMessage(request, GetAdminListReq.newBuilder());
        GetAdminListRsp rsp = getOrganizationServicePrx().getAdminList(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改负责人")
    @PostMapping("updateMaster")
    public byte[] updateMaster() {
        // Master routes cover an update and a list; external contacts have a separate
        // updateContactMaster route further down.
        UpdateMasterReq req = getMessage(request, UpdateMasterReq.newBuilder());
        UpdateMasterRsp rsp = getOrganizationServicePrx().updateMaster(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取负责人列表")
    @PostMapping("getMasterList")
    public byte[] getMasterList() {
        GetMasterListReq req = getMessage(request, GetMasterListReq.newBuilder());
        GetMasterListRsp rsp = getOrganizationServicePrx().getMasterList(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取自己的权限")
    @PostMapping("getMyAuth")
    public byte[] getMyAuth() {
        // Returns the caller's own permissions. The caller is identified from request fields
        // passed to the service.
        GetMyAuthReq req = getMessage(request, GetMyAuthReq.newBuilder());
        GetMyAuthRsp rsp = getOrganizationServicePrx().getMyAuth(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("设置管理员用于所管理部门的人事权限")
    @PostMapping("setManagerAuth")
    public byte[] setManagerAuth() {
        // Sets a manager's personnel permissions over the departments they manage. The permissions
        // are carried in SetManagerAuthReq.
        SetManagerAuthReq req = getMessage(request, SetManagerAuthReq.newBuilder());
        SetManagerAuthRsp rsp = getOrganizationServicePrx().setManagerAuth(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取我可以邀请好友加入的企业列表")
    @PostMapping("getAllCompanyICanInvite")
    public byte[] getAllCompanyICanInvite() {
        // Lists the companies the caller may invite friends into. The filtering happens in the
        // service.
        GetAllCompanyICanInviteReq req = getMessage(request, GetAllCompanyICanInviteReq.newBuilder());
        GetAllCompanyICanInviteRsp rsp = getOrganizationServicePrx().getAllCompanyICanInvite(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("添加外部联系人")
    @PostMapping("addExternalContact")
    public byte[] addExternalContact() {
        // External contact records start here: add, list, update, delete and detail, plus separate
        // routes for a contact's labels and master.
        AddExternalContactReq req = getMessage(request, AddExternalContactReq.newBuilder());
        AddExternalContactRsp rsp = getOrganizationServicePrx().addExternalContact(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("外部联系人列表")
    @PostMapping("getExternalContactList")
    public byte[] getExternalContactList() {
        GetExternalContactListReq req = getMessage(request, GetExternalContactListReq.newBuilder());
        GetExternalContactListRsp rsp = getOrganizationServicePrx().getExternalContactList(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改外部联系人")
    @PostMapping("updateExternalContact")
    public byte[] updateExternalContact() {
        UpdateExternalContactReq req = getMessage(request, UpdateExternalContactReq.newBuilder());
        UpdateExternalContactRsp rsp = getOrganizationServicePrx().updateExternalContact(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改某个外部联系人的标签")
    @PostMapping("updateContactLabel")
    public byte[] updateContactLabel() {
        // Changing one contact's labels has its own route, so updateExternalContact is not used
        // for label changes.
        UpdateContactLabelReq req = getMessage(request, UpdateContactLabelReq.newBuilder());
        UpdateContactLabelRsp rsp = getOrganizationServicePrx().updateContactLabel(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改某个外部联系人的负责人")
    @PostMapping("updateContactMaster")
    public byte[] updateContactMaster() {
        // Changing one contact's master is separate from updateMaster, which takes UpdateMasterReq
        // rather than UpdateContactMasterReq.
        UpdateContactMasterReq req = getMessage(request, UpdateContactMasterReq.newBuilder());
        UpdateContactMasterRsp rsp = getOrganizationServicePrx().updateContactMaster(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("删除外部联系人")
    @PostMapping("deleteExternalContact")
    public byte[] deleteExternalContact() {
        DeleteExternalContactReq req = getMessage(request, DeleteExternalContactReq.newBuilder());
        DeleteExternalContactRsp rsp = getOrganizationServicePrx().deleteExternalContact(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取外部联系人详情")
    @PostMapping("getExternalContactDetail")
    public byte[] getExternalContactDetail() {
        GetExternalContactDetailReq req = getMessage(request, GetExternalContactDetailReq.newBuilder());
        GetExternalContactDetailRsp rsp = getOrganizationServicePrx().getExternalContactDetail(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取其他公司外部联系人列表")
    @PostMapping("getOtherExternalContactList")
    public byte[] getOtherExternalContactList() {
        GetOtherExternalContactListReq req = getMessage(request, GetOtherExternalContactListReq.newBuilder());
        // The response type is GetOtherExternalContactDetailListRsp while the request is
        // GetOtherExternalContactListReq; the names do not mirror each other, so use the type
        // shown when changing this handler.
        GetOtherExternalContactDetailListRsp rsp = getOrganizationServicePrx().getOtherExternalContactList(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("设置主企业")
    @PostMapping("setMainCompany")
    public byte[] setMainCompany() {
        // The main company is set and read through two routes with dedicated types. Neither reuses
        // setCurrent.
        SetMainCompanyReq req = getMessage(request, SetMainCompanyReq.newBuilder());
        SetMainCompanyRsp rsp = getOrganizationServicePrx().setMainCompany(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取主企业")
    @PostMapping("getMainCompany")
    public byte[] getMainCompany() {
        GetMainCompanyReq req = getMessage(request, GetMainCompanyReq.newBuilder());
        GetMainCompanyRsp rsp = getOrganizationServicePrx().getMainCompany(req);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("隐藏、显示企业")
    @PostMapping("setCompanyHidden")
    public byte[] setCompanyHidden() {
        // A single route both hides and shows a company, so the direction is carried inside
        // SetCompanyHiddenReq.
        SetCompanyHiddenReq req = getMessage(request, SetCompanyHiddenReq.newBuilder());
        SetCompanyHiddenRsp rsp = getOrganizationServicePrx().setCompanyHidden(req);
        return Result.of(rsp.getCode(), rsp);
    }

}
