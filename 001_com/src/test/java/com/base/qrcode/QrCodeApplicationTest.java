/*
 * End-to-end checks of the QR code service over Tars on port 7005 and of its landing page on HTTP
 * port 8005. create sends a type, app id and content, with a hash derived from the content, and
 * gets back a URL of the form DOMAIN?key=.... key strips that prefix so the other calls can look
 * the code up, reset it or open its page. The tests cover three rules: equal hashes reuse one URL,
 * a reset retires the old key, and the landing page differs by type.
 */
package com.base.qrcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BaseQrCode;
import com.base.common.servant.prx.QrCodeServicePrx;
import com.qq.tars.client.CommunicatorConfig;
import com.qq.tars.client.CommunicatorFactory;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Programs;

class QrCodeApplicationTest {

    /**
     * Every created URL must start with this plus "?key=", since key cuts at that length.
     */
    private static final String DOMAIN = "http://127.0.0.1:8005/";
    private static QrCodeServicePrx prx;

    @BeforeAll
    static void start() {
        Programs.startProgram("qrcode", "com.base.qrcode.QrCodeApplication", 8005, 7005);
        prx = CommunicatorFactory.getInstance().getCommunicator(new CommunicatorConfig().setSyncInvokeTimeout(30000))
                .stringToProxy(QrCodeServicePrx.class, "Base.QrCode.QrCodeService@tcp -h 127.0.0.1 -p 7005");
    }

    private static BaseQrCode.CreateQrCodeRsp create(int type, long appId, String content) {
        // The hash is "h" plus the content, so equal content always sends an equal hash.
        return prx.create(BaseQrCode.CreateQrCodeReq.newBuilder()
                .setType(type).setAppId(appId).setContent(content).setHash("h" + content).build());
    }

    private static String key(String url) {
        return url.substring((DOMAIN + "?key=").length());
    }

    private static BaseQrCode.GetQrCodeRsp get(String key) {
        return prx.get(BaseQrCode.GetQrCodeReq.newBuilder().setKey(key).build());
    }

    @Test
    void createAnswersDomainAndKeyAndTheSameUrlForTheSameHash() {
        String content = UUID.randomUUID().toString();
        BaseQrCode.CreateQrCodeRsp first = create(1, 3, content);
        assertEquals(BaseCommon.Code.SUCCESS, first.getCode());
        assertTrue(first.getUrl().startsWith(DOMAIN + "?key=") && !key(first.getUrl()).isEmpty(), first.getUrl());
        // The same hash answers the same URL rather than a second key.
        assertEquals(first.getUrl(), create(1, 3, content).getUrl());
    }

    @Test
    void resetRetiresTheOldKeyAndAnswersANewUrl() {
        String content = UUID.randomUUID().toString();
        String oldUrl = create(2, 3, content).getUrl();
        BaseQrCode.ResetQrCodeRsp rsp = prx.resetQrCode(BaseQrCode.ResetQrCodeReq.newBuilder().setKey(key(oldUrl)).build());
        assertEquals(BaseCommon.Code.SUCCESS, rsp.getCode());
        assertNotEquals(oldUrl, rsp.getUrl());
        // After the reset the old key no longer resolves.
        assertEquals(BaseCommon.Code.FAIL, get(key(oldUrl)).getCode());
        assertEquals(content, get(key(rsp.getUrl())).getQrCode().getContent());
        // Create with the same hash now answers the reset URL.
        assertEquals(rsp.getUrl(), create(2, 3, content).getUrl());
        // Resetting a retired key fails.
        assertEquals(BaseCommon.Code.FAIL, prx.resetQrCode(BaseQrCode.ResetQrCodeReq.newBuilder().setKey(key(oldUrl)).build()).getCode());
    }

    @Test
    void getAnswersTypeAndContentOfAKnownKeyOnly() {
        String content = UUID.randomUUID().toString();
        BaseQrCode.GetQrCodeRsp rsp = get(key(create(7, 3, content).getUrl()));
        assertEquals(BaseCommon.Code.SUCCESS, rsp.getCode());
        assertEquals(7, rsp.getQrCode().getType());
        assertEquals(content, rsp.getQrCode().getContent());
        // A random UUID is not a known key.
        BaseQrCode.GetQrCodeRsp unknown = get(UUID.randomUUID().toString());
        assertEquals(BaseCommon.Code.FAIL, unknown.getCode());
        assertTrue(!unknown.hasQrCode());
    }

    @Test
    void landingPageRedirectsType100004AndShowsTextForOthers() throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        HttpResponse<String> share = http.send(HttpRequest.newBuilder(URI.create(
                create(100004, 3, UUID.randomUUID().toString()).getUrl())).build(), HttpResponse.BodyHandlers.ofString());
        // Type 100004 answers a Refresh header with delay 0, redirecting at once, along with the
        // expected page text.
        assertEquals("0;URL=http://download.qrshare.example", share.headers().firstValue("Refresh").orElse(null));
        assertTrue(share.body().contains("正在跳转中"), share.body());
        HttpResponse<String> other = http.send(HttpRequest.newBuilder(URI.create(
                create(1, 3, UUID.randomUUID().toString()).getUrl())).build(), HttpResponse.BodyHandlers.ofString());
        // Other types get no Refresh header and a different page text.
        assertTrue(other.headers().firstValue("Refresh").isEmpty());
        assertTrue(other.body().contains("请在BM内打开"), other.body());
    }
}
