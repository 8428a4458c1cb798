/*
 * Declares the Tars client contract for the emoticon servant. Each operation has a blocking form
 * that returns its Emoticon response and an async_ form that hands the response to the
 * EmoticonServicePrxCallback method of the same name prefixed with callback_. Messages in both
 * directions go through ProtoCodec.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.Emoticon;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface EmoticonServicePrx {
    Emoticon.SystemListRsp getSystemList(Emoticon.SystemListReq req);
    /**
     * One callback object can be passed to several async_ calls, because each response lands in
     * its own callback_ method. That object then receives all of those responses.
     */
    void async_getSystemList(@TarsCallback final EmoticonServicePrxCallback callback, Emoticon.SystemListReq req);

    Emoticon.DetailRsp getDetail(Emoticon.DetailReq req);
    void async_getDetail(@TarsCallback final EmoticonServicePrxCallback callback, Emoticon.DetailReq req);

    Emoticon.DownloadPackageRsp downloadPackage(Emoticon.DownloadPackageReq req);
    void async_downloadPackage(@TarsCallback final EmoticonServicePrxCallback callback, Emoticon.DownloadPackageReq req);

    Emoticon.DownloadedListRsp getDownloadedList(Emoticon.DownloadedListReq req);
    void async_getDownloadedList(@TarsCallback final EmoticonServicePrxCallback callback, Emoticon.DownloadedListReq req);

    Emoticon.RemovePackageRsp removePackage(Emoticon.RemovePackageReq req);
    void async_removePackage(@TarsCallback final EmoticonServicePrxCallback callback, Emoticon.RemovePackageReq req);

    Emoticon.AddCustomRsp addCustom(Emoticon.AddCustomReq req);
    void async_addCustom(@TarsCallback final EmoticonServicePrxCallback callback, Emoticon.AddCustomReq req);

    Emoticon.RemoveCustomRsp removeCustom(Emoticon.RemoveCustomReq req);
    void async_removeCustom(@TarsCallback final EmoticonServicePrxCallback callback, Emoticon.RemoveCustomReq req);
}
