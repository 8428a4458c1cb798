package com.bm.gateway.marsServant.callback;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.prx.UserServicePrxCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 说明: userInfo token 回调类
 *
 *
 */
public abstract class UserInfoCallback extends UserServicePrxCallback {

    /**
     * Every success callback here is empty, so a subclass overrides only the reply it expects.
     * Failures from any call are funnelled into callback_getUserInfoByToken.
     */
    private static final Logger log = LoggerFactory.getLogger(UserInfoCallback.class);

    /**
     * 登出回调
     *
     * @param ret ret
     */
    @Override
    public void callback_logOut(IUser.LogOutRsp ret) {
    }

    /**
     * 获取用户群通知开关回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserNotifyNewMessageSettingBatch(IUser.GetUserNotifyNewMessageSettingBatchRsp ret) {
    }

    /**
     * 举报回调
     *
     * @param ret ret
     */
    @Override
    public void callback_tipOff(IUser.TipOffRsp ret) {
    }

    /**
     * The reply to setLoginIP is dropped unless a subclass overrides this.
     */
    @Override
    public void callback_setLoginIP(IUser.SetLoginIPRsp ret){
    }

    /**
     * 生成头像
     *
     * @param ret ret
     */
    @Override
    public void callback_generateAvatar(IUser.GenerateAvatarRsp ret) {
    }

    /**
     * 获取设备token回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getDeviceToken(IUser.GetDeviceTokenRsp ret) {
    }

    /**
     * 设置设备token回调
     *
     * @param ret ret
     */
    @Override
    public void callback_setDeviceToken(IUser.SetDeviceTokenRsp ret) {
    }

    /**
     * 注册码回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getRegisterCodeList(IUser.GetRegisterCodeListRsp ret) {
    }

    /**
     * 手机号回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserListByPhone(IUser.GetUserListByPhoneRsp ret) {
    }

    /**
     * 初始化回调
     *
     * @param ret ret
     */
    @Override
    public void callback_init(IUser.InitRsp ret) {
    }

    /**
     * 删除回调
     *
     * @param ret ret
     */
    @Override
    public void callback_delete(IUser.DeleteRsp ret) {
    }

    /**
     * 修改手机号回调
     *
     * @param ret ret
     */
    @Override
    public void callback_changePhoneNumber(IUser.ChangePhoneNumberRsp ret) {

    }

    /**
     * 反馈回调
     *
     * @param ret ret
     */
    @Override
    public void callback_feedback(IUser.FeedbackRsp ret) {
    }

    /**
     * 获取设备列表回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getDeviceList(IUser.GetDeviceListRsp ret) {
    }

    /**
     * 获取退出设备回调
     *
     * @param ret ret
     */
    @Override
    public void callback_quitDevice(IUser.QuitDeviceRsp ret) {
    }

    /**
     * 根据token获取用户信息和设备ID回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserInfoAndDeviceIdByToken(IUser.GetUserInfoAndDeviceIdByTokenRsp ret) {
    }

    /**
     * userInfo 回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserInfoByToken(IUser.UserInfoRsp ret) {
    }

    /**
     * userInfo 回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserInfoById(IUser.UserInfoRsp ret) {
    }

    /**
     * userInfo 回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserInfoByIdentifier(IUser.UserInfoRsp ret) {
    }

    /**
     * userInfo 回调
     *
     * @param ret ret
     */
    @Override
    public void callback_updateUserInfo(IUser.UserInfoRsp ret) {
    }

    /**
     * token 回调
     *
     * @param ret ret
     */
    @Override
    public void callback_refreshUserToken(IUser.RefreshTokenRsp ret) {
    }

    /**
     * 用户设备列表回调
     */
    @Override
    public void callback_getUserDeviceList(IUser.GetUserDeviceListRsp ret) {
    }

    /**
     * 获取用户和设备
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserInfoAndDeviceByIdList(IUser.GetUserInfoAndDeviceByIdListRsp ret) {
    }

    /**
     * The list reply is dropped unless overridden. A failed call arrives in
     * callback_getUserInfoByToken, not here.
     */
    @Override
    public void callback_getUserInfoByIdList(IUser.UserInfoListRsp ret) {
    }

    /**
     * Same as the id list variant: an empty body and no failure delivery through this method.
     */
    @Override
    public void callback_getUserInfoByIdentifierList(IUser.UserInfoListRsp ret) {
    }

    /**
     * 搜索用户回调
     *
     * @param ret ret
     */
    @Override
    public void callback_searchUser(IUser.UserInfoRsp ret) {
    }

    /**
     * 初始化key回调
     *
     * @param ret ret
     */
    @Override
    public void callback_initPreKeyBundle(IUser.InitPreKeyBundleRsp ret) {
    }

    /**
     * 更新 密匙回调
     *
     * @param ret ret
     */
    @Override
    public void callback_updatePreKeyBundle(IUser.UpdatePreKeyBundleRsp ret) {
    }

    /**
     * 分配key回调
     *
     * @param ret ret
     */
    @Override
    public void callback_distributePreKey(IUser.DistributePreKeyRsp ret) {
    }

    /**
     * 根据用户idlist获取keyBundle 回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getPreKeyBundleByUserIdList(IUser.GetPreKeyBundleByUserIdListRsp ret) {
    }

    /**
     * 获取群列表回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getGroupList(IUser.GetGroupListRsp ret) {
    }

    /**
     * 获取群回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getGroup(IUser.GetGroupRsp ret) {
    }

    /**
     * 上线回调
     *
     * @param ret ret
     */
    @Override
    public void callback_userOnline(ICommon.Rsp ret) {
    }

    /**
     * 下线回调
     *
     * @param ret ret
     */
    @Override
    public void callback_userOffline(ICommon.Rsp ret) {
    }

    /**
     * 获取在线状态回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserOnlineStatus(IUser.GetUserOnlineStatusRsp ret) {
    }

    /**
     * es 搜索user 回调
     *
     * @param ret ret
     */
    @Override
    public void callback_esSearchUser(IUser.EsSearchUserRsp ret) {
    }

    /**
     * callback_exception
     *
     * @param ex ex
     */
    @Override
    public void callback_exception(Throwable ex) {
        // Only the message is logged, not the stack trace. A null message is formatted by SLF4J as
        // "null".
        log.error("Get userInfo error:{}", ex.getMessage());
        // SERVER_ERROR is reported whatever user-service call failed, and always as a UserInfoRsp.
        // A subclass that handles only another reply, such as callback_logOut, hears nothing on
        // failure unless it also overrides this method or callback_getUserInfoByToken.
        IUser.UserInfoRsp ret = IUser.UserInfoRsp.newBuilder()
                .setCode(ICommon.Code.SERVER_ERROR)
                .build();
        // This is dispatched virtually, so a subclass override of callback_getUserInfoByToken
        // receives the error response.
        this.callback_getUserInfoByToken(ret);
    }

    /**
     * callback_expired
     *
     */
    @Override
    public void callback_expired() {
        // There is no exception on timeout, so a fixed message is logged.
        log.error("Get userInfo error:callback_expired");
        // This is the same SERVER_ERROR response as the exception path, so a timeout and an
        // exception look identical to the handler.
        IUser.UserInfoRsp ret = IUser.UserInfoRsp.newBuilder()
                .setCode(ICommon.Code.SERVER_ERROR)
                .build();
        this.callback_getUserInfoByToken(ret);
    }

    /**
     * 获取身份密钥回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getIdentityKey(IUser.GetIdentityKeyRsp ret) {
    }

    /**
     * 校验身份密钥
     *
     * @param ret ret
     */
    @Override
    public void callback_verifyIdentityKey(IUser.VerifyIdentityKeyRsp ret) {
    }

    /**
     * 获取用户配置
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserSetting(IUser.GetUserSettingRsp ret) {
    }

    /**
     * 更新用户配置
     *
     * @param ret ret
     */
    @Override
    public void callback_updateUserSetting(IUser.GetUserSettingRsp ret) {
    }

    /**
     * 添加收藏
     *
     * @param ret ret
     */
    @Override
    public void callback_addFavorite(IUser.AddFavoriteRsp ret) {
    }

    /**
     * 删除收藏
     *
     * @param ret ret
     */
    @Override
    public void callback_deleteFavorite(IUser.DeleteFavoriteRsp ret) {
    }

    /**
     * 获取收藏列表
     *
     * @param ret ret
     */
    @Override
    public void callback_getFavoriteList(IUser.GetFavoriteListRsp ret) {
    }

    /**
     * 添加用户状态
     *
     * @param ret ret
     */
    @Override
    public void callback_addUserStatus(IUser.AddUserStatusRsp ret) {
    }

    /**
     * 删除用户状态
     *
     * @param ret ret
     */
    @Override
    public void callback_deleteUserStatus(IUser.DeleteUserStatusRsp ret) {
    }

    /**
     * 获取用户状态
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserStatusList(IUser.GetUserStatusListRsp ret) {
    }

    /**
     * 批量获取用户状态
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserStatusByUserIdList(IUser.GetUserStatusByUserIdListRsp ret) {
    }

    /**
     * 搜索用户
     *
     * @param ret ret
     */
    @Override
    public void callback_searchUserIn(IUser.SearchUserInRsp ret) {

    }

}
