/*
 * Empty handlers for the user service proxy callback, which covers a wide surface. That surface
 * includes initialization, user info lookups by token, id, identifier or lists of them, token
 * refresh, devices and device tokens, and pre-key bundles and identity keys. It also includes
 * groups, presence, settings, feedback, phone changes, deletion, favorites, user statuses, search,
 * reports and logout. Each method takes its typed response and returns without using it. The error
 * and expiry hooks are empty too, so an instance can be passed to any call whose result is not
 * needed.
 */
package com.bm.common.servant.prx.callbackImpl;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.prx.UserServicePrxCallback;

/**
 * Every handler already has a body, so a subclass overrides just the replies it reads, for example
 * callback_refreshUserToken, and inherits silence for the rest.
 */
public class UserServicePrxCallbackImpl extends UserServicePrxCallback {

    @Override
    public void callback_init(IUser.InitRsp ret) {

    }


    /**
     * Several calls share IUser.UserInfoRsp: lookup by token, by id and by identifier, the update
     * call and searchUser. The response type alone therefore does not tell which call answered;
     * the method it arrives in does.
     */
    @Override
    public void callback_getUserInfoByToken(IUser.UserInfoRsp ret) {

    }


    @Override
    public void callback_getUserInfoById(IUser.UserInfoRsp ret) {

    }


    @Override
    public void callback_getUserInfoByIdentifier(IUser.UserInfoRsp ret) {

    }


    @Override
    public void callback_updateUserInfo(IUser.UserInfoRsp ret) {

    }


    @Override
    public void callback_refreshUserToken(IUser.RefreshTokenRsp ret) {

    }


    @Override
    public void callback_getUserInfoAndDeviceIdByToken(IUser.GetUserInfoAndDeviceIdByTokenRsp ret) {

    }


    @Override
    public void callback_getUserDeviceList(IUser.GetUserDeviceListRsp ret) {

    }


    @Override
    public void callback_getUserInfoAndDeviceByIdList(IUser.GetUserInfoAndDeviceByIdListRsp ret) {

    }


    /**
     * Both list lookups, by ids and by identifiers, answer with IUser.UserInfoListRsp.
     */
    @Override
    public void callback_getUserInfoByIdList(IUser.UserInfoListRsp ret) {

    }


    @Override
    public void callback_getUserInfoByIdentifierList(IUser.UserInfoListRsp ret) {

    }


    @Override
    public void callback_searchUser(IUser.UserInfoRsp ret) {

    }


    /**
     * Pre-key bundle replies are dropped as well, and nothing from them is stored, since the class
     * has no fields.
     */
    @Override
    public void callback_initPreKeyBundle(IUser.InitPreKeyBundleRsp ret) {

    }


    @Override
    public void callback_updatePreKeyBundle(IUser.UpdatePreKeyBundleRsp ret) {

    }


    @Override
    public void callback_distributePreKey(IUser.DistributePreKeyRsp ret) {

    }


    @Override
    public void callback_getPreKeyBundleByUserIdList(IUser.GetPreKeyBundleByUserIdListRsp ret) {

    }


    @Override
    public void callback_getGroupList(IUser.GetGroupListRsp ret) {

    }


    @Override
    public void callback_getGroup(IUser.GetGroupRsp ret) {

    }


    /**
     * Presence changes reply with the shared ICommon.Rsp instead of an IUser type.
     */
    @Override
    public void callback_userOffline(ICommon.Rsp ret) {

    }


    @Override
    public void callback_userOnline(ICommon.Rsp ret) {

    }


    @Override
    public void callback_getUserOnlineStatus(IUser.GetUserOnlineStatusRsp ret) {

    }


    @Override
    public void callback_getIdentityKey(IUser.GetIdentityKeyRsp ret) {

    }


    @Override
    public void callback_verifyIdentityKey(IUser.VerifyIdentityKeyRsp ret) {

    }


    @Override
    public void callback_getDeviceList(IUser.GetDeviceListRsp ret) {

    }


    @Override
    public void callback_quitDevice(IUser.QuitDeviceRsp ret) {

    }


    @Override
    public void callback_getUserSetting(IUser.GetUserSettingRsp ret) {

    }


    /**
     * updateUserSetting replies with GetUserSettingRsp, the same type as getUserSetting, so an
     * override of either one reads the same fields.
     */
    @Override
    public void callback_updateUserSetting(IUser.GetUserSettingRsp ret) {

    }


    @Override
    public void callback_feedback(IUser.FeedbackRsp ret) {

    }


    @Override
    public void callback_changePhoneNumber(IUser.ChangePhoneNumberRsp ret) {

    }


    @Override
    public void callback_delete(IUser.DeleteRsp ret) {

    }


    @Override
    public void callback_getUserListByPhone(IUser.GetUserListByPhoneRsp ret) {

    }


    @Override
    public void callback_setDeviceToken(IUser.SetDeviceTokenRsp ret) {

    }


    @Override
    public void callback_getDeviceToken(IUser.GetDeviceTokenRsp ret) {

    }


    @Override
    public void callback_sendSystemMessageToAll(IUser.SendSystemMessageToAllRsp ret) {

    }

    @Override
    public void callback_setLoginIP(IUser.SetLoginIPRsp ret) {

    }


    @Override
    public void callback_getRegisterCodeList(IUser.GetRegisterCodeListRsp ret) {

    }


    @Override
    public void callback_addFavorite(IUser.AddFavoriteRsp ret) {

    }

    @Override
    public void callback_deleteFavorite(IUser.DeleteFavoriteRsp ret) {

    }

    @Override
    public void callback_getFavoriteList(IUser.GetFavoriteListRsp ret) {

    }

    @Override
    public void callback_addUserStatus(IUser.AddUserStatusRsp ret) {

    }

    @Override
    public void callback_editUserStatus(IUser.EditUserStatusRsp ret) {

    }


    @Override
    public void callback_deleteUserStatus(IUser.DeleteUserStatusRsp ret) {

    }

    @Override
    public void callback_getUserStatusList(IUser.GetUserStatusListRsp ret) {

    }

    @Override
    public void callback_getUserStatusByUserIdList(IUser.GetUserStatusByUserIdListRsp ret) {

    }

    @Override
    public void callback_searchUserIn(IUser.SearchUserInRsp ret) {

    }

    @Override
    public void callback_generateAvatar(IUser.GenerateAvatarRsp ret) {

    }

    @Override
    public void callback_tipOff(IUser.TipOffRsp ret) {

    }

    @Override
    public void callback_logOut(IUser.LogOutRsp ret) {

    }

    @Override
    public void callback_esSearchUser(IUser.EsSearchUserRsp ret) {

    }

    @Override
    public void callback_getUserNotifyNewMessageSettingBatch(IUser.GetUserNotifyNewMessageSettingBatchRsp ret) {

    }

    /**
     * A failed user service call is swallowed here without logging; override this to surface
     * errors.
     */
    public void callback_exception(Throwable e) {

    }

    /**
     * Expiry is dropped too; unlike the notify callback, this does not turn it into an exception.
     */
    public void callback_expired() {

    }


}
