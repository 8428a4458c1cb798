/*
 * Exposes the circle (blog) features over HTTP. Each POST handler reads a protobuf request from
 * the body, forwards it to the circle service proxy, and returns the service's code and response
 * through Result.of. Publishing and commenting are screened first by ForbiddenWordService and
 * rejected with HAS_FORBIDDEN_WORD before the service is reached. After a successful publish,
 * scanBlog submits the new blog's cover and video for asynchronous scanning. Its callback URL
 * points back at scanCallBack, which the scanner later calls to deliver a verdict that is relayed
 * to the circle service.
 */
package com.bm.gateway.httpServant;

import com.alibaba.fastjson.JSONObject;
import com.bm.common.BaseController;
import com.bm.common.servant.entity.Circle;
import com.bm.common.servant.entity.IFileSystem;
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

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler maps a POST under the circle path. The protobuf handlers reply with bytes from
 * Result.of, while scanCallBack replies with plain text meant for the scanner.
 */
@Api(tags = "视频号接口")
@Servant
@RestController
@TarsHttpService("Circle")
@RequestMapping("circle")
@Statistics
public class CircleController extends BaseController {

    /**
     * Used only by scanCallBack and scanBlog; the protobuf handlers log nothing.
     */
    private static final Logger log = LoggerFactory.getLogger(CircleController.class);
    /**
     * Spring injects a request-scoped proxy, so this single field resolves to the current call's
     * request in each handler invocation.
     */
    @Resource
    private HttpServletRequest request;
    /**
     * Consulted only by publish and commentOnBlog.
     */
    @Resource
    private ForbiddenWordService forbiddenWordService;

    @ApiOperation(value = "发布动态")
    @PostMapping("publish")
    public byte[] publish() {
        Circle.PublishReq publishReq = (Circle.PublishReq) ProtoUtil.getMessage(request, Circle.PublishReq.newBuilder());
        // The stripped copy is used only for the word check; the request forwarded to the service
        // keeps the original content with its mentions.
        String content = publishReq.getBlog().getContent();
        // Mentions are stripped so user identifiers are not checked as forbidden words
        if (publishReq.getBlog().getAtCount() > 0) {
            List<Contact.ContactInfo> atList = publishReq.getBlog().getAtList();
            for (Contact.ContactInfo contactInfo : atList) {
                // replace removes every occurrence, so content "hi @u1 and @u1" with a mention of
                // u1 becomes "hi  and " before the check.
                content = content.replace("@" + contactInfo.getIdentifier(), "");
            }
        }
        // A hit returns only the code, so nothing is stored and no scan is started.
        if (forbiddenWordService.hasForbiddenWord(content)) {
            return Result.of(Common.Code.HAS_FORBIDDEN_WORD);
        }
        Circle.PublishRsp rsp = getCircleServicePrx().publish(publishReq);
        // Scanning uses the blog from the response, so the id in the scan data ids is the one the
        // service returned, and a failed publish submits nothing.
        if (Result.isSuccess(rsp.getCode())) {
            // scanBlog catches its own exceptions, so a scan failure does not change the reply
            // built below.
            scanBlog(rsp.getBlog());
        }
        return Result.of(rsp.getCode(), rsp);
    }

    /**
     * The scanner posts here at the URL built in scanBlog. The handler merges the top-level fields
     * with the JSON inside the content field, checks that the required keys exist, and relays
     * content, taskId and url to the circle service.
     */
    @PostMapping(value = "scanCallBack")
    public String scanCallBack() {
        Map<String, String> content = getContent(request);
        log.info("scanCallBack:{}", JSON.toJSONString(content));
        // The content field carries a JSON document; its taskId and url are copied up into the map
        // so they can be validated with the top-level fields.
        JSONObject contentObject = Objects.isNull(content) ? null : JSON.parseObject(content.get("content"));
        if (Objects.nonNull(contentObject)) {
            content.put("taskId", contentObject.getString("taskId"));
            content.put("url", contentObject.getString("url"));
        }
        // All four keys must be present; checksum is required here although only content, taskId
        // and url are forwarded.
        if (Objects.isNull(content) || (!content.containsKey("checksum")) || (!content.containsKey("content")) || (!content.containsKey("taskId")) || (!content.containsKey("url"))) {
            log.info("scanCallBack:error1");
            // error1 marks a malformed callback, while error2 below marks a rejection by the
            // circle service, which keeps the two cases apart in the log.
            return "error";
        }
        Circle.ScanCallBackReq.Builder builder = Circle.ScanCallBackReq.newBuilder();
        // content is forwarded as the raw JSON text, not the parsed object.
        builder.setContent(content.get("content"));
        builder.setTaskId(content.get("taskId"));
        builder.setUrl(content.get("url"));
        Circle.ScanCallBackRsp scanCallBackRsp = getCircleServicePrx().scanCallBack(builder.build());
        if (Result.isSuccess(scanCallBackRsp.getCode())) {
            log.info("scanCallBack:ok");
            // The plain ok or error string is the whole reply to the scanner.
            return "ok";
        }
        log.info("scanCallBack:error2");
        return "error";
    }

    // Submits the blog's cover image and video for asynchronous content scanning
    private void scanBlog(Circle.Blog blog) {
        // Any exception is caught and printed, so the scan is best-effort and never aborts the
        // publish reply.
        try {
            GatewayInfo gatewayInfo = GatewayInfoUtil.getGatewayConfig();
            // Without a gateway config no callback address can be built, so the scan is skipped
            // without any log entry.
            if (Objects.isNull(gatewayInfo)) {
                return;
            }
            // The address is built from the gateway config's host and short port, and its path
            // matches the circle mapping plus scanCallBack handled above.
            String callBackUrl = "http://" + gatewayInfo.getHost() + ":" + gatewayInfo.getShortPort() + "/circle/scanCallBack";
            log.info("scanCallBackUrl:{}", callBackUrl);
            IFileSystem.ScanReq.Builder builder = IFileSystem.ScanReq.newBuilder();
            // The seed is a random UUID with its dashes removed (32 hex characters), so each scan
            // request carries a fresh value.
            builder.setSeed(UUID.randomUUID().toString().replace("-", ""));
            builder.setCallBackUrl(callBackUrl);
            // Data ids take the form kind-blogId-millis; for example, blog 42 at millis 1000 gives
            // cover-42-1000. The two timestamps are read separately and may differ.
            builder.addInfo(IFileSystem.ScanInfo.newBuilder().setMediaType(IFileSystem.MediaType.IMAGE)
                    .setDataId("cover" + "-" + blog.getId() + "-" + System.currentTimeMillis()).setUrl(blog.getCoverUrl()));
            builder.addInfo(IFileSystem.ScanInfo.newBuilder().setMediaType(IFileSystem.MediaType.VIDEO)
                    .setDataId("video" + "-" + blog.getId() + "-" + System.currentTimeMillis()).setUrl(blog.getVideoUrl()));
            // No callback object is passed, so the gateway does not wait on this call; results
            // come back only through the HTTP callback URL.
            getFileSystemServicePrx().async_scan(null, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ApiOperation(value = "获取最新动态")
    @PostMapping("getBlogList")
    public byte[] getBlogList() {
        // A pure pass-through: the service's code and response are returned as received, with no
        // screening at the gateway.
        Circle.GetBlogListReq getBlogListReq = (Circle.GetBlogListReq) ProtoUtil.getMessage(request, Circle.GetBlogListReq.newBuilder());
        Circle.GetBlogListRsp rsp = getCircleServicePrx().getBlogList(getBlogListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "点赞")
    @PostMapping("like")
    public byte[] like() {
        Circle.LikeReq likeReq = (Circle.LikeReq) ProtoUtil.getMessage(request, Circle.LikeReq.newBuilder());
        Circle.LikeRsp rsp = getCircleServicePrx().like(likeReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "获取用户的信息（获赞数、关注、粉丝）")
    @PostMapping("getUserInfo")
    public byte[] getUserInfo() {
        Circle.GetUserInfoReq getMyInfoReq = (Circle.GetUserInfoReq) ProtoUtil.getMessage(request, Circle.GetUserInfoReq.newBuilder());
        Circle.GetUserInfoRsp rsp = getCircleServicePrx().getUserInfo(getMyInfoReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "赞过的动态")
    @PostMapping("getLikeBlogList")
    public byte[] getLikeBlogList() {
        Circle.GetLikeBlogListReq getLikeBlogListReq = (Circle.GetLikeBlogListReq) ProtoUtil.getMessage(request, Circle.GetLikeBlogListReq.newBuilder());
        Circle.GetLikeBlogListRsp rsp = getCircleServicePrx().getLikeBlogList(getLikeBlogListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "@我的消息")
    @PostMapping("getAtMeBlogList")
    public byte[] getAtMeBlogList() {
        Circle.GetAtMeBlogListReq getAtMeBlogListReq = (Circle.GetAtMeBlogListReq) ProtoUtil.getMessage(request, Circle.GetAtMeBlogListReq.newBuilder());
        Circle.GetAtMeBlogListRsp rsp = getCircleServicePrx().getAtMeBlogList(getAtMeBlogListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "用户动态列表")
    @PostMapping("getUserBlogList")
    public byte[] getUserBlogList() {
        Circle.GetUserBlogListReq getMyBlogListReq = (Circle.GetUserBlogListReq) ProtoUtil.getMessage(request, Circle.GetUserBlogListReq.newBuilder());
        Circle.GetUserBlogListRsp rsp = getCircleServicePrx().getUserBlogList(getMyBlogListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "删除动态")
    @PostMapping("deleteBlog")
    public byte[] deleteBlog() {
        Circle.DeleteBlogReq deleteBlogReq = (Circle.DeleteBlogReq) ProtoUtil.getMessage(request, Circle.DeleteBlogReq.newBuilder());
        Circle.DeleteBlogRsp rsp = getCircleServicePrx().deleteBlog(deleteBlogReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "收藏动态")
    @PostMapping("collect")
    public byte[] collect() {
        Circle.CollectReq collectReq = (Circle.CollectReq) ProtoUtil.getMessage(request, Circle.CollectReq.newBuilder());
        Circle.CollectRsp rsp = getCircleServicePrx().collect(collectReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "我收藏的动态列表")
    @PostMapping("getCollectBlogList")
    public byte[] getCollectBlogList() {
        Circle.GetCollectBlogListReq getCollectBlogListReq = (Circle.GetCollectBlogListReq) ProtoUtil.getMessage(request, Circle.GetCollectBlogListReq.newBuilder());
        Circle.GetCollectBlogListRsp rsp = getCircleServicePrx().getCollectBlogList(getCollectBlogListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "评论动态")
    @PostMapping("commentOnBlog")
    public byte[] commentOnBlog() {
        Circle.CommentOnBlogReq commentOnBlogReq = (Circle.CommentOnBlogReq) ProtoUtil.getMessage(request, Circle.CommentOnBlogReq.newBuilder());
        // Only the comment content is checked, and no mention stripping happens here, so the whole
        // comment text is screened.
        if (forbiddenWordService.hasForbiddenWord(commentOnBlogReq.getComment().getContent())) {
            // A hit stops the call before the service, so the comment is never stored.
            return Result.of(Common.Code.HAS_FORBIDDEN_WORD);
        }
        Circle.CommentOnBlogRsp rsp = getCircleServicePrx().commentOnBlog(commentOnBlogReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "获取评论列表")
    @PostMapping("getCommentList")
    public byte[] getCommentList() {
        Circle.GetCommentListReq getCommentListReq = (Circle.GetCommentListReq) ProtoUtil.getMessage(request, Circle.GetCommentListReq.newBuilder());
        Circle.GetCommentListRsp rsp = getCircleServicePrx().getCommentList(getCommentListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "删除评论")
    @PostMapping("deleteComment")
    public byte[] deleteComment() {
        Circle.DeleteCommentReq getCommentListReq = (Circle.DeleteCommentReq) ProtoUtil.getMessage(request, Circle.DeleteCommentReq.newBuilder());
        Circle.DeleteCommentRsp rsp = getCircleServicePrx().deleteComment(getCommentListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "获取某一条动态的信息")
    @PostMapping("getBlogInfo")
    public byte[] getBlogInfo() {
        Circle.GetBlogInfoReq getBlogInfoReq = (Circle.GetBlogInfoReq) ProtoUtil.getMessage(request, Circle.GetBlogInfoReq.newBuilder());
        Circle.GetBlogInfoRsp rsp = getCircleServicePrx().getBlogInfo(getBlogInfoReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "点赞评论")
    @PostMapping("likeComment")
    public byte[] likeComment() {
        Circle.LikeCommentReq likeCommentReq = (Circle.LikeCommentReq) ProtoUtil.getMessage(request, Circle.LikeCommentReq.newBuilder());
        Circle.LikeCommentRsp rsp = getCircleServicePrx().likeComment(likeCommentReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "举报")
    @PostMapping("report")
    public byte[] report() {
        Circle.ReportReq reportReq = (Circle.ReportReq) ProtoUtil.getMessage(request, Circle.ReportReq.newBuilder());
        Circle.ReportRsp rsp = getCircleServicePrx().report(reportReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "关注、取消关注")
    @PostMapping("follow")
    public byte[] follow() {
        // The label covers both following and unfollowing. The gateway does not branch on it, so
        // whichever is meant travels inside FollowReq to the service.
        Circle.FollowReq followReq = (Circle.FollowReq) ProtoUtil.getMessage(request, Circle.FollowReq.newBuilder());
        Circle.FollowRsp rsp = getCircleServicePrx().follow(followReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "获取关注列表")
    @PostMapping("getFollowList")
    public byte[] getFollowList() {
        Circle.GetFollowListReq getFollowListReq = (Circle.GetFollowListReq) ProtoUtil.getMessage(request, Circle.GetFollowListReq.newBuilder());
        Circle.GetFollowListRsp rsp = getCircleServicePrx().getFollowList(getFollowListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "获取粉丝列表")
    @PostMapping("getFansList")
    public byte[] getFansList() {
        Circle.GetFansListReq getFansListReq = (Circle.GetFansListReq) ProtoUtil.getMessage(request, Circle.GetFansListReq.newBuilder());
        Circle.GetFansListRsp rsp = getCircleServicePrx().getFansList(getFansListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "获取通知列表")
    @PostMapping("getNotifyList")
    public byte[] getNotifyList() {
        Circle.GetNotifyListReq getNotifyListReq = (Circle.GetNotifyListReq) ProtoUtil.getMessage(request, Circle.GetNotifyListReq.newBuilder());
        Circle.GetNotifyListRsp rsp = getCircleServicePrx().getNotifyList(getNotifyListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "获取评论列表（可向前、向后查找）")
    @PostMapping("getCommentTwoWayList")
    public byte[] getCommentTwoWayList() {
        // The lookup direction travels inside the request; the gateway does not inspect it.
        Circle.GetCommentTwoWayListReq getCommentTwoWayListReq = (Circle.GetCommentTwoWayListReq) ProtoUtil.getMessage(request, Circle.GetCommentTwoWayListReq.newBuilder());
        Circle.GetCommentTwoWayListRsp rsp = getCircleServicePrx().getCommentTwoWayList(getCommentTwoWayListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "设置关注列表&粉丝列表")
    @PostMapping("setSetting")
    public byte[] setSetting() {
        Circle.SetSettingReq setSettingReq = (Circle.SetSettingReq) ProtoUtil.getMessage(request, Circle.SetSettingReq.newBuilder());
        Circle.SetSettingRsp rsp = getCircleServicePrx().setSetting(setSettingReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "获取设置")
    @PostMapping("getSetting")
    public byte[] getSetting() {
        Circle.GetSettingReq getSettingReq = (Circle.GetSettingReq) ProtoUtil.getMessage(request, Circle.GetSettingReq.newBuilder());
        Circle.GetSettingRsp rsp = getCircleServicePrx().getSetting(getSettingReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "设置黑名单")
    @PostMapping("setBlackList")
    public byte[] setBlackList() {
        Circle.SetBlackListReq setBlackListReq = (Circle.SetBlackListReq) ProtoUtil.getMessage(request, Circle.SetBlackListReq.newBuilder());
        Circle.SetBlackListRsp rsp = getCircleServicePrx().setBlackList(setBlackListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "获取黑名单")
    @PostMapping("getBlackList")
    public byte[] getBlackList() {
        Circle.GetBlackListReq getBlackListReq = (Circle.GetBlackListReq) ProtoUtil.getMessage(request, Circle.GetBlackListReq.newBuilder());
        Circle.GetBlackListRsp rsp = getCircleServicePrx().getBlackList(getBlackListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation(value = "搜索")
    @PostMapping("search")
    public byte[] search() {
        // Search text is forwarded without passing through the forbidden word check.
        Circle.SearchReq searchReq = (Circle.SearchReq) ProtoUtil.getMessage(request, Circle.SearchReq.newBuilder());
        Circle.SearchRsp rsp = getCircleServicePrx().search(searchReq);
        return Result.of(rsp.getCode(), rsp);
    }
}
