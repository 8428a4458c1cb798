/*
 * End-to-end checks of the running token, SMS and account services, reached through Tars proxies
 * and through the account service's HTTP endpoints on port 8003. The @BeforeAll hook starts the
 * three programs and builds the one shared communicator. Every prx call depends on that
 * communicator, so proxies only work after start has run. Each test draws random phone numbers,
 * app ids or addresses and drives a flow through HTTP or Tars. It then reads the result back over
 * Tars, Redis or MariaDB and compares BaseCommon.Code values. The last test launches a second SMS
 * service and an SMS stub program on ports of their own, so they run beside the first set.
 */
package com.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.base.common.servant.entity.BaseAccount;
import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BaseSms;
import com.base.common.servant.entity.BaseToken;
import com.base.common.servant.prx.AccountServicePrx;
import com.base.common.servant.prx.SmsServicePrx;
import com.base.common.servant.prx.TokenServicePrx;
import com.base.token.token.TokenInfo;
import com.base.token.token.TokenUtil;
import com.qq.tars.client.Communicator;
import com.qq.tars.client.CommunicatorConfig;
import com.qq.tars.client.CommunicatorFactory;

import io.lettuce.core.RedisClient;

import java.io.FileInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Programs;

/**
 * The account, SMS and token services, each started as the README does, and the Aliyun SMS stand-in.
 */
class BaseServicesTest {
    /**
     * Shared unseeded generator for phone numbers, app ids, register codes and addresses, so each
     * run draws different values.
     */
    private static final Random RANDOM = new Random();
    /**
     * One client for every HTTP call, both to the account service on 8003 and to the SMS stub on
     * 8740.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static Communicator communicator;

    @BeforeAll
    static void start() {
        // The second port of each program matches the Tars port its prx calls dial below (7002,
        // 7001, 7003). Account's 8003 is the port that post and get use.
        Programs.startProgram("token", "com.base.token.TokenApplication", 8002, 7002);
        Programs.startProgram("sms", "com.base.sms.SmsApplication", 8001, 7001);
        Programs.startProgram("account", "com.base.account.AccountApplication", 8003, 7003);
        // The 30000 ms sync timeout applies to each blocking proxy call made through this
        // communicator.
        communicator = CommunicatorFactory.getInstance().getCommunicator(new CommunicatorConfig().setSyncInvokeTimeout(30000));
    }

    private static <T> T prx(Class<T> type, String name, int port) {
        return communicator.stringToProxy(type, name + "@tcp -h 127.0.0.1 -p " + port);
    }

    private static String phone() {
        // nextInt(900000000) yields 0..899999999, so the added part spans 100000000..999999999.
        // The result is therefore always 11 digits starting with 13; a draw of 5 gives
        // "13100000005".
        return "13" + (100000000 + RANDOM.nextInt(900000000));
    }

    private static byte[] post(String path, byte[] body) throws Exception {
        // Sends raw protobuf bytes and returns the body without looking at the HTTP status;
        // callers parse it as a BaseCommon.Rsp.
        return HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8003" + path))
                .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
    }

    private static String get(String path) throws Exception {
        // The query-string and JSON endpoints answer text, which callers hand to rsp as base64 of
        // a serialized BaseCommon.Rsp.
        return HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8003" + path)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    private static BaseCommon.Rsp getSms(int appId, String countryCode, String phone) throws Exception {
        // The common Rsp carries the endpoint's own answer in its data field, here a serialized
        // GetSmsRsp that callers parse themselves.
        return BaseCommon.Rsp.parseFrom(post("/getSms", BaseAccount.GetSmsReq.newBuilder().setAppId(appId)
                .setCountryCode(countryCode).setPhone(phone).build().toByteArray()));
    }

    private static BaseCommon.Rsp login(int appId, String countryCode, String phone, String sms, String registerCode) throws Exception {
        // Its data holds a LoginRsp with the token. Passing "" as registerCode means no code was
        // given, which an app needing codes refuses with REGISTER_CODE_INVALID.
        return BaseCommon.Rsp.parseFrom(post("/login", BaseAccount.LoginReq.newBuilder().setAppId(appId).setCountryCode(countryCode)
                .setPhone(phone).setSms(sms).setRegisterCode(registerCode).build().toByteArray()));
    }

    private static BaseCommon.Rsp rsp(String base64) throws Exception {
        // Throws IllegalArgumentException when the text is not valid base64.
        return BaseCommon.Rsp.parseFrom(Base64.getDecoder().decode(base64));
    }

    @Test
    void loginFromFreshPhoneGivesTokenOfItsAccount() throws Exception {
        String phone = phone();
        // Country code "+86" with the plus here, while other calls pass "86"; both forms answer
        // SUCCESS.
        BaseCommon.Rsp sms = getSms(1, "+86", phone);
        assertEquals(BaseCommon.Code.SUCCESS, sms.getCode());
        // App 1 needs no register code, so a fresh number can log in with the SMS code alone.
        assertFalse(BaseAccount.GetSmsRsp.parseFrom(sms.getData()).getNeedRegisterCode());
        // the code is kept for 300 seconds
        long ttl = RedisClient.create("redis://127.0.0.1:6379").connect().sync().ttl("PHONE_CODE1:" + phone);
        // TTL answers -2 for a missing key and -1 for a key without expiry, so requiring ttl > 0
        // also proves the code was stored with an expiry.
        assertTrue(ttl > 0 && ttl <= 300, "ttl " + ttl);

        // "1234" is the code the services started in start accept; only the smsOpen test reads a
        // real code from the stub.
        BaseCommon.Rsp login = login(1, "+86", phone, "1234", "");
        assertEquals(BaseCommon.Code.SUCCESS, login.getCode());
        String token = BaseAccount.LoginRsp.parseFrom(login.getData()).getToken();
        // The token service answers the identifier the token was issued for. The account service
        // maps that identifier back to an account, whose phone must be the number that logged in.
        BaseToken.VerifyTokenRsp verified = prx(TokenServicePrx.class, "Base.Token.TokenService", 7002)
                .verifyToken(BaseToken.VerifyTokenReq.newBuilder().setToken(token).build());
        assertEquals(BaseCommon.Code.SUCCESS, verified.getCode());
        BaseAccount.GetAccountByIdentifierRsp account = prx(AccountServicePrx.class, "Base.Account.AccountService", 7003)
                .getAccountByIdentifier(BaseAccount.GetAccountByIdentifierReq.newBuilder().setIdentifier(verified.getIdentifier()).build());
        assertEquals(phone, account.getAccountInfo().getPhone());

        // the JSON forms
        String phone2 = phone();
        // Country code without a plus; the answer is base64 text of the common Rsp.
        assertEquals(BaseCommon.Code.SUCCESS, rsp(get("/getSmsJson?appId=1&countryCode=86&phone=" + phone2)).getCode());
        // Plain concatenation is enough because phone2 holds digits only.
        String json = "{\"appId\":1,\"countryCode\":\"86\",\"phone\":\"" + phone2 + "\",\"sms\":\"1234\"}";
        // Sends the body with a JSON content type; like getSmsJson, the answer is base64 Rsp text.
        String loginJson = HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8003/loginJson"))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        // Only checks that a token came back; unlike the protobuf login, it is not verified at the
        // token service.
        assertFalse(BaseAccount.LoginRsp.parseFrom(rsp(loginJson).getData()).getToken().isEmpty());
    }

    @Test
    void wrongSmsCodeIsRefused() throws Exception {
        String phone = phone();
        assertEquals(BaseCommon.Code.SUCCESS, getSms(1, "86", phone).getCode());
        // Through the account service a wrong code comes back as generic FAIL, while the SMS
        // servant itself answers SMS_CODE_ERROR.
        assertEquals(BaseCommon.Code.FAIL, login(1, "86", phone, "9999", "").getCode());
        // Counting wrong tries: the login above is the first and this call the second, and the
        // loop adds the third to fifth. The right code below fails only if the login's try was
        // counted too.
        assertEquals(BaseCommon.Code.SMS_CODE_ERROR, verifySms(phone, "9999"));

        // the fifth wrong try drops the code; a right code verifies once
        for (int i = 0; i < 3; i++) {
            // Tries codes 9990, 9991 and 9992.
            assertEquals(BaseCommon.Code.SMS_CODE_ERROR, verifySms(phone, "999" + i));
        }
        // The right code is refused because the fifth wrong try dropped it.
        assertEquals(BaseCommon.Code.SMS_CODE_ERROR, verifySms(phone, "1234"));
        // A fresh request stores a new code. It verifies once, and the repeat fails, so a verified
        // code is consumed.
        getSms(1, "86", phone);
        assertEquals(BaseCommon.Code.SUCCESS, verifySms(phone, "1234"));
        assertEquals(BaseCommon.Code.SMS_CODE_ERROR, verifySms(phone, "1234"));
    }

    private static BaseCommon.Code verifySms(String phone, String code) {
        // Always app 1 and country code 86, matching the getSms requests these tests make.
        return prx(SmsServicePrx.class, "Base.Sms.SmsService", 7001).verifySms(BaseSms.VerifySmsReq.newBuilder()
                .setAppId(1).setCountryCode("86").setPhone(phone).setSms(code).build()).getCode();
    }

    @Test
    void smsRequestsAreLimitedPerPhone() {
        SmsServicePrx sms = prx(SmsServicePrx.class, "Base.Sms.SmsService", 7001);
        // One fixed request reused for every send, so phone and address never change.
        BaseSms.GetSms req = BaseSms.GetSms.newBuilder().setIpAddress("10.0.0.1").setType(BaseSms.SmsType.LOGIN)
                .setGetSmsReq(BaseAccount.GetSmsReq.newBuilder().setAppId(1).setCountryCode("86").setPhone(phone())).build();
        // i runs 0..100, so 101 sends must pass; the 102nd below is refused.
        for (int i = 0; i <= 100; i++) {
            assertEquals(BaseCommon.Code.SUCCESS, sms.getSms(req).getCode(), "send " + i);
        }
        assertEquals(BaseCommon.Code.SMS_PHONE_LIMIT, sms.getSms(req).getCode());

        // spaces in the number do not make it another number
        String phone = phone();
        // Sends come from network+0 to network+100, a new address each time, so only the
        // per-number count can reach the limit.
        String network = "10.1." + RANDOM.nextInt(256) + ".";
        for (int i = 0; i <= 100; i++) {
            // i % 10 picks where a space goes. For phone "13123456789" and i = 3 the sent number
            // is "131 23456789", and for i = 0 the space leads.
            assertEquals(BaseCommon.Code.SUCCESS, getSms(sms, network + i, phone.substring(0, i % 10) + " " + phone.substring(i % 10)), "send " + i);
        }
        // The plain number, from the still unused address .200, is refused, so the spaced forms
        // were counted against it.
        assertEquals(BaseCommon.Code.SMS_PHONE_LIMIT, getSms(sms, network + 200, phone));

        // one address is limited across numbers
        String address = "10.2." + RANDOM.nextInt(256) + "." + RANDOM.nextInt(256);
        // A new number each time from one address; the 102nd send is refused with the same
        // SMS_PHONE_LIMIT code.
        for (int i = 0; i <= 100; i++) {
            assertEquals(BaseCommon.Code.SUCCESS, getSms(sms, address, phone()), "send " + i);
        }
        assertEquals(BaseCommon.Code.SMS_PHONE_LIMIT, getSms(sms, address, phone()));
    }

    private static BaseCommon.Code getSms(SmsServicePrx sms, String ipAddress, String phone) {
        // Same request shape as the Tars request above, with address and number chosen per call;
        // only the code is returned.
        return sms.getSms(BaseSms.GetSms.newBuilder().setIpAddress(ipAddress).setType(BaseSms.SmsType.LOGIN)
                .setGetSmsReq(BaseAccount.GetSmsReq.newBuilder().setAppId(1).setCountryCode("86").setPhone(phone)).build()).getCode();
    }

    @Test
    void appWithRegisterCodesAsksForOneOnFirstLogin() throws Exception {
        // 100000 plus 0..899999999 gives app ids 100000..900099999, apart from app 1 used
        // elsewhere.
        int appId = 100000 + RANDOM.nextInt(900000000);
        // Every number in 100000000..999999999 has exactly six base-36 digits, since 36^5 =
        // 60466176 and 36^6 = 2176782336. The substring therefore keeps them all: 100000000 gives
        // "1njchs" and the code "ms1njchs", in lower case.
        String code = "ms" + Long.toString(100000000L + RANDOM.nextInt(900000000), 36).substring(0, 6);
        // Seeds the database directly with an app that needs register codes and one code for it.
        try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/chat", "root", "")) {
            db.createStatement().executeUpdate("insert into app (id, need_register_code) values (" + appId + ", 1)");
            db.createStatement().executeUpdate("insert into register_code (app_id, account_id, `code`, permit, registered, type)"
                    + " values (" + appId + ", 0, '" + code + "', 1, 0, 1)");
        }
        String phone = phone();
        assertTrue(BaseAccount.GetSmsRsp.parseFrom(getSms(appId, "86", phone).getData()).getNeedRegisterCode());
        // Without a code, the first login of this number is refused.
        assertEquals(BaseCommon.Code.REGISTER_CODE_INVALID, login(appId, "86", phone, "1234", "").getCode());
        // The code was stored in lower case and is sent in upper case, so matching ignores case.
        assertEquals(BaseCommon.Code.SUCCESS, login(appId, "86", phone, "1234", code.toUpperCase()).getCode());

        // the code is used up; the new account got four codes of its own
        String other = phone();
        // A second number must fetch its own SMS code; login with the consumed register code is
        // then refused.
        getSms(appId, "86", other);
        assertEquals(BaseCommon.Code.REGISTER_CODE_INVALID, login(appId, "86", other, "1234", code).getCode());
        AccountServicePrx account = prx(AccountServicePrx.class, "Base.Account.AccountService", 7003);
        BaseAccount.GetRegisterCodeListRsp codes = account.getRegisterCodeList(BaseAccount.GetRegisterCodeListReq.newBuilder()
                .setAppId(appId).setCountryCode("86").setPhone(phone).build());
        // The account created by the first login now holds four codes of its own, the first
        // unused.
        assertEquals(4, codes.getRegisterCodeCount());
        assertEquals(BaseAccount.RegisterCodeStatus.UN_USE, codes.getRegisterCode(0).getStatus());

        // after a change of phone number the new number is registered already
        String changed = phone();
        // Moves the account to a fresh number, after which getSms treats that number as registered
        // and asks for no code.
        assertEquals(BaseCommon.Code.SUCCESS, account.changePhoneNumber(BaseAccount.ChangePhoneNumberReq.newBuilder().setAppId(appId)
                .setOldCountryCode("86").setOldPhone(phone).setNewCountryCode("86").setNewPhone(changed).build()).getCode());
        assertFalse(BaseAccount.GetSmsRsp.parseFrom(getSms(appId, "86", changed).getData()).getNeedRegisterCode());

        // a number whose account is registered in the app is not taken over, so it keeps logging in
        String taken = phone();
        getSms(appId, "86", taken);
        // Uses the second of the account's own codes to register a third number.
        assertEquals(BaseCommon.Code.SUCCESS, login(appId, "86", taken, "1234", codes.getRegisterCode(1).getCode()).getCode());
        // Moving onto a number that already has a registered account fails.
        assertEquals(BaseCommon.Code.FAIL, account.changePhoneNumber(BaseAccount.ChangePhoneNumberReq.newBuilder().setAppId(appId)
                .setOldCountryCode("86").setOldPhone(changed).setNewCountryCode("86").setNewPhone(taken).build()).getCode());
        getSms(appId, "86", taken);
        // After the refused change, that number still logs in without a code, so its account was
        // left in place.
        assertEquals(BaseCommon.Code.SUCCESS, login(appId, "86", taken, "1234", "").getCode());
    }

    @Test
    void registeredServerHostIsServed() throws Exception {
        int appId = 100000 + RANDOM.nextInt(900000000);
        // One gateway server with ports 1 and 2 and one wallet server; the answers below are
        // compared as whole messages.
        BaseAccount.ServerHost host = BaseAccount.ServerHost.newBuilder()
                .addGatewayServer(BaseAccount.GatewayServer.newBuilder().setHost("gw.local").setShortPort(1).setLongPort(2))
                .addWalletServer(BaseAccount.WalletServer.newBuilder().setHost("wallet.local")).build();
        // Registered over Tars, then read back over both HTTP forms.
        assertEquals(BaseCommon.Code.SUCCESS, prx(AccountServicePrx.class, "Base.Account.AccountService", 7003).registerServerHost(
                BaseAccount.RegisterServerHostReq.newBuilder().setAppId(appId).setServerHost(host).build()).getCode());

        BaseCommon.Rsp rsp = BaseCommon.Rsp.parseFrom(post("/app/serverHost",
                BaseAccount.ServerHostReq.newBuilder().setAppId(appId).build().toByteArray()));
        assertEquals(BaseCommon.Code.SUCCESS, rsp.getCode());
        assertEquals(host, BaseAccount.ServerHost.parseFrom(rsp.getData()));
        assertEquals(host, BaseAccount.ServerHost.parseFrom(rsp(get("/app/serverHostJson?appId=" + appId)).getData()));
        // This endpoint answers plain text; only the wallet host name is searched for.
        assertTrue(get("/test/serverHost?appId=" + appId).contains("wallet.local"));
        // The neighbouring app id is expected to have no host, so the JSON form answers FAIL.
        assertEquals(BaseCommon.Code.FAIL, rsp(get("/app/serverHostJson?appId=" + (appId + 1))).getCode());
    }

    @Test
    void tokenServantGivesVerifiesAndRefreshesTokens() throws Exception {
        TokenServicePrx token = prx(TokenServicePrx.class, "Base.Token.TokenService", 7002);
        // "ID1" is an arbitrary identifier that verify must hand back.
        String given = token.getToken(BaseToken.GetTokenReq.newBuilder().setIdentifier("ID1").build()).getToken();
        assertEquals("ID1", token.verifyToken(BaseToken.VerifyTokenReq.newBuilder().setToken(given).build()).getIdentifier());
        char[] tampered = given.toCharArray();
        // Sets the sixth character to 'A', or to 'B' if it already was 'A', so the token always
        // differs from the issued one.
        tampered[5] = tampered[5] == 'A' ? 'B' : 'A';
        assertEquals(BaseCommon.Code.FAIL, token.verifyToken(BaseToken.VerifyTokenReq.newBuilder().setToken(new String(tampered)).build()).getCode());

        Properties settings = new Properties();
        // Read relative to the working directory, so the test must run where
        // src/main/resources/token.properties exists; the token below is signed with its
        // token.key.
        settings.load(new FileInputStream("src/main/resources/token.properties"));
        // The checks below expect the -1000 argument to produce an expired token that both verify
        // and refresh refuse.
        String expired = TokenUtil.encode(TokenInfo.of("ID2"), settings.getProperty("token.key"), -1000);
        assertEquals(BaseCommon.Code.FAIL, token.verifyToken(BaseToken.VerifyTokenReq.newBuilder().setToken(expired).build()).getCode());
        assertEquals(BaseCommon.Code.FAIL, token.refreshToken(BaseToken.RefreshTokenReq.newBuilder().setToken(expired).build()).getCode());
        // Refreshing a valid token answers a new token for the same identifier.
        BaseToken.RefreshTokenRsp refreshed = token.refreshToken(BaseToken.RefreshTokenReq.newBuilder().setToken(given).build());
        assertEquals("ID1", token.verifyToken(BaseToken.VerifyTokenReq.newBuilder().setToken(refreshed.getToken()).build()).getIdentifier());
    }

    @Test
    void smsGoesThroughAliyunWhenOpen() throws Exception {
        // a second SMS service with smsOpen=true, on other ports, sending through the Aliyun SMS stand-in
        Files.writeString(Path.of("target/sms-aliyun.conf"), Files.readString(Path.of("conf/sms.conf"))
                .replace("-p 7001", "-p 8741").replace("-p 17001", "-p 8742"));
        // The rewritten conf/sms.conf moves ports 7001 and 17001 to 8741 and 8742, clear of the
        // service from start, and is written before the program that reads it starts. The stub
        // listens on 8740.
        Programs.start("aliyun", "stubs.aliyun.Main", Arrays.asList(), Arrays.asList("8740"), 8740);
        // -Dconfig points at the rewritten file, while server.port 8743 and smsOpen=true apply
        // only to this second copy.
        Programs.start("sms-aliyun", "com.base.sms.SmsApplication", Arrays.asList("-Dconfig=target/sms-aliyun.conf", "-Denv=local"),
                Arrays.asList("--spring.config.name=sms", "--server.port=8743", "--smsOpen=true"), 8743, 8741);
        SmsServicePrx sms = prx(SmsServicePrx.class, "Base.Sms.SmsService", 8741);
        String phone = phone();
        // Country code "+44" with a plus; the stub is then queried with "44" + phone, the plus
        // dropped.
        assertEquals(BaseCommon.Code.SUCCESS, sms.getSms(BaseSms.GetSms.newBuilder().setIpAddress("10.0.0.2").setType(BaseSms.SmsType.LOGIN)
                .setGetSmsReq(BaseAccount.GetSmsReq.newBuilder().setAppId(1).setCountryCode("+44").setPhone(phone)).build()).getCode());
        String sent = HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8740/messages?phone=44" + phone)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        // Strips every non-digit, so the check below needs the stub's answer to hold no digits
        // except the 4-digit code; a failure shows the raw answer.
        String code = sent.replaceAll("\\D", "");
        assertEquals(4, code.length(), sent);
        // Verifying with the code the stub received succeeds, linking the sent code to the stored
        // one.
        assertEquals(BaseCommon.Code.SUCCESS, sms.verifySms(BaseSms.VerifySmsReq.newBuilder()
                .setAppId(1).setCountryCode("+44").setPhone(phone).setSms(code).build()).getCode());
    }
}
