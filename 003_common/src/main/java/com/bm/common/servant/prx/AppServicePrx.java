/*
 * Declares the client proxy for a remote app service. Each operation comes in two forms: a
 * blocking method that returns its App response, and an async_ twin that returns at once and later
 * hands the response to an AppServicePrxCallback. Both forms use App message types, encoded by the
 * codec named on the interface.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.App;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface AppServicePrx {

    App.GetAppListRsp getAppList(App.GetAppListReq req);

    /**
     * The async_ prefix is stripped to find the remote operation, so this reaches the same server
     * method as getAppList; its reply arrives in callback_getAppList.
     */
    void async_getAppList(@TarsCallback AppServicePrxCallback cb, App.GetAppListReq req);

    App.GetRecentUseAndRecommendAppListRsp getRecentUseAndRecommendAppList(App.GetRecentUseAndRecommendAppListReq req);

    void async_getRecentUseAndRecommendAppList(@TarsCallback AppServicePrxCallback cb, App.GetRecentUseAndRecommendAppListReq req);

    App.SetFavoriteRsp setFavorite(App.SetFavoriteReq req);

    void async_setFavorite(@TarsCallback AppServicePrxCallback cb, App.SetFavoriteReq req);

    App.RemoveRecentUseRsp removeRecentUse(App.RemoveRecentUseReq req);

    void async_removeRecentUse(@TarsCallback AppServicePrxCallback cb, App.RemoveRecentUseReq req);

    App.GetRedirectUriRsp getRedirectUri(App.GetRedirectUriReq req);

    void async_getRedirectUri(@TarsCallback AppServicePrxCallback cb, App.GetRedirectUriReq req);
}
