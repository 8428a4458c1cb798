/*
 * Abstract receiver for asynchronous EmoticonServicePrx responses. The framework calls the
 * callback_ method whose suffix matches the async_ operation that was invoked, and failures come
 * instead through the hooks inherited from TarsAbstractCallback.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.Emoticon;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class EmoticonServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_getSystemList(Emoticon.SystemListRsp ret);

    public abstract void callback_getDetail(Emoticon.DetailRsp ret);

    public abstract void callback_downloadPackage(Emoticon.DownloadPackageRsp ret);

    public abstract void callback_getDownloadedList(Emoticon.DownloadedListRsp ret);

    public abstract void callback_removePackage(Emoticon.RemovePackageRsp ret);

    public abstract void callback_addCustom(Emoticon.AddCustomRsp ret);

    public abstract void callback_removeCustom(Emoticon.RemoveCustomRsp ret);
}
