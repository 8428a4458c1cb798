/*
 * Exposes POST endpoints under /file that pass requests on to the file system service. Each
 * handler builds an internal IFileSystem request and calls the proxy from getFileSystemServicePrx.
 * It then converts the internal response into the matching gateway FileSystem message with
 * ProtoUtil.getMessage and wraps it with the service's code through Result.of. The upload-info
 * request is built from the caller's device and user ids, while copy and music-list requests are
 * read from the shared injected HttpServletRequest.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.IFileSystem;
import com.bm.common.servant.prx.FileSystemServicePrx;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.bm.gateway.protoEntity.FileSystem;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.spring.annotation.TarsHttpService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = {"文件API接口"})
@Servant
@RestController
@TarsHttpService("File")
@RequestMapping("/file")
@Statistics
public class FileController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(FileController.class);

    // Spring injects a proxy bound to the current request, so this single field serves every call
    // on the singleton controller.
    @Resource
    private HttpServletRequest httpServletRequest;

    @ApiOperation("文件上传信息")
    @PostMapping("uploadInfo")
    public byte[] upload() {
        IFileSystem.GetUploadInfoReq.Builder builder = IFileSystem.GetUploadInfoReq.newBuilder();
        // Both ids come from the HTTP request through BaseController helpers; the client sends no
        // body for this call.
        builder.setDeviceId(getDeviceId(httpServletRequest));
        builder.setId(getUserId(httpServletRequest));

        FileSystemServicePrx fileSystemServicePrx = getFileSystemServicePrx();
        IFileSystem.GetUploadInfoRsp getUploadInfoRsp = fileSystemServicePrx.getUploadInfo(builder.build());

        // Converts the internal response into the gateway message type that the client receives.
        FileSystem.GetUploadInfoRsp rsp = (FileSystem.GetUploadInfoRsp) ProtoUtil.getMessage(getUploadInfoRsp,
                FileSystem.GetUploadInfoRsp.newBuilder());

        log.info("uploadInfo:{}", ProtoUtil.toJson(rsp));
        // The status code is read from the internal response, since the converted gateway message
        // is passed only as the payload.
        return Result.of(getUploadInfoRsp.getCode(), rsp);
    }


    @ApiOperation("复制文件")
    @PostMapping("copy")
    public byte[] copy() {
        // Two builders are passed: the gateway type for the client's message and the internal type
        // that is handed to the service.
        IFileSystem.CopyReq req = (IFileSystem.CopyReq) ProtoUtil.getMessage(httpServletRequest,
                FileSystem.CopyReq.newBuilder(), IFileSystem.CopyReq.newBuilder());


        FileSystemServicePrx fileSystemServicePrx = getFileSystemServicePrx();
        IFileSystem.CopyRsp copyRsp = fileSystemServicePrx.copy(req);

        FileSystem.CopyRsp rsp = (FileSystem.CopyRsp) ProtoUtil.getMessage(copyRsp, FileSystem.CopyRsp.newBuilder());

        return Result.of(copyRsp.getCode(), rsp);
    }

    @ApiOperation("获取背景音乐列表")
    @PostMapping("getMusicList")
    public byte[] getMusicList(){
        IFileSystem.GetMusicListReq req = (IFileSystem.GetMusicListReq) ProtoUtil.getMessage(httpServletRequest,
                FileSystem.GetMusicListReq.newBuilder(), IFileSystem.GetMusicListReq.newBuilder());

        FileSystemServicePrx fileSystemServicePrx = getFileSystemServicePrx();
        IFileSystem.GetMusicListRsp getMusicListRsp = fileSystemServicePrx.getMusicList(req);

        FileSystem.GetMusicListRsp rsp = (FileSystem.GetMusicListRsp) ProtoUtil.getMessage(getMusicListRsp,
                FileSystem.GetMusicListRsp.newBuilder());

        return Result.of(getMusicListRsp.getCode(), rsp);
    }
}
