/*
 * Provides test endpoints under test/qrcode that create, read and reset QR codes through a
 * base-layer QR code service. Each handler builds a protobuf request that carries the application
 * id from configuration, calls the proxy and returns the response as JSON. The only shared state
 * is that injected appId, which every request uses, so all codes handled here belong to one
 * application.
 */
package com.bm.gateway.testController;

import com.bm.common.BaseController;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.base.entity.BaseQrCode;
import com.bm.common.servant.base.prx.QrCodeServicePrx;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.TarsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("test/qrcode")
@Api(tags = "二维码测试接口")
public class QrCodeTestController extends BaseController {

    private final static Logger log = LoggerFactory.getLogger(QrCodeTestController.class);

    /**
     * Injected from the appId property at startup and sent with every request. Startup fails if
     * the property is missing or not a valid long.
     */
    @Value("${appId}")
    private long appId;

    /**
     * Resolved through getBasePrx rather than getPrx, and looked up again on each call.
     */
    private QrCodeServicePrx getBaseQrCodeServicePrx() {
        return TarsUtil.getBasePrx(QrCodeServicePrx.class, ServantNames.BASE_QRCODE_SERVICE);

    }


    @PostMapping("create")
    @ApiOperation("创建二维码")
    public String create(int type, String content) {
        BaseQrCode.CreateQrCodeReq.Builder builder = BaseQrCode.CreateQrCodeReq.newBuilder();
        builder.setAppId(appId);
        builder.setType(type);
        builder.setContent(content);

        BaseQrCode.CreateQrCodeRsp createQrCodeRsp = getBaseQrCodeServicePrx().create(builder.build());

        return ProtoUtil.toJson(createQrCodeRsp);
    }

    @PostMapping("get")
    @ApiOperation("获取二维码内容")
    public String get(String key) {
        BaseQrCode.GetQrCodeReq.Builder builder = BaseQrCode.GetQrCodeReq.newBuilder();
        builder.setAppId(appId);
        builder.setKey(key);

        BaseQrCode.GetQrCodeRsp getQrCodeRsp = getBaseQrCodeServicePrx().get(builder.build());

        return ProtoUtil.toJson(getQrCodeRsp);
    }

    @PostMapping("reset")
    @ApiOperation("重置二维码")
    public String reset(String key) {
        BaseQrCode.ResetQrCodeReq.Builder builder = BaseQrCode.ResetQrCodeReq.newBuilder();
        builder.setAppId(appId);
        builder.setKey(key);

        BaseQrCode.ResetQrCodeRsp resetQrCodeRsp = getBaseQrCodeServicePrx().resetQrCode(builder.build());
        return ProtoUtil.toJson(resetQrCodeRsp);
    }
}
