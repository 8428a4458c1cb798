/*
 * Reply handlers for the async_ methods of MomentsServicePrx, one per remote method and in the
 * same order. The runtime picks a handler by the name callback_ plus the remote method name and
 * passes it the decoded response.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.Moment;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class MomentsServicePrxCallback extends TarsAbstractCallback {

	public abstract void callback_publishMoment(Moment.PublishMomentRsp ret);

	public abstract void callback_deleteMoment(Moment.DeleteMomentRsp ret);

	public abstract void callback_getMomentList(Moment.GetMomentListRsp ret);

	public abstract void callback_likeMoment(Moment.LikeMomentRsp ret);

	public abstract void callback_commentOnMoment(Moment.CommentOnMomentRsp ret);

	public abstract void callback_deleteMomentComment(Moment.DeleteMomentCommentRsp ret);

	public abstract void callback_getMomentDetail(Moment.GetMomentDetailRsp ret);

	public abstract void callback_getMomentUserInfo(Moment.GetMomentUserInfoRsp ret);

	public abstract void callback_updateMomentUserInfo(Moment.UpdateMomentUserInfoRsp ret);

	public abstract void callback_getMomentNotifyList(Moment.GetMomentNotifyListRsp ret);

	public abstract void callback_clearMomentNotify(Moment.ClearMomentNotifyRsp ret);

	public abstract void callback_setMomentSetting(Moment.SetMomentSettingRsp ret);

	public abstract void callback_getMomentSetting(Moment.GetMomentSettingRsp ret);

	public abstract void callback_setContactAuth(Moment.SetContactAuthRsp ret);

	public abstract void callback_getContactAuth(Moment.GetContactAuthRsp ret);

	public abstract void callback_getUserLastMoment(Moment.GetUserLastMomentRsp ret);

	// Receives the reply to momentScanCallBack; the repeated wording comes from the remote method
	// name, which this handler name must match exactly.
	public abstract void callback_momentScanCallBack(Moment.MomentScanCallBackRsp ret);

	// A subclass must implement all eighteen handlers, including those for calls it never makes
	// asynchronously.
	public abstract void callback_userDelete(Moment.UserDeleteRsp ret);
}
