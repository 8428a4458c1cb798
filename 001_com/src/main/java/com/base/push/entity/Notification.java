/*
 * Defines the JPA entity for one push notification: the request stored as JSON text, a device
 * type, a retry count, and creation and success times in epoch milliseconds. The static factory
 * builds a new, not yet successful record from a protobuf push request.
 */
package com.base.push.entity;

import com.base.common.servant.entity.BasePush;
import com.base.common.util.ProtoUtil;
import com.base.common.util.StringUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(indexes = {@Index(columnList = "createAt")})
@Data
public class Notification {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    private long appId;

    private int deviceType;

    @Column(columnDefinition="TEXT")
    private String content;

    private int retryTimes;

    private long createAt;

    private long successAt;

    private boolean success;

    private String remark;

    // Builds a fresh record with zero retries and the current time as createAt, and serializes the
    // whole request into content.
    public static Notification of (long appId, BasePush.PushNotificationContent pushNotificationContent) {
        Notification notification = new Notification();
        notification.setAppId(appId);
        notification.setContent(ProtoUtil.toJson(pushNotificationContent));
        notification.setRetryTimes(0);
        notification.setCreateAt(System.currentTimeMillis());
        notification.setSuccess(false);
        // A successAt of 0 together with success false marks a notification that has not been
        // delivered yet.
        notification.setSuccessAt(0);
        notification.setRemark(StringUtil.get(pushNotificationContent.getRemark()));
        // An explicit device type value wins. Otherwise the type is inferred from which content is
        // present, with iOS checked first: a value of 0 with both contents gives 1. If there is
        // neither, deviceType stays 0.
        if (pushNotificationContent.getDeviceTypeValue() > 0) {
            notification.setDeviceType(pushNotificationContent.getDeviceTypeValue());
        } else if (pushNotificationContent.hasIOSContent()) {
            // iOS
            notification.setDeviceType(1);
        } else if (pushNotificationContent.hasAndroidContent()) {
            // Android
            notification.setDeviceType(2);
        }
        return notification;
    }
}
