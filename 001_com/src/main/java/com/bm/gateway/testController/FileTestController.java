/*
 * Exposes test endpoints under "/test/file" that query the file system service with fixed
 * arguments and return the replies as JSON. The class is also marked as a Tars HTTP service named
 * File. One handler requests upload info for a fixed device and user, and the other fetches the
 * first page of the background music list and converts it to the gateway's FileSystem type.
 */
package com.bm.gateway.testController;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.IFileSystem;
import com.bm.common.servant.prx.FileSystemServicePrx;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.TarsUtil;
import com.bm.gateway.protoEntity.FileSystem;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.spring.annotation.TarsHttpService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "文件测试API接口")
@Servant
@RestController
@TarsHttpService(value = "File")
@RequestMapping("/test/file")
public class FileTestController {

    private static final Logger log = LoggerFactory.getLogger(FileTestController.class);

    /**
     * The proxy is obtained once per controller instance, when the instance is built. uploadInfo
     * uses it, while getMusicList looks up its own.
     */
    private FileSystemServicePrx fileSystemServicePrx = TarsUtil.getPrx(
            FileSystemServicePrx.class,
            ServantNames.FILESYSTEM_SERVICE);

    @ApiOperation("文件上传信息")
    @RequestMapping("uploadInfo")
    public String upload() {
        IFileSystem.GetUploadInfoReq.Builder builder = IFileSystem.GetUploadInfoReq.newBuilder();
        // The device id and user id are both fixed at 1, so the upload info is always requested
        // for the same device and user.
        builder.setDeviceId(1);
        builder.setId(1L);
        IFileSystem.GetUploadInfoRsp getUploadInfoRsp = fileSystemServicePrx.getUploadInfo(builder.build());
        return ProtoUtil.toJson(getUploadInfoRsp);
    }

    @ApiOperation("获取背景音乐列表")
    @PostMapping("getMusicList")
    public String getMusicList() {
        // The request is fixed at page 0 with a page size of 10, so only the first ten entries can
        // be returned.
        IFileSystem.GetMusicListReq req = IFileSystem.GetMusicListReq.newBuilder()
                .setPage(0)
                .setPageSize(10)
                .build();
        // This local proxy hides the field within this method, and it is looked up again on every
        // call.
        FileSystemServicePrx fileSystemServicePrx = TarsUtil.getPrx(FileSystemServicePrx.class, ServantNames.FILESYSTEM_SERVICE);
        IFileSystem.GetMusicListRsp getMusicListRsp = fileSystemServicePrx.getMusicList(req);
        // The service reply is rebuilt as the gateway's FileSystem.GetMusicListRsp through
        // ProtoUtil.getMessage before serialisation. The cast relies on the builder type passed
        // in.
        FileSystem.GetMusicListRsp rsp = (FileSystem.GetMusicListRsp) ProtoUtil.getMessage(getMusicListRsp, FileSystem.GetMusicListRsp.newBuilder());
        return ProtoUtil.toJson(rsp);
    }
}
