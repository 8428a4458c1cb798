/*
 * Provides test endpoints for moments (posts, likes, comments and contact permissions) that
 * forward each HTTP call to a remote moments service through a Tars proxy. Every handler follows
 * the same path: it builds a protobuf request, stamps it with a fixed caller header, calls the
 * proxy and returns the response serialized to JSON. Publishing goes one step further. After a
 * successful publish, the images of the stored moment are sent to a file system service for
 * asynchronous content scanning, with a callback URL built from the gateway's own host and port.
 * No state is shared between requests.
 */
package com.bm.gateway.testController;

import com.bm.common.BaseController;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.IFileSystem;
import com.bm.common.servant.entity.Moment;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.Contact;
import com.bm.common.servant.prx.FileSystemServicePrx;
import com.bm.common.servant.prx.MomentsServicePrx;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.bm.common.util.TarsUtil;
import com.bm.gateway.reportStatus.GatewayInfo;
import com.bm.gateway.reportStatus.GatewayInfoUtil;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.spring.annotation.TarsHttpService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "朋友圈测试接口")
@Servant
@RestController
@TarsHttpService("Moments")
@RequestMapping("test/moments")
public class MomentsTestController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(MomentsTestController.class);

    @Autowired
    HttpServletRequest request;

    /**
     * All endpoints send this same header: device 1, user 1 and a fixed identifier. Every
     * operation therefore acts as one caller, whoever sends the HTTP request.
     */
    private Common.Header getHeader() {
        Common.Header.Builder builder = Common.Header.newBuilder();
        builder.setDeviceId(1L);
        builder.setIdentifier("THPLGE3ZIS");
        builder.setUserId(1L);
        return builder.build();
    }

    /**
     * A proxy is looked up on every call rather than held in a field.
     */
    private MomentsServicePrx getPrx() {
        return TarsUtil.getPrx(MomentsServicePrx.class, ServantNames.MOMENTS_SERVICE);
    }

    private FileSystemServicePrx getFilePrx() {
        return TarsUtil.getPrx(FileSystemServicePrx.class, ServantNames.FILESYSTEM_SERVICE);
    }

    @ApiOperation("发布动态")
    @PostMapping("publishMoment")
    public String publishMoment(String content, String[] imgUrl, String[] at) {
        Moment.PublishMomentReq.Builder publishReq = Moment.PublishMomentReq.newBuilder();
        publishReq.setHeader(getHeader());

        Moment.MomentInfo.Builder builder = Moment.MomentInfo.newBuilder();
        builder.setContent(content);

        // Absent image and mention parameters arrive as null arrays and are skipped, which yields
        // a moment with no images or mentions.
        if (imgUrl != null) {
            for (String url : imgUrl) {
                builder.addImgInfo(Moment.ImgInfo.newBuilder().setUrl(url).build());
            }
        }

        if (at != null) {
            for (String identifier : at) {
                // Each mention becomes a ContactInfo that carries only the identifier.
                builder.addAt(Contact.ContactInfo.newBuilder().setIdentifier(identifier).build());
            }
        }
        publishReq.setMoment(builder.build());
        Moment.PublishMomentRsp rsp = getPrx().publishMoment(publishReq.build());
        // Scanning runs only on a success code and uses the moment returned by the service, not
        // the local builder. The dataId built below therefore gets the service-assigned id.
        if (Result.isSuccess(rsp.getCode())) {
            scanMoment(rsp.getMoment());
        }
        return ProtoUtil.toJson(rsp);
    }

    /**
     * Every failure here is caught and only printed, so a scanning problem never changes the
     * publish response already obtained.
     */
    private void scanMoment(Moment.MomentInfo momentInfo) {
        try {

            GatewayInfo gatewayInfo = GatewayInfoUtil.getGatewayConfig();
            // Without gateway config, there is no callback address to give, so no scan is
            // requested.
            if (Objects.isNull(gatewayInfo)) {
                return;
            }

            String callBackUrl = "http://" + gatewayInfo.getHost() + ":" + gatewayInfo.getShortPort() + "/moments/scanCallBack";
            log.info("moments scanCallBackUrl:{}", callBackUrl);
            IFileSystem.ScanReq.Builder builder = IFileSystem.ScanReq.newBuilder();
            // The seed is a random UUID with its dashes removed, leaving 32 hex characters.
            builder.setSeed(UUID.randomUUID().toString().replace("-", ""));
            builder.setCallBackUrl(callBackUrl);

            // One scan entry is added per image. A moment with no images still sends a scan
            // request, with an empty entry list.
            for (Moment.ImgInfo imgInfo : momentInfo.getImgInfoList()) {
                // Each dataId has the form moment-<momentId>-<32 hex chars>, for example
                // moment-42-… for moment 42. The random suffix keeps the ids of several images
                // from one moment distinct.
                builder.addInfo(IFileSystem.ScanInfo.newBuilder()
                        .setMediaType(IFileSystem.MediaType.IMAGE)
                        .setDataId("moment-" + momentInfo.getId() + "-" + UUID.randomUUID().toString().replace("-", ""))
                        .setUrl(imgInfo.getUrl()));

            }

            // The scan is started asynchronously with no callback object, so this method returns
            // without waiting, and any result is not handled here.
            getFilePrx().async_scan(null, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ApiOperation("删除动态")
    @PostMapping("deleteMoment")
    public String deleteMoment(long momentId) {
        Moment.DeleteMomentReq.Builder builder = Moment.DeleteMomentReq.newBuilder();
        builder.setHeader(getHeader());
        builder.setMomentId(momentId);
        Moment.DeleteMomentRsp rsp = getPrx().deleteMoment(builder.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("首页列表")
    @PostMapping("getMomentList")
    public String getMomentList(int page, int pageSize, long lastMomentId, int type) {
        Moment.GetMomentListReq.Builder builder = Moment.GetMomentListReq.newBuilder();
        builder.setHeader(getHeader());
        builder.setPage(page);
        builder.setPageSize(pageSize);
        builder.setLastMomentId(lastMomentId);
        builder.setType(type);
        Moment.GetMomentListRsp rsp = getPrx().getMomentList(builder.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("点赞动态")
    @PostMapping("likeMoment")
    public String likeMoment(long momentId, boolean like) {
        Moment.LikeMomentReq.Builder builder = Moment.LikeMomentReq.newBuilder();
        builder.setHeader(getHeader());
        builder.setMomentId(momentId);
        builder.setLike(like);
        Moment.LikeMomentRsp rsp = getPrx().likeMoment(builder.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("评论动态")
    @PostMapping("commentOnMoment")
    public String commentOnMoment(long momentId, String content) {
        Moment.CommentOnMomentReq.Builder builder = Moment.CommentOnMomentReq.newBuilder();
        builder.setHeader(getHeader());
        // The moment id travels inside the CommentInfo, not as a top-level request field.
        builder.setComment(Moment.CommentInfo.newBuilder().setContent(content).setMomentId(momentId).build());

        Moment.CommentOnMomentRsp rsp = getPrx().commentOnMoment(builder.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("删除评论")
    @PostMapping("deleteMomentComment")
    public String deleteMomentComment(long commentId) {
        Moment.DeleteMomentCommentReq.Builder builder = Moment.DeleteMomentCommentReq.newBuilder();
        builder.setHeader(getHeader());
        builder.setCommentId(commentId);

        Moment.DeleteMomentCommentRsp rsp = getPrx().deleteMomentComment(builder.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("获取某一条动态详情")
    @PostMapping("getMomentDetail")
    public String getMomentDetail(long momentId) {
        Moment.GetMomentDetailReq.Builder builder = Moment.GetMomentDetailReq.newBuilder();
        builder.setHeader(getHeader());
        builder.setMomentId(momentId);
        Moment.GetMomentDetailRsp rsp = getPrx().getMomentDetail(builder.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("设置好友权限名单")
    @PostMapping("setContactAuth")
    public String setContactAuth(int type, int operateType, String[] identifier) {
        Moment.SetContactAuthReq.Builder builder = Moment.SetContactAuthReq.newBuilder();
        builder.setHeader(getHeader());
        builder.setType(type);
        builder.setOperateType(operateType);
        // Unlike publishMoment, this method does not null-check identifier. Arrays.asList on a
        // null array throws NullPointerException, so the parameter must be present.
        builder.addAllIdentifier(Arrays.asList(identifier));
        Moment.SetContactAuthRsp rsp = getPrx().setContactAuth(builder.build());
        return ProtoUtil.toJson(rsp);
    }
}
