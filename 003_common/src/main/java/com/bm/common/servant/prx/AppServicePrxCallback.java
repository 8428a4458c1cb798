/*
 * Receives the results of AppServicePrx's async_ calls. Each callback_ method gets the response of
 * the operation whose name follows its prefix, so these names must stay paired with the proxy's.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.App;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class AppServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_getAppList(App.GetAppListRsp rsp);

    public abstract void callback_getRecentUseAndRecommendAppList(App.GetRecentUseAndRecommendAppListRsp rsp);

    public abstract void callback_setFavorite(App.SetFavoriteRsp rsp);

    public abstract void callback_removeRecentUse(App.RemoveRecentUseRsp rsp);

    public abstract void callback_getRedirectUri(App.GetRedirectUriRsp rsp);

}
