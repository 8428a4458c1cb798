/*
 * Declares the client side of a remote user service. It covers accounts and tokens, profile
 * lookups, devices and device tokens, key bundles, online state, settings, favorites, user status
 * entries, search and reports. Every operation is declared twice: a blocking method that returns
 * its typed reply, and an async_ method that takes the same request, returns immediately, and
 * delivers the reply to the same-named callback_ method on UserServicePrxCallback. Adding or
 * renaming an operation therefore means changing both declarations here and the matching callback
 * in step. Messages are encoded by ProtoCodec, chosen through @ServantCodec.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IUser;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

/**
 * The framework turns this interface into a proxy, and the method name, stripped of any async_
 * prefix, names the remote operation. A method renamed here no longer reaches its server-side
 * handler.
 */
@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface UserServicePrx {
    IUser.InitRsp init(IUser.InitReq req);
    void async_init(@TarsCallback UserServicePrxCallback callback, IUser.InitReq req);

    /**
     * getUserInfoByToken, getUserInfoById, getUserInfoByIdentifier, updateUserInfo and searchUser
     * all reply with UserInfoRsp. A handler that sees only the reply type cannot tell which of
     * these requests produced it.
     */
    IUser.UserInfoRsp getUserInfoByToken(IUser.GetUserInfoByTokenReq req);
    void async_getUserInfoByToken(@TarsCallback UserServicePrxCallback callback, IUser.GetUserInfoByTokenReq req);

    IUser.UserInfoRsp getUserInfoById(IUser.GetUserInfoByIdReq req);
    void async_getUserInfoById(@TarsCallback UserServicePrxCallback callback, IUser.GetUserInfoByIdReq req);

    IUser.UserInfoRsp getUserInfoByIdentifier(IUser.GetUserInfoByIdentifierReq req);
    void async_getUserInfoByIdentifier(@TarsCallback UserServicePrxCallback callback, IUser.GetUserInfoByIdentifierReq req);

    IUser.UserInfoRsp updateUserInfo(IUser.UpdateUserInfoReq req);
    void async_updateUserInfo(@TarsCallback UserServicePrxCallback callback, IUser.UpdateUserInfoReq req);

    IUser.RefreshTokenRsp refreshUserToken(IUser.RefreshTokenReq req);
    void async_refreshUserToken(@TarsCallback UserServicePrxCallback callback, IUser.RefreshTokenReq req);

    IUser.GetUserInfoAndDeviceIdByTokenRsp getUserInfoAndDeviceIdByToken(IUser.GetUserInfoAndDeviceIdByTokenReq req);
    void async_getUserInfoAndDeviceIdByToken(@TarsCallback UserServicePrxCallback callback, IUser.GetUserInfoAndDeviceIdByTokenReq req);

    IUser.GetUserDeviceListRsp getUserDeviceList(IUser.GetUserDeviceListReq req);
    void async_getUserDeviceList(@TarsCallback UserServicePrxCallback callback, IUser.GetUserDeviceListReq req);

    /**
     * The list lookups take many ids or identifiers in a single request. getUserInfoByIdList and
     * getUserInfoByIdentifierList share UserInfoListRsp, just as the single lookups share
     * UserInfoRsp.
     */
    IUser.GetUserInfoAndDeviceByIdListRsp getUserInfoAndDeviceByIdList(IUser.GetUserInfoAndDeviceByIdListReq req);
    void async_getUserInfoAndDeviceByIdList(@TarsCallback UserServicePrxCallback callback, IUser.GetUserInfoAndDeviceByIdListReq req);

    IUser.UserInfoListRsp getUserInfoByIdList(IUser.GetUserInfoByIdListReq req);
    void async_getUserInfoByIdList(@TarsCallback UserServicePrxCallback callback, IUser.GetUserInfoByIdListReq req);

    IUser.UserInfoListRsp getUserInfoByIdentifierList(IUser.GetUserInfoByIdentifierListReq req);
    void async_getUserInfoByIdentifierList(@TarsCallback UserServicePrxCallback callback, IUser.GetUserInfoByIdentifierListReq req);

    IUser.UserInfoRsp searchUser(IUser.SearchUserReq req);
    void async_searchUser(@TarsCallback UserServicePrxCallback callback, IUser.SearchUserReq req);

    /**
     * initPreKeyBundle, updatePreKeyBundle, distributePreKey and getPreKeyBundleByUserIdList each
     * have their own reply type. This interface imposes no order among them, so any sequence the
     * server expects is up to the caller.
     */
    IUser.InitPreKeyBundleRsp initPreKeyBundle(IUser.InitPreKeyBundleReq req);
    void async_initPreKeyBundle(@TarsCallback UserServicePrxCallback callback, IUser.InitPreKeyBundleReq req);

    IUser.UpdatePreKeyBundleRsp updatePreKeyBundle(IUser.UpdatePreKeyBundleReq req);
    void async_updatePreKeyBundle(@TarsCallback UserServicePrxCallback callback, IUser.UpdatePreKeyBundleReq req);

    IUser.DistributePreKeyRsp distributePreKey(IUser.DistributePreKeyReq req);
    void async_distributePreKey(@TarsCallback UserServicePrxCallback callback, IUser.DistributePreKeyReq req);

    IUser.GetPreKeyBundleByUserIdListRsp getPreKeyBundleByUserIdList(IUser.GetPreKeyBundleByUserIdListReq req);
    void async_getPreKeyBundleByUserIdList(@TarsCallback UserServicePrxCallback callback, IUser.GetPreKeyBundleByUserIdListReq req);

    IUser.GetGroupListRsp getGroupList(IUser.GetGroupListReq req);
    void async_getGroupList(@TarsCallback UserServicePrxCallback callback, IUser.GetGroupListReq req);

    IUser.GetGroupRsp getGroup(IUser.GetGroupReq req);
    void async_getGroup(@TarsCallback UserServicePrxCallback callback, IUser.GetGroupReq req);

    /**
     * These userOnline and userOffline take IUser request types. They differ from the same-named
     * methods on UserOnlineStatusServicePrx, which take UserOnlineStatus types, so the request
     * objects of the two proxies cannot be swapped, though both reply with ICommon.Rsp.
     */
    ICommon.Rsp userOnline(IUser.UserOnlineReq req);
    void async_userOnline(@TarsCallback UserServicePrxCallback callback, IUser.UserOnlineReq req);

    ICommon.Rsp userOffline(IUser.UserOfflineReq req);
    void async_userOffline(@TarsCallback UserServicePrxCallback callback, IUser.UserOfflineReq req);

    IUser.GetUserOnlineStatusRsp getUserOnlineStatus(IUser.GetUserOnlineStatusReq req);
    void async_getUserOnlineStatus(@TarsCallback UserServicePrxCallback callback, IUser.GetUserOnlineStatusReq req);


    IUser.GetIdentityKeyRsp getIdentityKey(IUser.GetIdentityKeyReq req);
    void async_getIdentityKey(@TarsCallback UserServicePrxCallback callback, IUser.GetIdentityKeyReq req);

    IUser.VerifyIdentityKeyRsp verifyIdentityKey(IUser.VerifyIdentityKeyReq req);
    void async_verifyIdentityKey(@TarsCallback UserServicePrxCallback callback, IUser.VerifyIdentityKeyReq req);

    IUser.GetDeviceListRsp getDeviceList(IUser.GetDeviceListReq req);
    void async_getDeviceList(@TarsCallback UserServicePrxCallback callback, IUser.GetDeviceListReq req);

    /**
     * From here on, a blank line often separates the blocking form from its async_ form. The
     * pairing rule is unchanged: every blocking method has an async_ twin with the same request
     * type.
     */
    IUser.QuitDeviceRsp quitDevice(IUser.QuitDeviceReq req);

    void async_quitDevice(@TarsCallback UserServicePrxCallback callback, IUser.QuitDeviceReq req);

    IUser.GetUserSettingRsp getUserSetting(IUser.GetUserSettingReq req);

    void async_getUserSetting(@TarsCallback UserServicePrxCallback callback, IUser.GetUserSettingReq req);

    /**
     * updateUserSetting replies with GetUserSettingRsp, the same type as getUserSetting, so
     * callback_updateUserSetting also receives that type.
     */
    IUser.GetUserSettingRsp updateUserSetting(IUser.UpdateUserSettingReq req);

    void async_updateUserSetting(@TarsCallback UserServicePrxCallback callback, IUser.UpdateUserSettingReq req);

    IUser.FeedbackRsp feedback(IUser.FeedbackReq req);

    void async_feedback(@TarsCallback UserServicePrxCallback callback, IUser.FeedbackReq req);

    IUser.ChangePhoneNumberRsp changePhoneNumber(IUser.ChangePhoneNumberReq req);

    void async_changePhoneNumber(@TarsCallback UserServicePrxCallback callback, IUser.ChangePhoneNumberReq req);

    /**
     * delete is not a Java keyword, so the remote operation keeps this plain name, and
     * async_delete pairs with callback_delete.
     */
    IUser.DeleteRsp delete(IUser.DeleteReq req);

    void async_delete(@TarsCallback UserServicePrxCallback callback, IUser.DeleteReq req);

    IUser.GetUserListByPhoneRsp getUserListByPhone(IUser.GetUserListByPhoneReq req);
    void async_getUserListByPhone(@TarsCallback UserServicePrxCallback callback, IUser.GetUserListByPhoneReq req);

    IUser.SetDeviceTokenRsp setDeviceToken(IUser.SetDeviceTokenReq req);

    void async_setDeviceToken(@TarsCallback UserServicePrxCallback callback, IUser.SetDeviceTokenReq req);

    IUser.GetDeviceTokenRsp getDeviceToken(IUser.GetDeviceTokenReq req);

    void async_getDeviceToken(@TarsCallback UserServicePrxCallback callback, IUser.GetDeviceTokenReq req);

    /**
     * sendSystemMessageToAll follows the same two-form pattern as the rest; its reply type is
     * specific to it.
     */
    IUser.SendSystemMessageToAllRsp sendSystemMessageToAll(IUser.SendSystemMessageToAllReq req);
    void async_sendSystemMessageToAll(@TarsCallback UserServicePrxCallback callback, IUser.SendSystemMessageToAllReq req);

    IUser.SetLoginIPRsp setLoginIP(IUser.SetLoginIPReq req);

    void async_setLoginIP(@TarsCallback UserServicePrxCallback callback, IUser.SetLoginIPReq req);

    IUser.GetRegisterCodeListRsp getRegisterCodeList(IUser.GetRegisterCodeListReq req);

    void async_getRegisterCodeList(@TarsCallback UserServicePrxCallback callback, IUser.GetRegisterCodeListReq req);

    /**
     * addFavorite, deleteFavorite and getFavoriteList each have their own request and reply types
     * rather than sharing a generic response.
     */
    IUser.AddFavoriteRsp addFavorite(IUser.AddFavoriteReq req);

    void async_addFavorite(@TarsCallback UserServicePrxCallback callback, IUser.AddFavoriteReq req);

    IUser.DeleteFavoriteRsp deleteFavorite(IUser.DeleteFavoriteReq req);

    void async_deleteFavorite(@TarsCallback UserServicePrxCallback callback, IUser.DeleteFavoriteReq req);

    IUser.GetFavoriteListRsp getFavoriteList(IUser.GetFavoriteListReq req);

    void async_getFavoriteList(@TarsCallback UserServicePrxCallback callback, IUser.GetFavoriteListReq req);

    /**
     * The status group, addUserStatus, editUserStatus, deleteUserStatus, getUserStatusList and
     * getUserStatusByUserIdList, likewise pairs each request with its own reply type. The last of
     * these takes a list of user ids in one request.
     */
    IUser.AddUserStatusRsp addUserStatus(IUser.AddUserStatusReq req);

    void async_addUserStatus(@TarsCallback UserServicePrxCallback callback, IUser.AddUserStatusReq req);

    IUser.EditUserStatusRsp editUserStatus(IUser.EditUserStatusReq req);

    void async_editUserStatus(@TarsCallback UserServicePrxCallback callback, IUser.EditUserStatusReq req);

    IUser.DeleteUserStatusRsp deleteUserStatus(IUser.DeleteUserStatusReq req);

    void async_deleteUserStatus(@TarsCallback UserServicePrxCallback callback, IUser.DeleteUserStatusReq req);

    IUser.GetUserStatusListRsp getUserStatusList(IUser.GetUserStatusListReq req);

    void async_getUserStatusList(@TarsCallback UserServicePrxCallback callback, IUser.GetUserStatusListReq req);

    IUser.GetUserStatusByUserIdListRsp getUserStatusByUserIdList(IUser.GetUserStatusByUserIdListReq req);

    void async_getUserStatusByUserIdList(@TarsCallback UserServicePrxCallback callback, IUser.GetUserStatusByUserIdListReq req);

    /**
     * searchUserIn and esSearchUser have reply types of their own, unlike searchUser, which reuses
     * UserInfoRsp.
     */
    IUser.SearchUserInRsp searchUserIn(IUser.SearchUserInReq req);

    void async_searchUserIn(@TarsCallback UserServicePrxCallback callback, IUser.SearchUserInReq req);

    IUser.GenerateAvatarRsp generateAvatar(IUser.GenerateAvatarReq req);

    void async_generateAvatar(@TarsCallback UserServicePrxCallback callback, IUser.GenerateAvatarReq req);

    IUser.TipOffRsp tipOff(IUser.TipOffReq req);

    void async_tipOff(@TarsCallback UserServicePrxCallback callback, IUser.TipOffReq req);

    IUser.LogOutRsp logOut(IUser.LogOutReq req);

    void async_logOut(@TarsCallback UserServicePrxCallback callback, IUser.LogOutReq req);

    IUser.EsSearchUserRsp esSearchUser(IUser.EsSearchUserReq req);

    void async_esSearchUser(@TarsCallback UserServicePrxCallback callback, IUser.EsSearchUserReq req);

    /**
     * This is the last operation. A new one added below it needs a blocking method, an async_
     * method with the same request type, and a callback_ method in UserServicePrxCallback taking
     * the blocking method's return type.
     */
    IUser.GetUserNotifyNewMessageSettingBatchRsp getUserNotifyNewMessageSettingBatch(IUser.GetUserNotifyNewMessageSettingBatchReq req);

    void async_getUserNotifyNewMessageSettingBatch(@TarsCallback UserServicePrxCallback callback, IUser.GetUserNotifyNewMessageSettingBatchReq req);
}
