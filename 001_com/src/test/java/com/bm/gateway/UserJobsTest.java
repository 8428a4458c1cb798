/*
 * Drives a gateway already started by GatewayApplicationTest over HTTP, through its call, login,
 * assertSuccess and assertLogged helpers. It also reaches the same local Redis through RedisUtil,
 * so tests can add forbidden words and ICE entries that the gateway then reads. Each test logs in
 * afresh, and every test removes the Redis entries it adds in a finally block.
 */
package com.bm.gateway;

import static com.bm.gateway.GatewayApplicationTest.assertLogged;
import static com.bm.gateway.GatewayApplicationTest.assertSuccess;
import static com.bm.gateway.GatewayApplicationTest.call;
import static com.bm.gateway.GatewayApplicationTest.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.Sms;
import com.bm.common.servant.entity.client.User;
import com.bm.common.util.RedisUtil;
import com.bm.common.util.token.TokenInfo;
import com.bm.common.util.token.TokenUtil;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * The running gateway: the /user endpoints with a token of the user stand-in, and TokenFilter.
 */
class UserJobsTest {

    /**
     * An empty message whose default instance serializes to zero bytes. It is the request body for
     * every call whose content the test does not care about.
     */
    private static final User.UserInfoRsp NO_BODY = User.UserInfoRsp.getDefaultInstance();

    @BeforeAll
    static void start() {
        GatewayApplicationTest.startGateway();
        // afterPropertiesSet starts the Lettuce factory; without it the template has no connection
        // to use.
        LettuceConnectionFactory factory = new LettuceConnectionFactory("127.0.0.1", 6379);
        factory.afterPropertiesSet();
        StaticApplicationContext context = new StaticApplicationContext();
        // The template is registered under the name stringRedisTemplate in a bare context that
        // exists only to be handed to RedisUtil.init.
        context.getBeanFactory().registerSingleton("stringRedisTemplate", new StringRedisTemplate(factory));
        RedisUtil.init(context);
    }

    private static User.UserInfoRsp userInfo(String token) throws Exception {
        // The test fails here unless the gateway answers SUCCESS; only then is the data field
        // parsed as the user's info.
        Common.Rsp rsp = call("/user/getUserInfo", NO_BODY, "token", token);
        assertEquals(Common.Code.SUCCESS, rsp.getCode());
        return User.UserInfoRsp.parseFrom(rsp.getData());
    }

    /**
     * Builds a token that carries only an identifier, encoded by TokenUtil.encode. Tests send it
     * as the smsToken header; the token filter test shows a token naming another identifier is
     * refused.
     */
    private static String smsToken(String identifier) throws Exception {
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setIdentifier(identifier);
        return TokenUtil.encode(tokenInfo);
    }

    @Test
    void sessionDeviceAndSms() throws Exception {
        String token = login();
        User.UserInfoRsp user = userInfo(token);
        assertTrue(user.getId() > 0 && !user.getIdentifier().isEmpty(), user.toString());

        Common.Rsp refreshed = call("/user/refreshToken", NO_BODY, "token", token);
        assertEquals(Common.Code.SUCCESS, refreshed.getCode());
        String newToken = User.RefreshTokenRsp.parseFrom(refreshed.getData()).getToken();
        // The refreshed token must resolve to the same identifier as the login token.
        assertEquals(user.getIdentifier(), userInfo(newToken).getIdentifier());
        assertEquals(Common.Code.SUCCESS, call("/user/verifyToken", User.VerifyTokenReq.newBuilder().setToken(newToken).build()).getCode());
        // The login token is decoded and re-encoded with -1000 and the key from TOKEN_AES_KEY.
        // refreshToken must answer TOKEN_INVALID for the result.
        TokenInfo expired = TokenUtil.decodeToken(token);
        String expiredToken = TokenUtil.encode(expired, -1000, System.getenv().getOrDefault("TOKEN_AES_KEY", "YOUR_AES_KEY_HERE"));
        assertEquals(Common.Code.TOKEN_INVALID, call("/user/refreshToken", NO_BODY, "token", expiredToken).getCode());

        // A number unique enough per run. For nanoTime 123456789012345 the remainder is 89012345,
        // giving 13989012345; a remainder with leading zeros gives a shorter number, since it is
        // not padded.
        String phone = "139" + (System.nanoTime() % 100_000_000L);
        String deviceToken = "device-" + UUID.randomUUID();
        assertSuccess(token, Sms.GetSmsReq.newBuilder().setCountryCode("86").setPhone(phone).build(), "/user/getSms");
        // The gateway's log must show the phone followed by the getSms result.
        assertLogged(phone + ",getSms:SUCCESS");
        assertSuccess(token, User.SetDeviceTokenReq.newBuilder().setDeviceToken(deviceToken)
                .setDeviceType(IUser.DeviceType.DEVICE_TYPE_IOS).build(), "/user/setDeviceToken");
        // DEVICE_TYPE_IOS is expected in the log as its number, 1.
        assertLogged("deviceToken:" + deviceToken + ", deviceType:1");
        // The login token is still used after /user/logOut in this list, and the calls below still
        // expect SUCCESS with it.
        assertSuccess(token, NO_BODY, "/user/setLoginIp", "/user/getDeviceList",
                "/user/verifySms", "/user/getCountryCodeList", "/user/getDefaultCountryCode", "/user/logOut");
        String sms = smsToken(user.getIdentifier());
        // These three paths also need the smsToken header, built for the session user's own
        // identifier. The path is the failure label.
        for (String path : new String[]{"/user/quitDevice", "/user/changePhoneNumber", "/user/delete"}) {
            assertEquals(Common.Code.SUCCESS, call(path, NO_BODY, "token", token, "smsToken", sms).getCode(), path);
        }
        // Posted straight to port 8020 with no token and no body; the gateway's plain "ok" is the
        // only thing checked.
        HttpResponse<String> callback = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:8020/user/smsResultCallback")).POST(HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals("ok", callback.body());
    }

    @Test
    void profileAndSettingsWithTheForbiddenWordCheck() throws Exception {
        String token = login();
        assertSuccess(token, NO_BODY, "/user/getUserSetting", "/user/updateUserSetting", "/user/feedback", "/user/tipOff",
                "/user/getRegisterCodeList", "/user/getGroupList", "/user/getUserOnlineStatus", "/user/addUserStatus",
                "/user/editUserStatus", "/user/deleteUserStatus", "/user/getUserStatusList", "/user/addFavorite",
                "/user/deleteFavorite", "/user/getFavoriteList");
        // Ten characters: "fw" plus the first eight of a random UUID, so no real content contains
        // it by chance.
        String word = "fw" + UUID.randomUUID().toString().substring(0, 8);
        // A plain update succeeds first, before the word is in the set.
        assertSuccess(token, User.UpdateUserInfoReq.newBuilder().setFirstName("Ann").setLastName("Lee").build(), "/user/updateUserInfo");
        RedisUtil.addToSet("FORBIDDEN_WORD", word);
        try {
            // The word is split across the two names, e.g. fwab12cd34 becomes fwab1 and 2cd34.
            // HAS_FORBIDDEN_WORD then shows the check looks at the names together, not each one
            // alone.
            User.UpdateUserInfoReq split = User.UpdateUserInfoReq.newBuilder()
                    .setFirstName(word.substring(0, 5)).setLastName(word.substring(5)).build();
            assertEquals(Common.Code.HAS_FORBIDDEN_WORD, call("/user/updateUserInfo", split, "token", token).getCode());
        } finally {
            RedisUtil.removeFromSet("FORBIDDEN_WORD", word);
        }
    }

    @Test
    void endToEndEncryptionPreKeys() throws Exception {
        assertSuccess(login(), NO_BODY, "/user/initPreKeyBundle", "/user/updatePreKeyBundle", "/user/distributePreKey",
                "/user/getIdentityKey", "/user/verifyIdentityKey");
    }

    @Test
    void iceServersComeFromRedis() throws Exception {
        // A random suffix keeps this URL apart from any entry already in ice_list.
        String url = "turn:127.0.0.1:" + UUID.randomUUID();
        String entry = "{\"url\":\"" + url + "\",\"username\":\"u\",\"password\":\"p\"}";
        String stun = "{\"url\":\"" + url + "-stun\"}";
        RedisUtil.addToList("ice_list", entry);
        try {
            Common.Rsp rsp = call("/user/iceServerList", NO_BODY, "token", login());
            assertEquals(Common.Code.SUCCESS, rsp.getCode());
            // The gateway must turn the JSON entry into an IceServer with the same URL, username
            // and password.
            assertTrue(User.IceServerListRsp.parseFrom(rsp.getData()).getIceServerList()
                    .contains(User.IceServer.newBuilder().setUrl(url).setUsername("u").setPassword("p").build()));
            // a STUN server's entry has no credentials
            RedisUtil.addToList("ice_list", stun);
            // A fresh login is used for the second read, after the STUN entry is added.
            rsp = call("/user/iceServerList", NO_BODY, "token", login());
            assertEquals(Common.Code.SUCCESS, rsp.getCode());
            assertTrue(User.IceServerListRsp.parseFrom(rsp.getData()).getIceServerList()
                    .contains(User.IceServer.newBuilder().setUrl(url + "-stun").build()));
        } finally {
            RedisUtil.removeFromList("ice_list", entry);
            RedisUtil.removeFromList("ice_list", stun);
        }
    }

    @Test
    void tokenFilterRefusesABadTokenAndChecksTheSmsToken() throws Exception {
        // A token that does not decode is refused before any handler runs.
        Common.Rsp bad = call("/user/getUserSetting", NO_BODY, "token", "not-a-token");
        assertEquals(Common.Code.TOKEN_INVALID, bad.getCode());

        String token = login();
        Common.Rsp noSmsToken = call("/user/delete", NO_BODY, "token", token);
        // Without the smsToken header, /user/delete gets SMS_TOKEN_EXPIRE, with the message
        // checked below.
        assertEquals(Common.Code.SMS_TOKEN_EXPIRE, noSmsToken.getCode());
        assertEquals("smsToken invalid", noSmsToken.getMessage());
        // A well-formed smsToken for a different identifier gives SMS_TOKEN_INVALID instead.
        Common.Rsp otherUser = call("/user/delete", NO_BODY, "token", token, "smsToken", smsToken("someone-else"));
        assertEquals(Common.Code.SMS_TOKEN_INVALID, otherUser.getCode());
    }
}
