/*
 * Declares the client side of a remote online-status service. Each operation comes in two forms.
 * The blocking form returns the reply. The async_ form takes the same request, returns at once,
 * and hands the reply to the callback_ method of the same name on the
 * UserOnlineStatusServicePrxCallback it was given. Requests and replies are encoded by ProtoCodec
 * rather than the framework's default codec.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

/**
 * The framework builds the proxy from this interface, so the remote operation is found by its
 * method name; renaming a method here breaks the call unless the callback class and the server
 * change with it.
 */
@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface UserOnlineStatusServicePrx {
    ICommon.Rsp userOnline(UserOnlineStatus.UserOnlineReq req);
    void async_userOnline(@TarsCallback UserOnlineStatusServicePrxCallback callback, UserOnlineStatus.UserOnlineReq req);

    ICommon.Rsp userOffline(UserOnlineStatus.UserOfflineReq req);
    void async_userOffline(@TarsCallback UserOnlineStatusServicePrxCallback callback, UserOnlineStatus.UserOfflineReq req);

    ICommon.Rsp gatewayOnline(UserOnlineStatus.GatewayOnlineReq req);
    void async_gatewayOnline(@TarsCallback UserOnlineStatusServicePrxCallback callback, UserOnlineStatus.GatewayOnlineReq req);

    /**
     * The single-user and the multi-user lookups share one reply type, GetUserOnlineDeviceRsp, so
     * the same reply handling serves both.
     */
    UserOnlineStatus.GetUserOnlineDeviceRsp getUserOnlineDeviceList(UserOnlineStatus.GetUserOnlineDeviceReq req);
    void async_getUserOnlineDeviceList(@TarsCallback UserOnlineStatusServicePrxCallback callback, UserOnlineStatus.GetUserOnlineDeviceReq req);

    UserOnlineStatus.GetUserOnlineDeviceRsp getUsersOnlineDeviceList(UserOnlineStatus.GetUsersOnlineDeviceReq req);
    void async_getUsersOnlineDeviceList(@TarsCallback UserOnlineStatusServicePrxCallback callback, UserOnlineStatus.GetUsersOnlineDeviceReq req);

}
