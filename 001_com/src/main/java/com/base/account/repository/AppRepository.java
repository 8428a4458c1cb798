/*
 * Spring Data JPA repository for App rows keyed by Integer id.
 */
package com.base.account.repository;

import com.base.account.entity.App;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AppRepository extends JpaRepository<App, Integer> {
}
