/*
 * Serves the root path for scanned codes: it loads the QrCode record for the key parameter and
 * answers a fixed HTML message when there is no record or its type is not 100004. Otherwise it
 * picks a redirect target by appId. The redirect is sent as a Refresh header on the injected
 * response, while the body shows a waiting message.
 */
package com.base.qrcode.controller;

import com.base.qrcode.QrCodeService;
import com.base.qrcode.entity.QrCode;

import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class QrCodeController {

    private static final Logger log = LoggerFactory.getLogger(QrCodeController.class);

    @Value("${shareUrl}")
    private String shareUrl;
    @Resource
    QrCodeService qrCodeService;

    @Resource
    HttpServletResponse response;

    @RequestMapping("/")
    public String qrCode(String key) {
        QrCode qrCode = qrCodeService.findByKey(key);

        if (Objects.isNull(qrCode) || qrCode.getType() != 100004) {
            return "<center><h1>请在BM内打开</h1></center>";
        }
        int appId = (int)qrCode.getAppId();
        log.info("id:{}, appId:{}", qrCode.getId(), appId);
        // Per-request target; the configured shareUrl is the fallback for other apps
        String redirectUrl = shareUrl;
        switch (appId) {
            case 1:{
                redirectUrl = "https://test.qrshare.example:36443/dev/index.html";
                break;
            }
            case 2: {
                redirectUrl = "http://download.qrshare.example";
                break;
            }
            case 4: {
                redirectUrl = "http://download.qrshare.example";
                break;
            }
            default: {
            }
        }
        response.setHeader("Pragma","no-cache");
        response.setHeader("Refresh","0;URL=" + redirectUrl);
        return "<center><h1>正在跳转中...</h1></center>";
    }

}
