/*
 * Inserts one random forbidden word into the forbidden_word table of the local MariaDB, then
 * clears the Redis set FORBIDDEN_WORD so the gateway picks the word up. It then checks the
 * moments, circle and word-check endpoints against that word, sends the scan callbacks as raw form
 * posts, and checks other endpoints reach their services. After all tests the row is deleted and
 * the set cleared again.
 */
package com.bm.gateway.httpServant;

import static com.bm.gateway.GatewayApplicationTest.call;
import static com.bm.gateway.GatewayApplicationTest.login;
import static com.bm.gateway.httpServant.GatewayJobs.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bm.gateway.GatewayApplicationTest;
import com.bm.common.servant.entity.App;
import com.bm.common.servant.entity.Circle;
import com.bm.common.servant.entity.Emoticon;
import com.bm.common.servant.entity.LuckMoney;
import com.bm.common.servant.entity.Moment;
import com.bm.common.servant.entity.Organization;
import com.bm.common.servant.entity.Transfer;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.Contact;
import com.google.protobuf.Empty;

import io.lettuce.core.RedisClient;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The gateway's HTTP jobs that the BM servant stand-ins answer: moments and circle (with their scan callbacks and
 * forbidden-word checks), organization, files, emoticons, apps, payments, the word check, the server host list
 * and the static page.
 */
class GatewayHttpJobsTest {

    /**
     * One word for the whole class, so the table row, the Redis set and every assertion agree on
     * it.
     */
    private static final String WORD = "fw" + UUID.randomUUID().toString().substring(0, 8);
    private static final String DB = "jdbc:mariadb://127.0.0.1:3306/chat";
    private static String token;

    @BeforeAll
    static void start() throws Exception {
        GatewayApplicationTest.startGateway();
        token = login();
        try (Connection connection = DriverManager.getConnection(DB, "root", "")) {
            java.sql.PreparedStatement insert = connection.prepareStatement("insert into forbidden_word (word) values (?)");
            insert.setString(1, WORD);
            insert.executeUpdate();
        }
        // Clearing the set after the insert makes the new row visible to the running gateway.
        forgetWords();
    }

    @AfterAll
    static void removeWord() throws Exception {
        try (Connection connection = DriverManager.getConnection(DB, "root", "")) {
            java.sql.PreparedStatement delete = connection.prepareStatement("delete from forbidden_word where word = ?");
            delete.setString(1, WORD);
            delete.executeUpdate();
        }
        // Without this, the gateway would keep the deleted word in Redis for later test classes.
        forgetWords();
    }

    /** The gateway loads the table again into the Redis set on its next check. */
    private static void forgetWords() {
        // A short-lived client of its own, shut down at once so no connection outlives the call.
        RedisClient redis = RedisClient.create("redis://127.0.0.1:6379");
        redis.connect().sync().del("FORBIDDEN_WORD");
        redis.shutdown();
    }

    private static String callback(String path, String body) throws Exception {
        // Sent with no token header, and the reply bytes are read as UTF-8 text.
        return new String(send(8020, path, body.getBytes(StandardCharsets.UTF_8)).body(), StandardCharsets.UTF_8);
    }

    private static String scanResult(String taskId) {
        // Builds a form field whose value is URL-encoded JSON, e.g. for t1 it starts
        // content=%7B%22taskId%22%3A%22t1%22.
        return "content=" + URLEncoder.encode("{\"taskId\":\"" + taskId + "\",\"url\":\"http://127.0.0.1/a.jpg\"}", StandardCharsets.UTF_8);
    }

    @Test
    void momentsPublishRefusesForbiddenWordsOutsideMentionsAndTakesItsScanCallback() throws Exception {
        // The mention text contains WORD, but it is also listed as a mention target, so publishing
        // it succeeds.
        String at = "u" + WORD;
        Moment.MomentInfo.Builder moment = Moment.MomentInfo.newBuilder()
                .setContent("hello @" + at).addAt(Contact.ContactInfo.newBuilder().setIdentifier(at));
        assertEquals(Common.Code.SUCCESS, call("/moments/publishMoment", Moment.PublishMomentReq.newBuilder().setMoment(moment).build(), "token", token).getCode());
        // The same builder, now with WORD in plain text, must be refused.
        moment.setContent("hello " + WORD);
        assertEquals(Common.Code.HAS_FORBIDDEN_WORD, call("/moments/publishMoment", Moment.PublishMomentReq.newBuilder().setMoment(moment).build(), "token", token).getCode());
        assertEquals(Common.Code.SUCCESS, call("/moments/getMomentList", Moment.GetMomentListReq.getDefaultInstance(), "token", token).getCode());

        // With a checksum field the callback answers "ok"; without it, the same result gets
        // "error".
        assertEquals("ok", callback("/moments/scanCallBack", "checksum=c1&" + scanResult("t1")));
        assertEquals("error", callback("/moments/scanCallBack", scanResult("t1")));
    }

    @Test
    void circlePublishChecksCommentsAndTakesItsScanCallback() throws Exception {
        assertEquals(Common.Code.SUCCESS, call("/circle/publish",
                Circle.PublishReq.newBuilder().setBlog(Circle.Blog.newBuilder().setContent("hello")).build(), "token", token).getCode());
        assertEquals(Common.Code.HAS_FORBIDDEN_WORD, call("/circle/publish",
                Circle.PublishReq.newBuilder().setBlog(Circle.Blog.newBuilder().setContent(WORD)).build(), "token", token).getCode());
        assertEquals("ok", callback("/circle/scanCallBack", "checksum=c2&" + scanResult("t2")));
        // A field named check instead of checksum is not accepted either.
        assertEquals("error", callback("/circle/scanCallBack", "check=c2&" + scanResult("t2")));
    }

    @Test
    void organizationFilesEmoticonsAppsAndPaymentsReachTheirServants() throws Exception {
        // Each call sends an empty default request and only checks that the answer is SUCCESS.
        assertEquals(Common.Code.SUCCESS, call("/organization/create", Organization.CreateOrganizationReq.getDefaultInstance(), "token", token).getCode());
        assertEquals(Common.Code.SUCCESS, call("/organization/getAllCompany", Organization.GetAllReq.getDefaultInstance(), "token", token).getCode());
        assertEquals(Common.Code.SUCCESS, call("/file/uploadInfo", Empty.getDefaultInstance(), "token", token).getCode());
        assertEquals(Common.Code.SUCCESS, call("/emoticon/getSystemList", Emoticon.SystemListReq.getDefaultInstance(), "token", token).getCode());
        assertEquals(Common.Code.SUCCESS, call("/app/getAppList", App.GetAppListReq.getDefaultInstance(), "token", token).getCode());
        assertEquals(Common.Code.SUCCESS, call("/luckMoney/create", LuckMoney.CreateLuckMoneyReq.getDefaultInstance(), "token", token).getCode());
        assertEquals(Common.Code.SUCCESS, call("/luckMoney/receive", LuckMoney.ReceiveLuckMoneyReq.getDefaultInstance(), "token", token).getCode());
        assertEquals(Common.Code.SUCCESS, call("/transfer/create", Transfer.CreateTransferReq.getDefaultInstance(), "token", token).getCode());
    }

    @Test
    void appRedirectSendsAListedAppOnAndNamesOthersDelisted() throws Exception {
        // java.net.http.HttpClient does not follow redirects by default, so the body of this
        // answer and the 302 below are seen as sent.
        HttpResponse<String> delisted = GatewayJobs.HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8020/app/redirect?appId=0"))
                .header("token", token).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("应用已下架", delisted.body());
        HttpResponse<String> listed = GatewayJobs.HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8020/app/redirect?appId=5"))
                .header("token", token).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(302, listed.statusCode());
    }

    @Test
    void wordsCheckNamesTheForbiddenWords() throws Exception {
        Common.Rsp found = call("/common/wordsCheck", Common.WordsCheckReq.newBuilder().setContent("a " + WORD + " b").build(), "token", token);
        assertEquals(Common.Code.HAS_FORBIDDEN_WORD, found.getCode());
        // The matched word comes back in the answer's list, not only as the code.
        assertTrue(Common.WordsCheckRsp.parseFrom(found.getData()).getForbiddenWordList().contains(WORD));
        assertEquals(Common.Code.SUCCESS, call("/common/wordsCheck", Common.WordsCheckReq.newBuilder().setContent("clean").build(), "token", token).getCode());
    }

    @Test
    void serverHostListsThisGatewayAndTheWalletAndTheStaticPageShows() throws Exception {
        String hosts = "";
        // Polls every 500 ms for at most 40 rounds, about 20 seconds, until the host list mentions
        // 8020.
        for (int i = 0; i < 40 && !hosts.contains("8020"); i++) {
            Thread.sleep(500);
            hosts = GatewayJobs.HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8020/serverHost")).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
        }
        // The body is JSON with a space after each colon, as the exact "longPort" text match
        // assumes.
        assertTrue(hosts.contains("\"longPort\": 7020") && hosts.contains("http://127.0.0.1:8029"), hosts);

        HttpResponse<String> page = GatewayJobs.HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8020/staticPage/userAgreement")).build(),
                HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("用户协议"), page.body());
    }
}
