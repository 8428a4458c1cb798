/*
 * Defines the JPA entity for one failure while sending a Notification, which it references by id.
 * It stores the exception text in a TEXT column and the failure time in epoch milliseconds.
 */
package com.base.push.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

@Entity
@Data
public class NotificationFail {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    private long notificationId;

    @Column(columnDefinition="TEXT")
    private String exception;

    private long failAt;

    /**
     * Stamps failAt with the current time. Nothing here stops several failure records from sharing
     * one notificationId.
     */
    public static NotificationFail of (long notificationId, String exception) {
        NotificationFail notificationFail = new NotificationFail();
        notificationFail.setNotificationId(notificationId);
        notificationFail.setException(exception);
        notificationFail.setFailAt(System.currentTimeMillis());
        return notificationFail;
    }
}
