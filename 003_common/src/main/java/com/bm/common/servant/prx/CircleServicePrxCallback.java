/*
 * Receives replies to CircleServicePrx async_ calls: one abstract method per operation, 28 in all,
 * each named callback_ plus the operation name and taking that operation's Circle response type.
 * Because the class is abstract, a subclass must implement every one, even if it issues only one
 * kind of async call. Failure and timeout handling is inherited from TarsAbstractCallback rather
 * than declared here.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.Circle;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class CircleServicePrxCallback extends TarsAbstractCallback {

    /**
     * Called with the decoded Circle.PublishRsp once an async_publish reply arrives, which is
     * after async_publish has already returned to its caller.
     */
    public abstract void callback_publish(Circle.PublishRsp rsp);

    public abstract void callback_getBlogList(Circle.GetBlogListRsp rsp);

    public abstract void callback_like(Circle.LikeRsp rsp);

    public abstract void callback_getUserInfo(Circle.GetUserInfoRsp rsp);

    public abstract void callback_getLikeBlogList(Circle.GetLikeBlogListRsp rsp);

    public abstract void callback_getAtMeBlogList(Circle.GetAtMeBlogListRsp rsp);

    public abstract void callback_getUserBlogList(Circle.GetUserBlogListRsp rsp);

    public abstract void callback_deleteBlog(Circle.DeleteBlogRsp rsp);

    public abstract void callback_collect(Circle.CollectRsp rsp);

    public abstract void callback_getCollectBlogList(Circle.GetCollectBlogListRsp rsp);

    public abstract void callback_commentOnBlog(Circle.CommentOnBlogRsp rsp);

    public abstract void callback_getCommentList(Circle.GetCommentListRsp rsp);

    public abstract void callback_deleteComment(Circle.DeleteCommentRsp rsp);

    public abstract void callback_getBlogInfo(Circle.GetBlogInfoRsp rsp);

    /**
     * Kept distinct from callback_like, since the two operations reply with different types:
     * LikeCommentRsp versus LikeRsp.
     */
    public abstract void callback_likeComment(Circle.LikeCommentRsp rsp);

    public abstract void callback_report(Circle.ReportRsp rsp);

    public abstract void callback_follow(Circle.FollowRsp rsp);

    public abstract void callback_getFollowList(Circle.GetFollowListRsp rsp);

    public abstract void callback_getFansList(Circle.GetFansListRsp rsp);

    public abstract void callback_getNotifyList(Circle.GetNotifyListRsp rsp);

    public abstract void callback_getCommentTwoWayList(Circle.GetCommentTwoWayListRsp rsp);

    public abstract void callback_setSetting(Circle.SetSettingRsp rsp);

    public abstract void callback_getSetting(Circle.GetSettingRsp rsp);

    public abstract void callback_setBlackList(Circle.SetBlackListRsp rsp);

    public abstract void callback_getBlackList(Circle.GetBlackListRsp rsp);

    public abstract void callback_search(Circle.SearchRsp rsp);

    public abstract void callback_scanCallBack(Circle.ScanCallBackRsp rsp);

    /**
     * Renaming this or any other callback_ method without renaming the proxy operation leaves that
     * reply with no handler to dispatch to.
     */
    public abstract void callback_userDelete(Circle.UserDeleteRsp rsp);

}
