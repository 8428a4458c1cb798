/*
 * Abstract receiver for replies to the async_ calls of UserServicePrx. The framework passes the
 * decoded reply of async_X to callback_X on the instance given with that call. Each method here
 * mirrors one operation and takes that operation's reply type, so this class and the proxy
 * interface must change together. A concrete subclass must give a body to every method, even when
 * it is used for only one kind of call.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.IUser;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

/**
 * The IUser reply types appear both imported and fully qualified; both forms name the same
 * classes. ICommon is not imported, so callback_userOnline and callback_userOffline spell it out
 * in full.
 */
public abstract class UserServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_init(com.bm.common.servant.entity.IUser.InitRsp ret);

    public abstract void callback_getUserInfoByToken(com.bm.common.servant.entity.IUser.UserInfoRsp ret);

    public abstract void callback_getUserInfoById(com.bm.common.servant.entity.IUser.UserInfoRsp ret);

    public abstract void callback_getUserInfoByIdentifier(com.bm.common.servant.entity.IUser.UserInfoRsp ret);

    public abstract void callback_updateUserInfo(com.bm.common.servant.entity.IUser.UserInfoRsp ret);

    public abstract void callback_refreshUserToken(com.bm.common.servant.entity.IUser.RefreshTokenRsp ret);

    public abstract void callback_getUserInfoAndDeviceIdByToken(com.bm.common.servant.entity.IUser.GetUserInfoAndDeviceIdByTokenRsp ret);

    public abstract void callback_getUserDeviceList(com.bm.common.servant.entity.IUser.GetUserDeviceListRsp ret);

    public abstract void callback_getUserInfoAndDeviceByIdList(com.bm.common.servant.entity.IUser.GetUserInfoAndDeviceByIdListRsp ret);

    public abstract void callback_getUserInfoByIdList(com.bm.common.servant.entity.IUser.UserInfoListRsp ret);

    public abstract void callback_getUserInfoByIdentifierList(com.bm.common.servant.entity.IUser.UserInfoListRsp ret);

    public abstract void callback_searchUser(com.bm.common.servant.entity.IUser.UserInfoRsp ret);

    public abstract void callback_initPreKeyBundle(com.bm.common.servant.entity.IUser.InitPreKeyBundleRsp ret);

    public abstract void callback_updatePreKeyBundle(com.bm.common.servant.entity.IUser.UpdatePreKeyBundleRsp ret);

    public abstract void callback_distributePreKey(com.bm.common.servant.entity.IUser.DistributePreKeyRsp ret);

    public abstract void callback_getPreKeyBundleByUserIdList(com.bm.common.servant.entity.IUser.GetPreKeyBundleByUserIdListRsp ret);

    public abstract void callback_getGroupList(com.bm.common.servant.entity.IUser.GetGroupListRsp ret);

    public abstract void callback_getGroup(com.bm.common.servant.entity.IUser.GetGroupRsp ret);

    /**
     * Takes ICommon.Rsp, matching what the blocking userOnline of UserServicePrx returns, as does
     * callback_userOffline below.
     */
    public abstract void callback_userOnline(com.bm.common.servant.entity.ICommon.Rsp ret);

    public abstract void callback_userOffline(com.bm.common.servant.entity.ICommon.Rsp ret);

    public abstract void callback_getUserOnlineStatus(com.bm.common.servant.entity.IUser.GetUserOnlineStatusRsp ret);

    public abstract void callback_getIdentityKey(IUser.GetIdentityKeyRsp ret);

    public abstract void callback_verifyIdentityKey(IUser.VerifyIdentityKeyRsp ret);

    public abstract void callback_getDeviceList(com.bm.common.servant.entity.IUser.GetDeviceListRsp ret);

    /**
     * Parameter names vary between ret, rsp and type-based names. Only the method name and the
     * parameter type link a callback to its operation.
     */
    public abstract void callback_quitDevice(IUser.QuitDeviceRsp quitDeviceRsp);

    public abstract void callback_getUserSetting(IUser.GetUserSettingRsp getUserSettingRsp);

    /**
     * Receives GetUserSettingRsp, the same type as callback_getUserSetting, because
     * updateUserSetting returns that type.
     */
    public abstract void callback_updateUserSetting(IUser.GetUserSettingRsp getUserSettingRsp);

    public abstract void callback_feedback(IUser.FeedbackRsp rsp);

    public abstract void callback_changePhoneNumber(IUser.ChangePhoneNumberRsp rsp);

    /**
     * Pairs with async_delete; the suffix after callback_ must match the operation name exactly.
     */
    public abstract void callback_delete(IUser.DeleteRsp rsp);

    public abstract void callback_getUserListByPhone(IUser.GetUserListByPhoneRsp rsp);

    public abstract void callback_setDeviceToken(IUser.SetDeviceTokenRsp rsp);

    public abstract void callback_getDeviceToken(IUser.GetDeviceTokenRsp rsp);

    public abstract void callback_sendSystemMessageToAll(IUser.SendSystemMessageToAllRsp rsp);

    public abstract void callback_setLoginIP(IUser.SetLoginIPRsp rsp);

    public abstract void callback_getRegisterCodeList(IUser.GetRegisterCodeListRsp rsp);

    public abstract void callback_addFavorite(IUser.AddFavoriteRsp ret);

    public abstract void callback_deleteFavorite(IUser.DeleteFavoriteRsp ret);

    public abstract void callback_getFavoriteList(IUser.GetFavoriteListRsp ret);

    public abstract void callback_addUserStatus(IUser.AddUserStatusRsp ret);

    public abstract void callback_editUserStatus(IUser.EditUserStatusRsp ret);

    public abstract void callback_deleteUserStatus(IUser.DeleteUserStatusRsp ret);

    public abstract void callback_getUserStatusList(IUser.GetUserStatusListRsp ret);

    public abstract void callback_getUserStatusByUserIdList(IUser.GetUserStatusByUserIdListRsp ret);

    public abstract void callback_searchUserIn(IUser.SearchUserInRsp ret);

    public abstract void callback_generateAvatar(IUser.GenerateAvatarRsp ret);

    public abstract void callback_tipOff(IUser.TipOffRsp ret);

    public abstract void callback_logOut(IUser.LogOutRsp ret);

    public abstract void callback_esSearchUser(IUser.EsSearchUserRsp ret);

    /**
     * Last entry. An operation added to UserServicePrx needs a method added here, named callback_
     * plus the operation name and taking the blocking method's reply type, or replies to its
     * async_ form have no target.
     */
    public abstract void callback_getUserNotifyNewMessageSettingBatch(IUser.GetUserNotifyNewMessageSettingBatchRsp ret);

}
