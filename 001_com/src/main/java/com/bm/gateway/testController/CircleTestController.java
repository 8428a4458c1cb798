/*
 * Exposes test endpoints for the video-post feature. Each handler copies its form parameters and a
 * fixed test-user header into a Circle protobuf request. It sends that request through the circle
 * service proxy and returns the reply serialized to JSON. No state is kept between calls: the
 * proxy is looked up again and the header rebuilt on each request, so all calls act as one user.
 */
package com.bm.gateway.testController;

import com.bm.common.BaseController;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.Circle;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.prx.CircleServicePrx;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.TarsUtil;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.spring.annotation.TarsHttpService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "视频号测试接口")
@Servant
@RestController
@TarsHttpService("Circle")
@RequestMapping("test/circle")
public class CircleTestController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(CircleTestController.class);

    @Autowired
    HttpServletRequest request;

    /**
     * Sets device id 1, user id 1 and a fixed identifier; every request in this controller carries
     * this same header.
     */
    private Common.Header getHeader(){
        Common.Header.Builder builder = Common.Header.newBuilder();
        builder.setDeviceId(1);
        builder.setIdentifier("THPLGE3ZIS");
        builder.setUserId(1);

        return builder.build();
    }

    /**
     * Resolves the proxy through TarsUtil on every call instead of caching it in a field.
     */
    private CircleServicePrx getPrx(){
        return TarsUtil.getPrx(CircleServicePrx.class, ServantNames.CIRCLE_SERVICE);
    }

    /**
     * Publishes a text-only post: the video and cover URLs are sent as empty strings, and only the
     * content and the self-only flag come from the caller. Generated protobuf setters reject null,
     * so a missing content parameter raises NullPointerException.
     */
    @ApiOperation("发布动态")
    @PostMapping("publish")
    public String publish(String content, boolean onlySelf){
        Circle.PublishReq.Builder publishReq = Circle.PublishReq.newBuilder();
        publishReq.setHeader(getHeader());

        Circle.Blog.Builder builder = Circle.Blog.newBuilder();
        builder.setContent(content);
        builder.setVideoUrl("");
        builder.setCoverUrl("");
        builder.setOnlySelf(onlySelf);
        publishReq.setBlog(builder.build());

        Circle.PublishRsp rsp = getPrx().publish(publishReq.build());

        return ProtoUtil.toJson(rsp);
    }

    /**
     * Page and page size go through unchecked, so zero or negative values reach the service as
     * they are.
     */
    @ApiOperation("获取最新动态")
    @PostMapping("getBlogList")
    public String getBlogList(int page, int pageSize) {
        Circle.GetBlogListReq.Builder getBlogListReq = Circle.GetBlogListReq.newBuilder();
        getBlogListReq.setPage(page);
        getBlogListReq.setPageSize(pageSize);

        getBlogListReq.setHeader(getHeader());

        Circle.GetBlogListRsp rsp = getPrx().getBlogList(getBlogListReq.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * The post id and the like flag are forwarded unchanged; what true and false do is decided by
     * the service.
     */
    @ApiOperation("点赞")
    @PostMapping("like")
    public String like(long blogId, boolean like) {
        Circle.LikeReq.Builder likeReq = Circle.LikeReq.newBuilder();

        likeReq.setHeader(getHeader());
        likeReq.setBlogId(blogId);
        likeReq.setLike(like);

        Circle.LikeRsp rsp = getPrx().like(likeReq.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * No target user is given; the request carries only the fixed header.
     */
    @ApiOperation("获取用户的信息（获赞数、关注、粉丝）")
    @PostMapping("getUserInfo")
    public String getUserInfo() {
        Circle.GetUserInfoReq.Builder getMyInfoReq = Circle.GetUserInfoReq.newBuilder();
        getMyInfoReq.setHeader(getHeader());

        Circle.GetUserInfoRsp rsp = getPrx().getUserInfo(getMyInfoReq.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * Like getBlogList, this sends only paging values with the fixed header; getAtMeBlogList,
     * getUserBlogList and getCollectBlogList below follow the same pattern.
     */
    @ApiOperation("赞过的动态")
    @PostMapping("getLikeBlogList")
    public String getLikeBlogList(int page, int pageSize) {
        Circle.GetLikeBlogListReq.Builder getLikeBlogListReq = Circle.GetLikeBlogListReq.newBuilder();
        getLikeBlogListReq.setHeader(getHeader());
        getLikeBlogListReq.setPage(page);
        getLikeBlogListReq.setPageSize(pageSize);

        Circle.GetLikeBlogListRsp rsp = getPrx().getLikeBlogList(getLikeBlogListReq.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("@我的消息")
    @PostMapping("getAtMeBlogList")
    public String getAtMeBlogList(int page, int pageSize) {
        Circle.GetAtMeBlogListReq.Builder getAtMeBlogListReq = Circle.GetAtMeBlogListReq.newBuilder();
        getAtMeBlogListReq.setHeader(getHeader());
        getAtMeBlogListReq.setPage(page);
        getAtMeBlogListReq.setPageSize(pageSize);

        Circle.GetAtMeBlogListRsp rsp = getPrx().getAtMeBlogList(getAtMeBlogListReq.build());
        return ProtoUtil.toJson(rsp);
    }


    @ApiOperation("我的动态列表")
    @PostMapping("getUserBlogList")
    public String getUserBlogList(int page, int pageSize) {
        Circle.GetUserBlogListReq.Builder getMyBlogListReq = Circle.GetUserBlogListReq.newBuilder();
        getMyBlogListReq.setHeader(getHeader());
        getMyBlogListReq.setPage(page);
        getMyBlogListReq.setPageSize(pageSize);

        Circle.GetUserBlogListRsp rsp = getPrx().getUserBlogList(getMyBlogListReq.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * Mirrors like: the post id and the collect flag are forwarded unchanged.
     */
    @ApiOperation("收藏动态")
    @PostMapping("collect")
    public String collect(long blogId, boolean collect) {
        Circle.CollectReq.Builder collectReq = Circle.CollectReq.newBuilder();

        collectReq.setHeader(getHeader());
        collectReq.setBlogId(blogId);
        collectReq.setCollect(collect);

        Circle.CollectRsp rsp = getPrx().collect(collectReq.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("我收藏的动态列表")
    @PostMapping("getCollectBlogList")
    public String getCollectBlogList(int page, int pageSize) {
        Circle.GetCollectBlogListReq.Builder getCollectBlogListReq = Circle.GetCollectBlogListReq.newBuilder();
        getCollectBlogListReq.setHeader(getHeader());
        getCollectBlogListReq.setPage(page);
        getCollectBlogListReq.setPageSize(pageSize);

        Circle.GetCollectBlogListRsp rsp = getPrx().getCollectBlogList(getCollectBlogListReq.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * The comment fields travel in a nested Comment message, not on the request itself, and a null
     * content fails in the protobuf setter.
     */
    @ApiOperation("评论动态")
    @PostMapping("commentOnBlog")
    public String commentOnBlog(long blogId, long replyToCommentId, String content) {
        Circle.CommentOnBlogReq.Builder commentOnBlogReq = Circle.CommentOnBlogReq.newBuilder();
        commentOnBlogReq.setHeader(getHeader());

        Circle.Comment.Builder builder = Circle.Comment.newBuilder();
        builder.setBlogId(blogId);
        builder.setReplyToCommentId(replyToCommentId);
        builder.setContent(content);
        commentOnBlogReq.setComment(builder.build());

        Circle.CommentOnBlogRsp rsp = getPrx().commentOnBlog(commentOnBlogReq.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * Both blogId and commentId are sent, together with the paging values.
     */
    @ApiOperation("获取评论列表")
    @PostMapping("getCommentList")
    public String getCommentList(long blogId, long commentId, int page, int pageSize) {
        Circle.GetCommentListReq.Builder getCommentListReq = Circle.GetCommentListReq.newBuilder();
        getCommentListReq.setHeader(getHeader());
        getCommentListReq.setBlogId(blogId);
        getCommentListReq.setCommentId(commentId);
        getCommentListReq.setPage(page);
        getCommentListReq.setPageSize(pageSize);

        Circle.GetCommentListRsp rsp = getPrx().getCommentList(getCommentListReq.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * Only the comment id and the fixed header are sent.
     */
    @ApiOperation("删除评论")
    @PostMapping("deleteComment")
    public String deleteComment(long commentId) {
        Circle.DeleteCommentReq.Builder getCommentListReq = Circle.DeleteCommentReq.newBuilder();
        getCommentListReq.setHeader(getHeader());
        getCommentListReq.setCommentId(commentId);

        Circle.DeleteCommentRsp rsp = getPrx().deleteComment(getCommentListReq.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("获取某一条动态的信息")
    @PostMapping("getBlogInfo")
    public String getBlogInfo(long blogId) {
        Circle.GetBlogInfoReq.Builder getBlogInfoReq = Circle.GetBlogInfoReq.newBuilder();
        getBlogInfoReq.setHeader(getHeader());
        getBlogInfoReq.setBlogId(blogId);

        Circle.GetBlogInfoRsp rsp = getPrx().getBlogInfo(getBlogInfoReq.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * Works like the post-level like endpoint, but is keyed by comment id.
     */
    @ApiOperation("点赞评论")
    @PostMapping("likeComment")
    public String likeComment(long commentId, boolean like) {
        Circle.LikeCommentReq.Builder likeCommentReq = Circle.LikeCommentReq.newBuilder();

        likeCommentReq.setHeader(getHeader());
        likeCommentReq.setCommentId(commentId);
        likeCommentReq.setLike(like);

        Circle.LikeCommentRsp rsp = getPrx().likeComment(likeCommentReq.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * The identifier and the follow flag are forwarded unchanged, and a null identifier fails in
     * the protobuf setter.
     */
    @ApiOperation("关注、取消关注")
    @PostMapping("follow")
    public String follow(String identifier, boolean follow) {
        Circle.FollowReq.Builder followReq = Circle.FollowReq.newBuilder();

        followReq.setHeader(getHeader());
        followReq.setFollow(follow);
        followReq.setIdentifier(identifier);

        Circle.FollowRsp rsp = getPrx().follow(followReq.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * identifier is set on the request next to the header's own fixed identifier; getFansList
     * below takes it the same way.
     */
    @ApiOperation("获取关注列表")
    @PostMapping("getFollowList")
    public String getFollowList(int page, int pageSize, String identifier) {
        Circle.GetFollowListReq.Builder getFollowListReq = Circle.GetFollowListReq.newBuilder();
        getFollowListReq.setHeader(getHeader());
        getFollowListReq.setPage(page);
        getFollowListReq.setPageSize(pageSize);
        getFollowListReq.setIdentifier(identifier);

        Circle.GetFollowListRsp rsp = getPrx().getFollowList(getFollowListReq.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("获取粉丝列表")
    @PostMapping("getFansList")
    public String getFansList(int page, int pageSize, String identifier) {
        Circle.GetFansListReq.Builder getFansListReq = Circle.GetFansListReq.newBuilder();
        getFansListReq.setHeader(getHeader());
        getFansListReq.setPage(page);
        getFansListReq.setPageSize(pageSize);
        getFansListReq.setIdentifier(identifier);

        Circle.GetFansListRsp rsp = getPrx().getFansList(getFansListReq.build());
        return ProtoUtil.toJson(rsp);
    }


    /**
     * Instead of pages, this sends an anchor commentId, a direction value and a size, and their
     * meaning is left to the service.
     */
    @ApiOperation("获取评论列表（可向前、向后查找）")
    @PostMapping("getCommentTwoWayList")
    public String getCommentTwoWayList(int blogId, long commentId, int direction, int size) {
        Circle.GetCommentTwoWayListReq.Builder getFansListReq = Circle.GetCommentTwoWayListReq.newBuilder();
        getFansListReq.setHeader(getHeader());
        getFansListReq.setBlogId(blogId);
        getFansListReq.setCommentId(commentId);
        getFansListReq.setDirection(direction);
        getFansListReq.setSize(size);

        Circle.GetCommentTwoWayListRsp rsp = getPrx().getCommentTwoWayList(getFansListReq.build());
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("视频号搜索")
    @PostMapping("search")
    public String search(String keyWord, String identifier, int type, int page, int pageSize) {
        Circle.SearchReq.Builder searchReq = Circle.SearchReq.newBuilder();
        searchReq.setHeader(getHeader());
        // identifier is optional: only a non-null value is trimmed and set, otherwise the field
        // keeps its protobuf default. keyWord has no such guard, so a null keyword raises
        // NullPointerException.
        if (identifier != null) {
            searchReq.setIdentifier(identifier.trim());
        }
        searchReq.setKeyWord(keyWord);
        searchReq.setType(type);
        searchReq.setPage(page);
        searchReq.setPageSize(pageSize);

        Circle.SearchRsp rsp = getPrx().search(searchReq.build());
        return ProtoUtil.toJson(rsp);
    }
}
