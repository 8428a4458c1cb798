/*
 * End-to-end checks of the push service. Notifications are handed to it over Tars or pushed
 * straight into its Redis queue. The test then watches the APNs and Huawei stub logs and the
 * notification table until the outcome shows. The stubs start before the push program, and
 * @BeforeAll builds the single proxy the tests share. Each notification carries a fresh random
 * remark, which send returns and stored uses to find its row; waitFor polls such a check until it
 * holds or 90 seconds pass.
 */
package com.base.push;

import cn.hutool.core.util.HashUtil;

import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BasePush;
import com.base.common.servant.prx.PushServicePrx;
import com.base.common.util.JSON;
import com.base.push.entity.Notification;
import com.qq.tars.client.CommunicatorConfig;
import com.qq.tars.client.CommunicatorFactory;
import com.qq.tars.common.support.Endpoint;

import io.lettuce.core.RedisClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import support.Programs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The push service with the APNs and Huawei Push Kit stand-ins: a notification sent over Tars (or
 * left in the Redis queue for the timer) reaches the stand-in and is stored as sent; a rejected
 * one is stored as failed with a NotificationFail row.
 */
public class PushServiceTest {

    /**
     * Set in start; every send goes through it.
     */
    private static PushServicePrx push;

    /** Starts the push service as the README does, after the APNs and Huawei Push Kit stand-ins it sends to. */
    public static void startPushService() {
        // APNs stub on 8720; the iOS tests read what it accepted from target/programs/apns.log.
        Programs.start("apns", "stubs.apns.Main", Collections.emptyList(), Collections.singletonList("8720"), 8720);
        // The Huawei stub takes its port, an app id and a secret; the Huawei test expects
        // appId=10001 in its log.
        Programs.start("huawei", "stubs.huawei.Main", Collections.emptyList(), Arrays.asList("8721", "10001", "huawei-secret"), 8721);
        // Started after both stubs, with Tars on 7004 as the proxy below dials.
        Programs.startProgram("push", "com.base.push.PushApplication", 8004, 7004);
    }

    @BeforeAll
    static void start() {
        startPushService();
        push = CommunicatorFactory.getInstance().getCommunicator(new CommunicatorConfig().setSyncInvokeTimeout(30000))
                .stringToProxy(PushServicePrx.class, "Base.Push.PushService@tcp -h 127.0.0.1 -p 7004");
    }

    @Test
    void iosNotificationReachesApns() throws Exception {
        // Two dashless UUIDs give a 64-character hex token.
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        String text = "hello " + UUID.randomUUID();
        String remark = send(BasePush.PushNotificationContent.newBuilder().setDeviceType(BasePush.DeviceType.IOS)
                .setIOSContent(BasePush.IOSContent.newBuilder().setDeviceToken(token).setContent(text).setBadge(2)));
        // (?s) lets .* span lines, while [^\n]* keeps token and text on one line, so both must
        // appear in the same accepted entry.
        waitFor(() -> Files.readString(Path.of("target/programs/apns.log")).matches("(?s).*APNS accepted token=" + token + "[^\n]*" + text + ".*"));
        // "1 0 0" means sent, no retries and no failure rows.
        waitFor(() -> "1 0 0".equals(stored(remark)));
    }

    @Test
    void huaweiNotificationReachesPushKit() throws Exception {
        String token = "hw" + UUID.randomUUID();
        String text = "hello " + UUID.randomUUID();
        String remark = send(BasePush.PushNotificationContent.newBuilder().setDeviceType(BasePush.DeviceType.HUAWEI)
                .setAndroidContent(BasePush.AndroidContent.newBuilder().setDeviceToken(token).setContent(text).setSender("BM")));
        // tokens=["..."] is a JSON array holding the single token; 10001 is the app id given to
        // the stub.
        waitFor(() -> Files.readString(Path.of("target/programs/huawei.log")).matches("(?s).*HUAWEI accepted appId=10001 tokens=\\[\"" + token + "\"][^\n]*" + text + ".*"));
        waitFor(() -> "1 0 0".equals(stored(remark)));
    }

    @Test
    void timerSendsWhatIsQueued() throws Exception {
        // a drain started by a call ends 5 s after the queue runs empty; after that only the timer sends
        Thread.sleep(10_000);
        String token = "ab" + UUID.randomUUID().toString().replace("-", "");
        String remark = UUID.randomUUID().toString();
        // No device type is set; Notification.of derives iOS from the content, as NotificationTest
        // checks.
        Notification notification = Notification.of(1, BasePush.PushNotificationContent.newBuilder().setRemark(remark)
                .setIOSContent(BasePush.IOSContent.newBuilder().setDeviceToken(token).setContent("queued")).build());
        // The queue key is "Notification_" plus the FNV hash of the service's rendered endpoint,
        // upper-cased. It matches only while the push service listens on exactly this endpoint
        // with the 60000 timeout.
        String key = ("Notification_" + HashUtil.fnvHash(Endpoint.parseString("tcp -h 127.0.0.1 -p 7004 -t 60000").toString())).toUpperCase();
        RedisClient redis = RedisClient.create("redis://127.0.0.1:6379");
        try {
            // No Tars call is made, so only the timer can pick this JSON up and send it.
            redis.connect().sync().lpush(key, JSON.toJSONString(notification));
        } finally {
            // Shutting the client down also closes the connection opened above.
            redis.shutdown();
        }
        waitFor(() -> Files.readString(Path.of("target/programs/apns.log")).contains("APNS accepted token=" + token));
        waitFor(() -> "1 0 0".equals(stored(remark)));
    }

    @Test
    void rejectedNotificationIsRecordedAsFailed() throws Exception {
        // An invalid iOS token and an empty Huawei token are both expected to be refused by the
        // stubs.
        String ios = send(BasePush.PushNotificationContent.newBuilder().setDeviceType(BasePush.DeviceType.IOS)
                .setIOSContent(BasePush.IOSContent.newBuilder().setDeviceToken("not-a-token").setContent("x")));
        String huawei = send(BasePush.PushNotificationContent.newBuilder().setDeviceType(BasePush.DeviceType.HUAWEI)
                .setAndroidContent(BasePush.AndroidContent.newBuilder().setDeviceToken("").setContent("x")));
        // "0 1 1" means not sent, one retry recorded and one NotificationFail row.
        waitFor(() -> "0 1 1".equals(stored(ios)));
        waitFor(() -> "0 1 1".equals(stored(huawei)));
    }

    /**
     * Sends one content with a fresh remark over Tars; returns the remark.
     */
    private static String send(BasePush.PushNotificationContent.Builder content) {
        String remark = UUID.randomUUID().toString();
        BasePush.PushNotificationRsp rsp = push.pushNotification(BasePush.PushNotificationReq.newBuilder()
                .setAppId(1).addContent(content.setRemark(remark)).build());
        // SUCCESS only says the request was accepted; delivery is checked later through the stub
        // logs and the table.
        assertEquals(BaseCommon.Code.SUCCESS, rsp.getCode());
        return remark;
    }

    /**
     * "success retryTimes failRows" of the notification stored with this remark, or null.
     */
    private static String stored(String remark) throws Exception {
        // The subquery counts failure rows of each notification. A remark with no stored row yet
        // yields null, which every waitFor check treats as not done.
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/chat", "root", "");
             PreparedStatement statement = connection.prepareStatement("select n.success, n.retry_times,"
                     + " (select count(*) from notification_fail f where f.notification_id = n.id) from notification n where n.remark = ?")) {
            statement.setString(1, remark);
            try (ResultSet rs = statement.executeQuery()) {
                // Columns are read as ints, so success comes out as 0 or 1.
                return rs.next() ? rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3) : null;
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 500 ms for at most 90 s. An exception from the check, such as reading a log
        // file not yet written, ends the test at once instead of being retried.
        long deadline = System.currentTimeMillis() + 90_000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(500);
        }
    }
}
