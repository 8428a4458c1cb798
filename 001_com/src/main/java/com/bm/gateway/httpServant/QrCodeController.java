/*
 * Exposes QR-code create, get and reset endpoints under "qrcode" and forwards them to the service
 * from getQrCodeServicePrx. Each call converts the client body into the base service type, then
 * builds a fresh request that carries the app id read from the HTTP request plus selected fields.
 * On a SUCCESS reply, the reply is mapped to the client type and returned with
 * ICommon.Code.SUCCESS. Any other reply is turned into one fixed client error code for that
 * operation, with no body, and the service's own code is not passed on.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.base.entity.BaseCommon;
import com.bm.common.servant.base.entity.BaseQrCode;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.QrCodeOuterClass;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 二维码接口
 */
@RestController
@RequestMapping(value = "qrcode")
@Api(tags = "二维码相关接口")
@Statistics
public class QrCodeController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(QrCodeController.class);

    @Resource
    private HttpServletRequest httpServletRequest;

    /**
     * 创建二维码
     *
     * @return r
     */
    @PostMapping("create")
    @ApiOperation("创建二维码")
    public byte[] create() {
        // The converted request serves only as a source of fields; the request actually sent is
        // built afresh below.
        BaseQrCode.CreateQrCodeReq req = ProtoUtil.getMessage(httpServletRequest,
                QrCodeOuterClass.CreateQrCodeReq.newBuilder(),
                BaseQrCode.CreateQrCodeReq.newBuilder());

        log.info("创建二维码：{}", ProtoUtil.toJson(req));

        // Only type, content and hash are copied from the client, and the app id is taken from the
        // HTTP request, so any other field in the converted request is dropped.
        BaseQrCode.CreateQrCodeReq.Builder builder = BaseQrCode.CreateQrCodeReq.newBuilder();
        builder.setAppId(getAppId(httpServletRequest));
        builder.setType(req.getType());
        builder.setContent(req.getContent());
        builder.setHash(req.getHash());
        BaseQrCode.CreateQrCodeRsp createQrCodeRsp = getQrCodeServicePrx().create(builder.build());
        // Success is judged against the base service's code; the client receives the client-side
        // SUCCESS code instead.
        if (createQrCodeRsp.getCode().equals(BaseCommon.Code.SUCCESS)) {
            QrCodeOuterClass.CreateQrCodeRsp rsp = ProtoUtil.getMessage(createQrCodeRsp, QrCodeOuterClass.CreateQrCodeRsp.newBuilder());
            return Result.of(ICommon.Code.SUCCESS, rsp);
        } else {
            // Any non-success reply, whatever its reason, is reported as QRCODE_CREATE_FAIL.
            return Result.of(Common.Code.QRCODE_CREATE_FAIL);
        }
    }

    /**
     * 获取二维码内容
     *
     * @return r
     */
    @PostMapping("get")
    @ApiOperation("获取二维码内容")
    public byte[] get() {
        BaseQrCode.GetQrCodeReq req = ProtoUtil.getMessage(httpServletRequest,
                QrCodeOuterClass.GetQrCodeReq.newBuilder(),
                BaseQrCode.GetQrCodeReq.newBuilder());

        // Only the key is copied from the client; the app id again comes from the HTTP request.
        BaseQrCode.GetQrCodeReq.Builder builder = BaseQrCode.GetQrCodeReq.newBuilder();
        builder.setAppId(getAppId(httpServletRequest));
        builder.setKey(req.getKey());
        BaseQrCode.GetQrCodeRsp getQrCodeRsp = getQrCodeServicePrx().get(builder.build());
        if (getQrCodeRsp.getCode().equals(BaseCommon.Code.SUCCESS)) {
            QrCodeOuterClass.GetQrCodeRsp rsp = ProtoUtil.getMessage(getQrCodeRsp, QrCodeOuterClass.GetQrCodeRsp.newBuilder());
            return Result.of(ICommon.Code.SUCCESS, rsp);
        } else {
            // Every non-success reply from the lookup is reported as QRCODE_EXPIRE, even when the
            // service failed for another reason.
            return Result.of(Common.Code.QRCODE_EXPIRE);
        }
    }

    @PostMapping(value = "reset")
    @ApiOperation(value = "重置二维码")
    public byte[] reset() {
        BaseQrCode.ResetQrCodeReq req = ProtoUtil.getMessage(httpServletRequest,
                QrCodeOuterClass.ResetQrCodeReq.newBuilder(),
                BaseQrCode.ResetQrCodeReq.newBuilder());

        // Reset takes the same inputs as get: the app id from the request and the key from the
        // body.
        BaseQrCode.ResetQrCodeReq.Builder builder = BaseQrCode.ResetQrCodeReq.newBuilder();
        builder.setAppId(getAppId(httpServletRequest));
        builder.setKey(req.getKey());
        BaseQrCode.ResetQrCodeRsp resetQrCodeRsp = getQrCodeServicePrx().resetQrCode(builder.build());
        if (resetQrCodeRsp.getCode().equals(BaseCommon.Code.SUCCESS)) {
            QrCodeOuterClass.ResetQrCodeRsp rsp = ProtoUtil.getMessage(resetQrCodeRsp, QrCodeOuterClass.ResetQrCodeRsp.newBuilder());
            return Result.of(ICommon.Code.SUCCESS, rsp);
        } else {
            // Any failed reset is reported as QRCODE_RESET_FAIL with no body.
            return Result.of(Common.Code.QRCODE_RESET_FAIL);
        }
    }
}
