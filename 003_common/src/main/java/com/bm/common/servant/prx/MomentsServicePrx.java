/*
 * Client-side contract for the moments servant, covering eighteen remote methods. Each is declared
 * first as a blocking call that returns its own Rsp type, then further down as an async_ variant
 * that takes a MomentsServicePrxCallback first and returns nothing. An async variant hands its
 * reply to the callback method named callback_ plus the remote method name. Every pair must
 * therefore keep matching names and request types.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.Moment;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface MomentsServicePrx {

	/**
	 * Blocks the calling thread until the servant replies or the call fails or times out; the
	 * async_ form below avoids that wait.
	 */
	public Moment.PublishMomentRsp publishMoment(Moment.PublishMomentReq req);

	public Moment.DeleteMomentRsp deleteMoment(Moment.DeleteMomentReq req);

	public Moment.GetMomentListRsp getMomentList(Moment.GetMomentListReq req);

	public Moment.LikeMomentRsp likeMoment(Moment.LikeMomentReq req);

	public Moment.CommentOnMomentRsp commentOnMoment(Moment.CommentOnMomentReq req);

	public Moment.DeleteMomentCommentRsp deleteMomentComment(Moment.DeleteMomentCommentReq req);

	public Moment.GetMomentDetailRsp getMomentDetail(Moment.GetMomentDetailReq req);

	public Moment.GetMomentUserInfoRsp getMomentUserInfo(Moment.GetMomentUserInfoReq req);

	public Moment.UpdateMomentUserInfoRsp updateMomentUserInfo(Moment.UpdateMomentUserInfoReq req);

	public Moment.GetMomentNotifyListRsp getMomentNotifyList(Moment.GetMomentNotifyListReq req);

	public Moment.ClearMomentNotifyRsp clearMomentNotify(Moment.ClearMomentNotifyReq req);

	public Moment.SetMomentSettingRsp setMomentSetting(Moment.SetMomentSettingReq req);

	public Moment.GetMomentSettingRsp getMomentSetting(Moment.GetMomentSettingReq req);

	public Moment.SetContactAuthRsp setContactAuth(Moment.SetContactAuthReq req);

	public Moment.GetContactAuthRsp getContactAuth(Moment.GetContactAuthReq req);

	public Moment.GetUserLastMomentRsp getUserLastMoment(Moment.GetUserLastMomentReq req);

	/**
	 * This is an ordinary remote method despite its name. Its async reply still goes to
	 * callback_momentScanCallBack, so the name is repeated there.
	 */
	public Moment.MomentScanCallBackRsp momentScanCallBack(Moment.MomentScanCallBackReq req);

	public Moment.UserDeleteRsp userDelete(Moment.UserDeleteReq req);

	/**
	 * The async_ methods return at once. The reply is decoded to the same Rsp type that the
	 * blocking method returns and is passed later to the matching handler on the callback.
	 */
	public void async_publishMoment(@TarsCallback MomentsServicePrxCallback callback, Moment.PublishMomentReq req);

	public void async_deleteMoment(@TarsCallback MomentsServicePrxCallback callback, Moment.DeleteMomentReq req);

	public void async_getMomentList(@TarsCallback MomentsServicePrxCallback callback,
									Moment.GetMomentListReq req);

	public void async_likeMoment(@TarsCallback MomentsServicePrxCallback callback,
								 Moment.LikeMomentReq req);

	public void async_commentOnMoment(@TarsCallback MomentsServicePrxCallback callback,
									  Moment.CommentOnMomentReq req);

	public void async_deleteMomentComment(@TarsCallback MomentsServicePrxCallback callback,
										  Moment.DeleteMomentCommentReq req);

	public void async_getMomentDetail(@TarsCallback MomentsServicePrxCallback callback,
									  Moment.GetMomentDetailReq req);

	public void async_getMomentUserInfo(@TarsCallback MomentsServicePrxCallback callback,
										Moment.GetMomentUserInfoReq req);

	public void async_updateMomentUserInfo(@TarsCallback MomentsServicePrxCallback callback,
										   Moment.UpdateMomentUserInfoReq req);

	public void async_getMomentNotifyList(@TarsCallback MomentsServicePrxCallback callback,
										  Moment.GetMomentNotifyListReq req);

	public void async_clearMomentNotify(@TarsCallback MomentsServicePrxCallback callback,
										Moment.ClearMomentNotifyReq req);

	public void async_setMomentSetting(@TarsCallback MomentsServicePrxCallback callback,
									   Moment.SetMomentSettingReq req);

	public void async_getMomentSetting(@TarsCallback MomentsServicePrxCallback callback,
									   Moment.GetMomentSettingReq req);

	public void async_setContactAuth(@TarsCallback MomentsServicePrxCallback callback,
									 Moment.SetContactAuthReq req);

	public void async_getContactAuth(@TarsCallback MomentsServicePrxCallback callback,
									 Moment.GetContactAuthReq req);

	public void async_getUserLastMoment(@TarsCallback MomentsServicePrxCallback callback,
										Moment.GetUserLastMomentReq req);

	public void async_momentScanCallBack(@TarsCallback MomentsServicePrxCallback callback,
										 Moment.MomentScanCallBackReq req);

	/**
	 * Any async_ method added here needs a handler in MomentsServicePrxCallback named callback_
	 * plus its remote name and taking the blocking method's response type; without that handler
	 * its reply cannot be delivered.
	 */
	public void async_userDelete(@TarsCallback MomentsServicePrxCallback callback,
								 Moment.UserDeleteReq req);
}
