/*
 * Serves the moments HTTP API. Most endpoints decode a protobuf request from the body, pass it
 * unchanged to the moments service proxy, and return its code and response through Result.of.
 * Publishing and commenting first run the text through ForbiddenWordService and answer
 * HAS_FORBIDDEN_WORD before any service call. After a successful publish or profile update, the
 * media URLs are sent to the file system service for an asynchronous scan whose callback URL
 * points back at scanCallBack on this gateway. scanCallBack then checks the callback's key-value
 * content and forwards it to the moments service, answering plain ok or error.
 */
package com.bm.gateway.httpServant;

import com.alibaba.fastjson.JSONObject;
import com.bm.common.BaseController;
import com.bm.common.servant.entity.IFileSystem;
import com.bm.common.servant.entity.Moment;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.Contact;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.JSON;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.bm.gateway.reportStatus.GatewayInfo;
import com.bm.gateway.reportStatus.GatewayInfoUtil;
import com.bm.gateway.service.ForbiddenWordService;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.spring.annotation.TarsHttpService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "朋友圈接口")
@Servant
@RestController
@TarsHttpService("Moments")
@RequestMapping("moments")
@Statistics
public class MomentsController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(MomentsController.class);

    /**
     * Spring injects a proxy bound to the current thread's request, so every handler of this
     * singleton reads the body of its own call.
     */
    @Autowired
    private HttpServletRequest request;

    @Resource
    private ForbiddenWordService forbiddenWordService;

    @ApiOperation("发布动态")
    @PostMapping("publishMoment")
    public byte[] publishMoment() {
        Moment.PublishMomentReq publishReq = ProtoUtil.getMessage(request, Moment.PublishMomentReq.newBuilder());
        String content = publishReq.getMoment().getContent();
        // Each mentioned contact's "@identifier" is removed before the check, so mention
        // identifiers are not matched as forbidden words; for example, "hi @abc" with one at-entry
        // "abc" becomes "hi ". The stripped text is used only for the check, and the request
        // forwarded below keeps the original content.
        if (publishReq.getMoment().getAtCount() > 0) {
            for (Contact.ContactInfo contactInfo : publishReq.getMoment().getAtList()) {
                content = content.replace("@" + contactInfo.getIdentifier(), "");
            }
        }
        if (forbiddenWordService.hasForbiddenWord(content)) {
            return Result.of(Common.Code.HAS_FORBIDDEN_WORD);
        }
        Moment.PublishMomentRsp rsp = getMomentsServicePrx().publishMoment(publishReq);
        // The scan is queued only when the service reports success, and it does not change the
        // response returned to the client.
        if (Result.isSuccess(rsp.getCode())) {
            scanMoment(rsp.getMoment());
        }
        return Result.of(rsp.getCode(), rsp);
    }

    /**
     * Builds one scan request for the stored moment's media and sends it without waiting for an
     * answer. A missing gateway config returns early, and any exception is caught and printed, so
     * the publish response is unaffected either way.
     */
    private void scanMoment(Moment.MomentInfo moment) {
        try {
            GatewayInfo gatewayInfo = GatewayInfoUtil.getGatewayConfig();
            // Without the gateway's own host and port no callback URL can be formed, so no scan is
            // requested.
            if (Objects.isNull(gatewayInfo)) {
                return;
            }
            String callBackUrl = "http://" + gatewayInfo.getHost() + ":" + gatewayInfo.getShortPort() + "/moments/scanCallBack";
            log.info("moments scanCallBackUrl:{}", callBackUrl);

            IFileSystem.ScanReq.Builder builder = IFileSystem.ScanReq.newBuilder();
            // The seed is a random UUID with its dashes removed, 32 hex characters.
            builder.setSeed(UUID.randomUUID().toString().replace("-", ""));
            builder.setCallBackUrl(callBackUrl);
            // For a video moment the first image entry is scanned as an IMAGE and the second as
            // the VIDEO. If the list holds fewer than two entries, get throws and the catch below
            // drops the whole scan.
            if (moment.getVideo()) {
                builder.addInfo(IFileSystem.ScanInfo.newBuilder()
                        .setMediaType(IFileSystem.MediaType.IMAGE)
                        .setDataId("moment-" + moment.getId() + "-" + UUID.randomUUID().toString().replace("-", ""))
                        .setUrl(moment.getImgInfoList().get(0).getUrl()));
                builder.addInfo(IFileSystem.ScanInfo.newBuilder()
                        .setMediaType(IFileSystem.MediaType.VIDEO)
                        .setDataId("moment-" + moment.getId() + "-" + UUID.randomUUID().toString().replace("-", ""))
                        .setUrl(moment.getImgInfoList().get(1).getUrl()));
            } else {
                // Otherwise every image gets its own IMAGE entry with a fresh data id of the form
                // moment-<id>-<32 hex chars>. A moment with no images still sends a request with
                // no items.
                for (Moment.ImgInfo imgInfo : moment.getImgInfoList()) {
                    builder.addInfo(IFileSystem.ScanInfo.newBuilder()
                            .setMediaType(IFileSystem.MediaType.IMAGE)
                            .setDataId("moment-" + moment.getId() + "-" + UUID.randomUUID().toString().replace("-", ""))
                            .setUrl(imgInfo.getUrl()));
                }
            }
            // No callback object is passed, so the proxy's reply is not handled here; results come
            // back later through the HTTP callback URL.
            getFileSystemServicePrx().async_scan(null, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the scan result callbacks for both moment media and profile background images,
     * since both scans use this URL. It returns "ok" only when the moments service accepts the
     * result, and "error" otherwise.
     */
    @PostMapping("scanCallBack")
    public String scanCallBack() {

        Map<String, String> content = getContent(request);
        log.info("scanCallBack:{}", JSON.toJSONString(content));
        // The nested content field is parsed as JSON, and its taskId and url are copied into the
        // map, replacing any top-level values. When the map itself is null, contentObject stays
        // null and the check below rejects the call.
        JSONObject contentObject = Objects.isNull(content) ? null : JSON.parseObject(content.get("content"));
        if (Objects.nonNull(contentObject)) {
            content.put("taskId", contentObject.getString("taskId"));
            content.put("url", contentObject.getString("url"));
        }
        // All four keys must be present; checksum is required here but is not otherwise read or
        // forwarded.
        if (Objects.isNull(content)
                || !content.containsKey("checksum")
                || !content.containsKey("content")
                || !content.containsKey("taskId")
                || !content.containsKey("url")
        ) {
            log.info("scanCallBack:error1");
            return "error";
        }

        Moment.MomentScanCallBackReq.Builder builder = Moment.MomentScanCallBackReq.newBuilder();
        builder.setContent(content.get("content"));
        builder.setTaskId(content.get("taskId"));
        builder.setUrl(content.get("url"));
        // The raw content string plus the extracted taskId and url go to the moments service,
        // whose success code alone decides the reply.
        Moment.MomentScanCallBackRsp scanCallBackRsp = getMomentsServicePrx().momentScanCallBack(builder.build());
        if (Result.isSuccess(scanCallBackRsp.getCode())) {
            log.info("scanCallBack:ok");
            return "ok";
        }
        log.info("scanCallBack:error2");
        return "error";
    }

    @ApiOperation("删除动态")
    @PostMapping("deleteMoment")
    public byte[] deleteMoment() {
        Moment.DeleteMomentReq deleteMomentReq = ProtoUtil.getMessage(request, Moment.DeleteMomentReq.newBuilder());
        // Like the other pass-through endpoints below, deletion forwards the decoded request
        // unchanged, with no filtering at the gateway.
        Moment.DeleteMomentRsp rsp = getMomentsServicePrx().deleteMoment(deleteMomentReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("首页列表")
    @PostMapping("getMomentList")
    public byte[] getMomentList() {
        Moment.GetMomentListReq getMomentListReq = ProtoUtil.getMessage(request, Moment.GetMomentListReq.newBuilder());
        Moment.GetMomentListRsp rsp = getMomentsServicePrx().getMomentList(getMomentListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("点赞动态")
    @PostMapping("likeMoment")
    public byte[] likeMoment() {
        Moment.LikeMomentReq likeMomentReq = ProtoUtil.getMessage(request, Moment.LikeMomentReq.newBuilder());
        Moment.LikeMomentRsp rsp = getMomentsServicePrx().likeMoment(likeMomentReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("评论动态")
    @PostMapping("commentOnMoment")
    public byte[] commentOnMoment() {
        Moment.CommentOnMomentReq commentOnMomentReq = ProtoUtil.getMessage(request, Moment.CommentOnMomentReq.newBuilder());
        // Only the comment text is screened, and unlike publishMoment no mentions are stripped
        // first; a hit returns before the service is called.
        if (forbiddenWordService.hasForbiddenWord(commentOnMomentReq.getComment().getContent())) {
            return Result.of(Common.Code.HAS_FORBIDDEN_WORD);
        }
        Moment.CommentOnMomentRsp rsp = getMomentsServicePrx().commentOnMoment(commentOnMomentReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("删除评论")
    @PostMapping("deleteMomentComment")
    public byte[] deleteMomentComment() {
        Moment.DeleteMomentCommentReq deleteMomentCommentReq = ProtoUtil.getMessage(request, Moment.DeleteMomentCommentReq.newBuilder());
        Moment.DeleteMomentCommentRsp rsp = getMomentsServicePrx().deleteMomentComment(deleteMomentCommentReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取某一条动态详情")
    @PostMapping("getMomentDetail")
    public byte[] getMomentDetail() {
        Moment.GetMomentDetailReq getMomentDetailReq = ProtoUtil.getMessage(request, Moment.GetMomentDetailReq.newBuilder());
        Moment.GetMomentDetailRsp rsp = getMomentsServicePrx().getMomentDetail(getMomentDetailReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取朋友圈用户信息")
    @PostMapping("getMomentUserInfo")
    public byte[] getMomentUserInfo() {
        Moment.GetMomentUserInfoReq getMomentUserInfoReq = ProtoUtil.getMessage(request, Moment.GetMomentUserInfoReq.newBuilder());
        Moment.GetMomentUserInfoRsp rsp = getMomentsServicePrx().getMomentUserInfo(getMomentUserInfoReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("修改朋友圈用户信息")
    @PostMapping("updateMomentUserInfo")
    public byte[] updateMomentUserInfo() {
        Moment.UpdateMomentUserInfoReq updateMomentUserInfoReq = ProtoUtil.getMessage(request, Moment.UpdateMomentUserInfoReq.newBuilder());
        Moment.UpdateMomentUserInfoRsp rsp = getMomentsServicePrx().updateMomentUserInfo(updateMomentUserInfoReq);
        // Success is decided by comparing the code with Common.Code.SUCCESS, and only then is the
        // returned profile's background image sent for scanning.
        if (rsp.getCode().equals(Common.Code.SUCCESS)) {
            scanMomentUserInfo(rsp.getMomentUserInfo());
        }
        return Result.of(rsp.getCode(), rsp);
    }

    /**
     * Same fire-and-forget scan as scanMoment, but for a single IMAGE item: the profile's
     * background image, with data id backgroundImg-<contact identifier>-<32 hex chars>. It uses
     * the same callback URL, so its result also arrives at scanCallBack.
     */
    private void scanMomentUserInfo(Moment.MomentUserInfo momentUserInfo) {
        try {
            GatewayInfo gatewayInfo = GatewayInfoUtil.getGatewayConfig();
            if (Objects.isNull(gatewayInfo)) {
                return;
            }
            String callBackUrl = "http://" + gatewayInfo.getHost() + ":" + gatewayInfo.getShortPort() + "/moments/scanCallBack";
            log.info("momentUserInfo scanCallBackUrl:{}", callBackUrl);
            IFileSystem.ScanReq.Builder builder = IFileSystem.ScanReq.newBuilder();
            builder.setSeed(UUID.randomUUID().toString().replace("-", ""));
            builder.setCallBackUrl(callBackUrl);
            builder.addInfo(IFileSystem.ScanInfo.newBuilder()
                    .setMediaType(IFileSystem.MediaType.IMAGE)
                    .setDataId("backgroundImg-" + momentUserInfo.getContactInfo().getIdentifier() + "-" + UUID.randomUUID().toString().replace("-", ""))
                    .setUrl(momentUserInfo.getMomentsBackGroundImg()));
            getFileSystemServicePrx().async_scan(null, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @ApiOperation("获取通知列表")
    @PostMapping("getMomentNotifyList")
    public byte[] getMomentNotifyList() {
        Moment.GetMomentNotifyListReq getMomentNotifyListReq = ProtoUtil.getMessage(request, Moment.GetMomentNotifyListReq.newBuilder());
        // The notify list is returned exactly as the service builds it; the gateway adds only the
        // result wrapping.
        Moment.GetMomentNotifyListRsp rsp = getMomentsServicePrx().getMomentNotifyList(getMomentNotifyListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("清空通知")
    @PostMapping("clearMomentNotify")
    public byte[] clearMomentNotify() {
        Moment.ClearMomentNotifyReq clearMomentNotifyReq = ProtoUtil.getMessage(request, Moment.ClearMomentNotifyReq.newBuilder());
        Moment.ClearMomentNotifyRsp rsp = getMomentsServicePrx().clearMomentNotify(clearMomentNotifyReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("朋友圈设置")
    @PostMapping("setMomentSetting")
    public byte[] setMomentSetting() {
        Moment.SetMomentSettingReq setMomentSettingReq = ProtoUtil.getMessage(request, Moment.SetMomentSettingReq.newBuilder());
        // Settings are forwarded without any gateway-side check of their contents.
        Moment.SetMomentSettingRsp rsp = getMomentsServicePrx().setMomentSetting(setMomentSettingReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取朋友圈设置")
    @PostMapping("getMomentSetting")
    public byte[] getMomentSetting() {
        Moment.GetMomentSettingReq getMomentSettingReq = ProtoUtil.getMessage(request, Moment.GetMomentSettingReq.newBuilder());
        Moment.GetMomentSettingRsp rsp = getMomentsServicePrx().getMomentSetting(getMomentSettingReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("设置好友权限名单")
    @PostMapping("setContactAuth")
    public byte[] setContactAuth() {
        // The contact list is passed through unchanged; any validation of identifiers is left to
        // the moments service.
        Moment.SetContactAuthReq setContactAuthReq = ProtoUtil.getMessage(request, Moment.SetContactAuthReq.newBuilder());
        Moment.SetContactAuthRsp rsp = getMomentsServicePrx().setContactAuth(setContactAuthReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取好友权限名单")
    @PostMapping("getContactAuth")
    public byte[] getContactAuth() {
        // Returns the service's current contact list for the request, wrapped with its code.
        Moment.GetContactAuthReq getContactAuthReq = ProtoUtil.getMessage(request, Moment.GetContactAuthReq.newBuilder());
        Moment.GetContactAuthRsp rsp = getMomentsServicePrx().getContactAuth(getContactAuthReq);
        return Result.of(rsp.getCode(), rsp);
    }
}
