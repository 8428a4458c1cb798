/*
 * Exposes JSON test endpoints under "test/emoticon" for sticker packages and custom emoticons.
 * Each handler builds an Emoticon request, attaches the header from getHeader, calls the shared
 * emoticon proxy and returns the reply as JSON. Because the header is fixed, every request acts
 * for the same device and identifier, whoever calls the endpoint.
 */
package com.bm.gateway.testController;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.Emoticon;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.prx.EmoticonServicePrx;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.TarsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "表情包测试接口")
@RestController
@RequestMapping(produces = "application/json;charset=UTF-8", value = "test/emoticon")
public class EmoticonTestController {

    private static final Logger log = LoggerFactory.getLogger(EmoticonTestController.class);
    /**
     * The proxy is obtained once per controller instance, when the instance is built, and all
     * handlers use it.
     */
    private EmoticonServicePrx emoticonServicePrx = TarsUtil.getPrx(
            EmoticonServicePrx.class,
            ServantNames.EMOTICON_SERVICE);

    /**
     * A new header is built on each call with device id 1 and a constant identifier. No request
     * parameter feeds into it, so all handlers share one identity.
     */
    private Common.Header getHeader() {
        Common.Header.Builder builder = Common.Header.newBuilder();
        builder.setDeviceId(1L);
        builder.setIdentifier("THPLGE3ZIS");
        return builder.build();
    }

    @PostMapping("getSystemList")
    @ApiOperation("获取系统表情包列表")
    public String getSystemList(int page, int pageSize) {
        Emoticon.SystemListReq.Builder builder = Emoticon.SystemListReq.newBuilder();
        // Page and page size are passed through unchecked, so any range rules are left to the
        // emoticon service.
        builder.setPage(page);
        builder.setPageSize(pageSize);
        builder.setHeader(getHeader());
        Emoticon.SystemListRsp systemList = emoticonServicePrx.getSystemList(builder.build());
        return ProtoUtil.toJson(systemList);
    }

    @PostMapping("getDetail")
    @ApiOperation("获取表情包详情")
    public String getDetail(long packageId) {
        Emoticon.DetailReq.Builder builder = Emoticon.DetailReq.newBuilder();
        // The same packageId parameter pattern is used by getDetail, downloadPackage and
        // removePackage. Each of them acts on one package for the fixed header identity.
        builder.setPackageId(packageId);
        builder.setHeader(getHeader());
        Emoticon.DetailRsp detailRsp = emoticonServicePrx.getDetail(builder.build());
        return ProtoUtil.toJson(detailRsp);
    }

    @PostMapping("downloadPackage")
    @ApiOperation("下载表情包")
    public String downloadPackage(long packageId) {
        Emoticon.DownloadPackageReq.Builder builder = Emoticon.DownloadPackageReq.newBuilder();
        builder.setPackageId(packageId);
        builder.setHeader(getHeader());
        Emoticon.DownloadPackageRsp downloadPackageRsp = emoticonServicePrx.downloadPackage(builder.build());
        return ProtoUtil.toJson(downloadPackageRsp);
    }

    @PostMapping("getDownloadedList")
    @ApiOperation("已下载表情包列表")
    public String getDownloadedList() {
        // The downloaded-list request carries only the header, so the list returned is the one for
        // the fixed identity.
        Emoticon.DownloadedListReq.Builder builder = Emoticon.DownloadedListReq.newBuilder();
        builder.setHeader(getHeader());
        Emoticon.DownloadedListRsp downloadedListRsp = emoticonServicePrx.getDownloadedList(builder.build());
        return ProtoUtil.toJson(downloadedListRsp);
    }

    @PostMapping("removePackage")
    @ApiOperation("移除表情包")
    public String removePackage(long packageId) {
        Emoticon.RemovePackageReq.Builder builder = Emoticon.RemovePackageReq.newBuilder();
        builder.setHeader(getHeader());
        builder.setPackageId(packageId);
        Emoticon.RemovePackageRsp removePackageRsp = emoticonServicePrx.removePackage(builder.build());
        return ProtoUtil.toJson(removePackageRsp);
    }

    @PostMapping("addCustom")
    @ApiOperation("添加自定义表情")
    public String addCustom(String gifUrl, String staticUrl) {
        Emoticon.AddCustomReq.Builder builder = Emoticon.AddCustomReq.newBuilder();
        builder.setHeader(getHeader());
        // Both URLs are forwarded as given, and no check is made that either one is set.
        builder.setGifUrl(gifUrl);
        builder.setStaticUrl(staticUrl);
        Emoticon.AddCustomRsp addCustomRsp = emoticonServicePrx.addCustom(builder.build());
        return ProtoUtil.toJson(addCustomRsp);
    }

    @PostMapping("removeCustom")
    @ApiOperation("删除自定义表情")
    public String removeCustom(Long[] emojiId) {
        Emoticon.RemoveCustomReq.Builder builder = Emoticon.RemoveCustomReq.newBuilder();
        builder.setHeader(getHeader());
        // Each id in the array becomes one entry of the repeated emojiId field, in the order sent,
        // so several custom emoticons can be removed in one call.
        builder.addAllEmojiId(Arrays.asList(emojiId));
        Emoticon.RemoveCustomRsp removeCustomRsp = emoticonServicePrx.removeCustom(builder.build());
        return ProtoUtil.toJson(removeCustomRsp);
    }
}
