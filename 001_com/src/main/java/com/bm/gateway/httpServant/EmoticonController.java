/*
 * Relays emoticon operations to the emoticon service proxy from BaseController, with one POST
 * handler per operation under the emoticon path. Each handler turns the request into an Emoticon
 * request message through ProtoUtil using a single builder, then calls the proxy. Every handler
 * except removeCustom returns the service response itself as the payload, with that response's
 * code. No handler maps the response into a separate client type.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.Emoticon;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "表情包接口")
@RestController
@Statistics
@RequestMapping(produces = "application/json;charset=UTF-8", value = "emoticon")
public class EmoticonController extends BaseController {
    /**
     * Spring supplies a proxy bound to the current request, so each handler reads the body of its
     * own call.
     */
    @Resource
    private HttpServletRequest httpServletRequest;

    @PostMapping("getSystemList")
    @ApiOperation("获取系统表情包列表")
    public byte[] getSystemList() {
        // Unlike the contact and conversation controllers, request parsing here uses a single
        // message type, so one builder is enough.
        Emoticon.SystemListReq req = ProtoUtil.getMessage(httpServletRequest, Emoticon.SystemListReq.newBuilder());
        Emoticon.SystemListRsp systemList = getEmoticonServicePrx().getSystemList(req);
        // The same response object is both the source of the code and the payload, so every field
        // the service sets reaches the client unchanged.
        return Result.of(systemList.getCode(), systemList);
    }

    @PostMapping("getDetail")
    @ApiOperation("获取表情包详情")
    public byte[] getDetail() {
        Emoticon.DetailReq req = ProtoUtil.getMessage(httpServletRequest, Emoticon.DetailReq.newBuilder());
        Emoticon.DetailRsp detailRsp = getEmoticonServicePrx().getDetail(req);
        return Result.of(detailRsp.getCode(), detailRsp);
    }

    @PostMapping("downloadPackage")
    @ApiOperation("下载表情包")
    public byte[] downloadPackage() {
        Emoticon.DownloadPackageReq req = ProtoUtil.getMessage(httpServletRequest, Emoticon.DownloadPackageReq.newBuilder());
        Emoticon.DownloadPackageRsp downloadPackageRsp = getEmoticonServicePrx().downloadPackage(req);
        return Result.of(downloadPackageRsp.getCode(), downloadPackageRsp);
    }

    @PostMapping("getDownloadedList")
    @ApiOperation("已下载表情包列表")
    public byte[] getDownloadedList() {
        Emoticon.DownloadedListReq req = ProtoUtil.getMessage(httpServletRequest, Emoticon.DownloadedListReq.newBuilder());
        Emoticon.DownloadedListRsp downloadedListRsp = getEmoticonServicePrx().getDownloadedList(req);
        return Result.of(downloadedListRsp.getCode(), downloadedListRsp);
    }

    @PostMapping("removePackage")
    @ApiOperation("移除表情包")
    public byte[] removePackage() {
        Emoticon.RemovePackageReq req = ProtoUtil.getMessage(httpServletRequest, Emoticon.RemovePackageReq.newBuilder());
        Emoticon.RemovePackageRsp removePackageRsp = getEmoticonServicePrx().removePackage(req);
        return Result.of(removePackageRsp.getCode(), removePackageRsp);
    }

    @PostMapping("addCustom")
    @ApiOperation("添加自定义表情")
    public byte[] addCustom() {
        Emoticon.AddCustomReq req = ProtoUtil.getMessage(httpServletRequest, Emoticon.AddCustomReq.newBuilder());
        Emoticon.AddCustomRsp addCustomRsp = getEmoticonServicePrx().addCustom(req);
        return Result.of(addCustomRsp.getCode(), addCustomRsp);
    }

    @PostMapping("removeCustom")
    @ApiOperation("删除自定义表情")
    public byte[] removeCustom() {
        Emoticon.RemoveCustomReq req = ProtoUtil.getMessage(httpServletRequest, Emoticon.RemoveCustomReq.newBuilder());
        Emoticon.RemoveCustomRsp removeCustomRsp = getEmoticonServicePrx().removeCustom(req);
        // Only the code is returned to the client, and any other content of the service response
        // is dropped.
        return Result.of(removeCustomRsp.getCode());
    }
}
