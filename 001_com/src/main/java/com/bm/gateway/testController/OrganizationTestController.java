/*
 * Provides test endpoints under test/organization that forward organization queries and changes to
 * a remote organization service through a Tars proxy. Each handler builds a protobuf request with
 * a fixed caller header, makes a blocking proxy call and returns the response as JSON. The fixed
 * header sets only the device id and identifier, so no user id is sent with these requests. The
 * handlers share no state.
 */
package com.bm.gateway.testController;

import com.bm.common.BaseController;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.Organization;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.prx.OrganizationServicePrx;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.TarsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 组织架构测试类
 */
@Api(tags = "组织架构测试接口")
@RestController
@RequestMapping("test/organization")
public class OrganizationTestController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(OrganizationTestController.class);

    @Autowired
    HttpServletRequest request;

    /**
     * Every request carries this same device id 1 and fixed identifier, so all calls act as one
     * caller.
     */
    private Common.Header getHeader() {
        Common.Header.Builder builder = Common.Header.newBuilder();
        builder.setDeviceId(1L);
        builder.setIdentifier("OZ4QY2XW87");
        return builder.build();
    }

    private OrganizationServicePrx getPrx() {
        return TarsUtil.getPrx(OrganizationServicePrx.class, ServantNames.ORGANIZATION_SERVICE);
    }

    @ApiOperation("组织内搜索同事")
    @PostMapping("searchColleague")
    public String searchColleague(String keyWord, int organizationId) {
        Organization.SearchColleagueReq.Builder builder = Organization.SearchColleagueReq.newBuilder();
        builder.setHeader(getHeader());
        builder.setKeyWord(keyWord);
        builder.setOrganizationId(organizationId);
        Organization.SearchColleagueRsp rsp = getPrx().searchColleague(builder.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("获取员工详情")
    @PostMapping("getEmployeeInfo")
    public String getEmployeeInfo(int topOrganizationId, String identifier) {
        Organization.GetEmployeeInfoReq.Builder req = Organization.GetEmployeeInfoReq.newBuilder();
        req.setHeader(getHeader());
        req.setIdentifier(identifier);
        req.setTopOrganizationId(topOrganizationId);
        Organization.GetEmployeeInfoRsp rsp = getPrx().getEmployeeInfo(req.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("从组织中删除联系人")
    @PostMapping("deleteContactFromOrganization")
    public String deleteContactFromOrganization(int topOrganizationId, String identifier) {
        Organization.DeleteContactFromOrganizationReq.Builder req = Organization.DeleteContactFromOrganizationReq.newBuilder();
        req.setHeader(getHeader());
        req.setOrganizationId(topOrganizationId);
        req.addIdentifier(identifier);
        Organization.DeleteContactFromOrganizationRsp rsp = getPrx().deleteContactFromOrganization(req.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("获取自己的权限")
    @PostMapping("getMyAuth")
    public String getMyAuth(int topOrganizationId) {
        Organization.GetMyAuthReq.Builder req = Organization.GetMyAuthReq.newBuilder();
        req.setHeader(getHeader());
        req.setTopOrganizationId(topOrganizationId);
        Organization.GetMyAuthRsp rsp = getPrx().getMyAuth(req.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("获取组织列表")
    @PostMapping("getDetail")
    public String getDetail(int organizationId) {
        Organization.GetOrganizationDetailReq.Builder req = Organization.GetOrganizationDetailReq.newBuilder();
        req.setHeader(getHeader());
        // onlyCanManage is always set to true, so every detail request asks for the manageable
        // view, and callers cannot turn it off.
        req.setOnlyCanManage(true);
        req.setOrganizationId(organizationId);
        Organization.GetOrganizationDetailRsp rsp = getPrx().getDetail(req.build());
        return ProtoUtil.toJson(rsp);
    }
}
