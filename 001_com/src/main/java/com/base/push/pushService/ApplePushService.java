/*
 * Turns a notification's iOS content into an APNs payload and sends it with a Pushy client for the
 * notification's appId. Each client is built on first use from that appId's p12 certificate and
 * password in AppleConfig, then kept in a concurrent map for later sends. A rejected push throws,
 * and BasePushService records it as a failed attempt.
 */
package com.base.push.pushService;

import com.base.common.servant.entity.BasePush;
import com.base.common.util.StringUtil;
import com.base.push.config.AppleConfig;
import com.eatthepath.pushy.apns.ApnsClient;
import com.eatthepath.pushy.apns.ApnsClientBuilder;
import com.eatthepath.pushy.apns.PushNotificationResponse;
import com.eatthepath.pushy.apns.util.SimpleApnsPayloadBuilder;
import com.eatthepath.pushy.apns.util.SimpleApnsPushNotification;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ResourceUtils;

/**
 * Sends iOS notifications through APNs, one client per appId from its p12 certificate.
 */
@Service
public class ApplePushService extends BasePushService {

    @Resource
    AppleConfig appleConfig;

    /**
     * APNs server; empty: Apple's development or production host by the appId's dev flag.
     */
    @Value("${apns.host:}")
    String apnsHost;

    @Value("${apns.port:443}")
    int apnsPort;

    /**
     * Certificate the APNs server is trusted by; empty: the system's.
     */
    @Value("${apns.trust:}")
    String apnsTrust;

    /**
     * Holds one client per appId, never removed. The concurrent map lets parallel sends share a
     * client.
     */
    private final Map<Long, ApnsClient> clients = new ConcurrentHashMap<>();

    @Override
    protected void send(BasePush.PushNotificationContent content, long appId) throws Exception {
        BasePush.IOSContent iosContent = content.getIOSContent();
        SimpleApnsPayloadBuilder payloadBuilder = new SimpleApnsPayloadBuilder();
        // When the sender is empty the alert has no title, only the body.
        if (!StringUtil.isEmpty(iosContent.getSender())) {
            payloadBuilder.setAlertTitle(iosContent.getSender());
        }
        String payload = payloadBuilder.setAlertBody(iosContent.getContent())
                .setBadgeNumber(iosContent.getBadge())
                .setSound(SimpleApnsPayloadBuilder.DEFAULT_SOUND_FILENAME)
                .build();
        SimpleApnsPushNotification pushNotification =
                new SimpleApnsPushNotification(iosContent.getDeviceToken(), appleConfig.getTopic(appId), payload);
        // get() blocks until APNs answers; a failed future throws ExecutionException to the
        // caller.
        PushNotificationResponse<SimpleApnsPushNotification> response = getClient(appId).sendNotification(pushNotification).get();
        // Any reply other than accepted throws, with APNs's rejection reason, or empty text if
        // there is none.
        if (!response.isAccepted()) {
            throw new IllegalStateException("APNs rejected: " + response.getRejectionReason().orElse(""));
        }
    }

    private ApnsClient getClient(long appId) throws Exception {
        ApnsClient client = clients.get(appId);
        if (client == null) {
            // A set apns.host replaces both Apple hosts; otherwise isDev picks the development or
            // production host.
            String host = StringUtil.isEmpty(apnsHost) ? (appleConfig.isDev(appId) ? ApnsClientBuilder.DEVELOPMENT_APNS_HOST
                    : ApnsClientBuilder.PRODUCTION_APNS_HOST) : apnsHost;
            ApnsClientBuilder builder = new ApnsClientBuilder().setApnsServer(host, apnsPort);
            // Both streams close after build(). The trust stream is null when apns.trust is empty,
            // which try-with-resources allows.
            try (InputStream p12 = ResourceUtils.getURL(appleConfig.getPath(appId)).openStream();
                 InputStream trust = StringUtil.isEmpty(apnsTrust) ? null : ResourceUtils.getURL(apnsTrust).openStream()) {
                builder.setClientCredentials(p12, appleConfig.getPassword(appId));
                if (trust != null) {
                    builder.setTrustedServerCertificateChain(trust);
                }
                client = builder.build();
            }
            // Two threads can build a client for the same appId at once. putIfAbsent keeps the
            // first one stored, and the other thread closes its own client.
            ApnsClient existing = clients.putIfAbsent(appId, client);
            if (existing != null) {
                client.close();
                client = existing;
            }
        }
        return client;
    }
}
