/*
 * Abstract receiver for asynchronous FileSystemServicePrx results. The framework invokes the
 * method named callback_ plus the called operation's name with the decoded response, and it
 * reports errors through the TarsAbstractCallback hooks.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.IFileSystem;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class FileSystemServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_getUploadInfo(IFileSystem.GetUploadInfoRsp ret);

    public abstract void callback_copy(IFileSystem.CopyRsp ret);

    public abstract void callback_delete(IFileSystem.DeleteRsp ret);

    public abstract void callback_generateAvatar(IFileSystem.GenerateAvatarRsp ret);

    public abstract void callback_getMusicList(IFileSystem.GetMusicListRsp ret);

    public abstract void callback_scan(IFileSystem.ScanRsp ret);
}
