/*
 * Declares the client proxy for a remote circle service with 28 operations, each a pair of
 * methods. The blocking form sends a Circle request and waits for the matching Circle response.
 * The async_ form returns at once and delivers that response to the same-named callback_ method of
 * a CircleServicePrxCallback. The remote operation is the method name with any async_ prefix
 * removed, so both forms of a pair reach the same server method. Messages are encoded by the codec
 * named in @ServantCodec.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.Circle;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface CircleServicePrx {

    /**
     * Blocking form: the request is encoded with the interface's codec and sent, and the calling
     * thread waits until the Circle.PublishRsp reply is decoded.
     */
    Circle.PublishRsp publish(Circle.PublishReq req);

    /**
     * Non-blocking form: this returns before any reply exists, and the response is passed later to
     * cb.callback_publish, so code after this call cannot read the result.
     */
    void async_publish(@TarsCallback CircleServicePrxCallback cb, Circle.PublishReq req);

    Circle.GetBlogListRsp getBlogList(Circle.GetBlogListReq req);

    void async_getBlogList(@TarsCallback CircleServicePrxCallback cb, Circle.GetBlogListReq req);

    /**
     * like and likeComment further down are separate operations with distinct request and response
     * types, not one call with a flag.
     */
    Circle.LikeRsp like(Circle.LikeReq req);

    void async_like(@TarsCallback CircleServicePrxCallback cb, Circle.LikeReq req);

    Circle.GetUserInfoRsp getUserInfo(Circle.GetUserInfoReq req);

    void async_getUserInfo(@TarsCallback CircleServicePrxCallback cb, Circle.GetUserInfoReq req);

    Circle.GetLikeBlogListRsp getLikeBlogList(Circle.GetLikeBlogListReq req);

    void async_getLikeBlogList(@TarsCallback CircleServicePrxCallback cb, Circle.GetLikeBlogListReq req);

    Circle.GetAtMeBlogListRsp getAtMeBlogList(Circle.GetAtMeBlogListReq req);

    void async_getAtMeBlogList(@TarsCallback CircleServicePrxCallback cb, Circle.GetAtMeBlogListReq req);

    Circle.GetUserBlogListRsp getUserBlogList(Circle.GetUserBlogListReq req);

    void async_getUserBlogList(@TarsCallback CircleServicePrxCallback cb, Circle.GetUserBlogListReq req);

    Circle.DeleteBlogRsp deleteBlog(Circle.DeleteBlogReq req);

    void async_deleteBlog(@TarsCallback CircleServicePrxCallback cb, Circle.DeleteBlogReq req);

    Circle.CollectRsp collect(Circle.CollectReq req);

    void async_collect(@TarsCallback CircleServicePrxCallback cb, Circle.CollectReq req);

    Circle.GetCollectBlogListRsp getCollectBlogList(Circle.GetCollectBlogListReq req);

    void async_getCollectBlogList(@TarsCallback CircleServicePrxCallback cb, Circle.GetCollectBlogListReq req);

    Circle.CommentOnBlogRsp commentOnBlog(Circle.CommentOnBlogReq req);

    void async_commentOnBlog(@TarsCallback CircleServicePrxCallback cb, Circle.CommentOnBlogReq req);

    Circle.GetCommentListRsp getCommentList(Circle.GetCommentListReq req);

    void async_getCommentList(@TarsCallback CircleServicePrxCallback cb, Circle.GetCommentListReq req);

    Circle.DeleteCommentRsp deleteComment(Circle.DeleteCommentReq req);

    void async_deleteComment(@TarsCallback CircleServicePrxCallback cb, Circle.DeleteCommentReq req);

    Circle.GetBlogInfoRsp getBlogInfo(Circle.GetBlogInfoReq req);

    void async_getBlogInfo(@TarsCallback CircleServicePrxCallback cb, Circle.GetBlogInfoReq req);

    /**
     * Replies go to callback_likeComment, not callback_like, because callbacks are matched by
     * operation name.
     */
    Circle.LikeCommentRsp likeComment(Circle.LikeCommentReq req);

    void async_likeComment(@TarsCallback CircleServicePrxCallback cb, Circle.LikeCommentReq req);

    Circle.ReportRsp report(Circle.ReportReq req);

    void async_report(@TarsCallback CircleServicePrxCallback cb, Circle.ReportReq req);

    Circle.FollowRsp follow(Circle.FollowReq req);

    void async_follow(@TarsCallback CircleServicePrxCallback cb, Circle.FollowReq req);

    Circle.GetFollowListRsp getFollowList(Circle.GetFollowListReq req);

    void async_getFollowList(@TarsCallback CircleServicePrxCallback cb, Circle.GetFollowListReq req);

    Circle.GetFansListRsp getFansList(Circle.GetFansListReq req);

    void async_getFansList(@TarsCallback CircleServicePrxCallback cb, Circle.GetFansListReq req);

    Circle.GetNotifyListRsp getNotifyList(Circle.GetNotifyListReq req);

    void async_getNotifyList(@TarsCallback CircleServicePrxCallback cb, Circle.GetNotifyListReq req);

    Circle.GetCommentTwoWayListRsp getCommentTwoWayList(Circle.GetCommentTwoWayListReq req);

    void async_getCommentTwoWayList(@TarsCallback CircleServicePrxCallback cb, Circle.GetCommentTwoWayListReq req);

    Circle.SetSettingRsp setSetting(Circle.SetSettingReq req);

    void async_setSetting(@TarsCallback CircleServicePrxCallback cb, Circle.SetSettingReq req);

    Circle.GetSettingRsp getSetting(Circle.GetSettingReq req);

    void async_getSetting(@TarsCallback CircleServicePrxCallback cb, Circle.GetSettingReq req);

    /**
     * These blacklist operations use Circle message types. ContactServicePrx has its own
     * getBlackList with IContact types, so the two are not interchangeable.
     */
    Circle.SetBlackListRsp setBlackList(Circle.SetBlackListReq req);

    void async_setBlackList(@TarsCallback CircleServicePrxCallback cb, Circle.SetBlackListReq req);

    Circle.GetBlackListRsp getBlackList(Circle.GetBlackListReq req);

    void async_getBlackList(@TarsCallback CircleServicePrxCallback cb, Circle.GetBlackListReq req);

    Circle.SearchRsp search(Circle.SearchReq req);

    void async_search(@TarsCallback CircleServicePrxCallback cb, Circle.SearchReq req);

    /**
     * scanCallBack is an ordinary remote operation like the rest; a reply to async_scanCallBack
     * arrives at callback_scanCallBack, not through any other hook.
     */
    Circle.ScanCallBackRsp scanCallBack(Circle.ScanCallBackReq req);

    void async_scanCallBack(@TarsCallback CircleServicePrxCallback cb, Circle.ScanCallBackReq req);

    /**
     * Last of the 28 operations. Any operation added here needs a matching abstract callback_
     * method in CircleServicePrxCallback so its async_ form has a handler.
     */
    Circle.UserDeleteRsp userDelete(Circle.UserDeleteReq req);

    void async_userDelete(@TarsCallback CircleServicePrxCallback cb, Circle.UserDeleteReq req);

}
