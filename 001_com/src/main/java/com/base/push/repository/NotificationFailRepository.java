/*
 * Spring Data JPA repository giving standard CRUD access to NotificationFail rows by Long id.
 */
package com.base.push.repository;

import com.base.push.entity.NotificationFail;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NotificationFailRepository extends JpaRepository<NotificationFail, Long> {

}
