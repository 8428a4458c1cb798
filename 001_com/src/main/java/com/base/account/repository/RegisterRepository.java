/*
 * Spring Data JPA repository for Register rows, each found by account id and app id.
 */
package com.base.account.repository;

import com.base.account.entity.Register;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RegisterRepository extends JpaRepository<Register, Long> {
    Register findByAccountIdAndAppId(long accountId, int appId);
}
