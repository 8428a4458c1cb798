/*
 * Maps QR code requests onto QrCodeService and turns its results into response codes. create and
 * resetQrCode both return a URL made of the qrcode.domain property, then "?key=", then the code's
 * key. get instead returns the stored type and content. A null from the service becomes FAIL with
 * no URL or payload.
 */
package com.base.qrcode;

import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BaseQrCode;
import com.base.common.util.JSON;
import com.base.common.util.ProtoUtil;
import com.base.qrcode.entity.QrCode;
import com.qq.tars.spring.annotation.TarsServant;

import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

@TarsServant("QrCodeService")
public class QrCodeServiceServantImpl implements QrCodeServiceServant {
    private static final Logger log = LoggerFactory.getLogger(QrCodeServiceServantImpl.class);

    /**
     * URL prefix from configuration; for example, domain D and key abc give D?key=abc.
     */
    @Value("${qrcode.domain}")
    private String qrcodeDomain;

    @Resource
    QrCodeService qrCodeService;

    /**
     * 创建二维码
     *
     * @param request 包含app_id、type
     * @return 返回 url
     */

    @Override
    public BaseQrCode.CreateQrCodeRsp create(BaseQrCode.CreateQrCodeReq request) {

        // The service returns the existing undeleted code for the same hash, so repeated requests
        // with one hash give the same URL.
        QrCode qrCode = qrCodeService.create(request.getType(), request.getAppId(), request.getContent(),request.getHash());
        log.info("创建二维码:{}, {}", ProtoUtil.toJson(request), JSON.toJSONString(qrCode));
        BaseQrCode.CreateQrCodeRsp.Builder rspBuilder = BaseQrCode.CreateQrCodeRsp.newBuilder();
        if (Objects.isNull(qrCode)) {
            return rspBuilder.setCode(BaseCommon.Code.FAIL).build();
        }
        String url = qrcodeDomain + "?key=" + qrCode.getKey();
        rspBuilder.setCode(BaseCommon.Code.SUCCESS);
        rspBuilder.setUrl(url);
        return rspBuilder.build();
    }

    @Override
    public BaseQrCode.ResetQrCodeRsp resetQrCode(BaseQrCode.ResetQrCodeReq request) {
        log.info("重置:{}", request.getKey());
        // Null for an unknown or already deleted key becomes FAIL. Otherwise the old key stops
        // resolving and the URL carries the returned code's key.
        QrCode qrCode = qrCodeService.reset(request.getKey());
        BaseQrCode.ResetQrCodeRsp.Builder rspBuilder = BaseQrCode.ResetQrCodeRsp.newBuilder();
        if (Objects.isNull(qrCode)) {
            return rspBuilder.setCode(BaseCommon.Code.FAIL).build();
        }
        String url = qrcodeDomain + "?key=" + qrCode.getKey();
        rspBuilder.setCode(BaseCommon.Code.SUCCESS);
        rspBuilder.setUrl(url);
        return rspBuilder.build();
    }

    @Override
    public BaseQrCode.GetQrCodeRsp get(BaseQrCode.GetQrCodeReq request) {
        String key = request.getKey();
        log.info("获取二维码:{}", key);
        // Deleted codes are not found, so a key retired by reset gets FAIL here.
        QrCode qrCode = qrCodeService.findByKey(key);
        BaseQrCode.GetQrCodeRsp.Builder rspBuilder = BaseQrCode.GetQrCodeRsp.newBuilder();
        if (Objects.isNull(qrCode)) {
            log.info("二维码不存在");
            return rspBuilder.setCode(BaseCommon.Code.FAIL).build();
        }
        rspBuilder.setCode(BaseCommon.Code.SUCCESS).build();
        // The response carries only type and content, not the key or a URL.
        BaseQrCode.QrCode.Builder builder = BaseQrCode.QrCode.newBuilder();
        builder.setType(qrCode.getType());
        builder.setContent(qrCode.getContent());
        rspBuilder.setQrCode(builder.build());
        return rspBuilder.build();
    }
}
