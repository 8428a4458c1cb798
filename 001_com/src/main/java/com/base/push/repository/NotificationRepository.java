/*
 * JPA repository for Notification rows, adding derived queries on creation time, retry count and
 * success.
 */
package com.base.push.repository;

import com.base.push.entity.Notification;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NotificationRepository extends JpaRepository<Notification, Long> {

    /**
     * Spring Data builds the query from the name: createAt above, retryTimes below, success equal.
     */
    List<Notification> findAllByCreateAtGreaterThanAndRetryTimesLessThanAndSuccess(long createAt, int retryTimes, boolean success);

    int countByCreateAtGreaterThanAndRetryTimesLessThanAndSuccess(long createAt, int retryTimes, boolean success);
}
