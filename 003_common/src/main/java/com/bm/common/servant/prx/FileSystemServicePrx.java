/*
 * Declares the Tars client contract for the file system servant. Each operation pairs a blocking
 * method that returns its IFileSystem response with an async_ method that reports to
 * FileSystemServicePrxCallback. Messages are encoded with ProtoCodec, as set on the interface.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.IFileSystem;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface FileSystemServicePrx {
    IFileSystem.GetUploadInfoRsp getUploadInfo(IFileSystem.GetUploadInfoReq req);
    void async_getUploadInfo(@TarsCallback final FileSystemServicePrxCallback callback, IFileSystem.GetUploadInfoReq req);

    /**
     * The Java method name is sent as the remote operation name, so copy and delete must match the
     * names the servant registers.
     */
    IFileSystem.CopyRsp copy(IFileSystem.CopyReq req);
    void async_copy(@TarsCallback final FileSystemServicePrxCallback callback, IFileSystem.CopyReq req);

    IFileSystem.DeleteRsp delete(IFileSystem.DeleteReq req);
    void async_delete(@TarsCallback final FileSystemServicePrxCallback callback, IFileSystem.DeleteReq req);

    IFileSystem.GenerateAvatarRsp generateAvatar(IFileSystem.GenerateAvatarReq req);
    void async_generateAvatar(@TarsCallback final FileSystemServicePrxCallback callback, IFileSystem.GenerateAvatarReq req);

    IFileSystem.GetMusicListRsp getMusicList(IFileSystem.GetMusicListReq req);
    void async_getMusicList(@TarsCallback final FileSystemServicePrxCallback callback, IFileSystem.GetMusicListReq req);

    IFileSystem.ScanRsp scan(IFileSystem.ScanReq req);
    void async_scan(@TarsCallback final FileSystemServicePrxCallback callback, IFileSystem.ScanReq req);
}
