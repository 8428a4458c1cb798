/*
 * Spring Data JPA repository for RegisterCode rows, found or counted by app id and code, or listed
 * per app and account.
 */
package com.base.account.repository;

import com.base.account.entity.RegisterCode;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RegisterCodeRepository extends JpaRepository<RegisterCode, Long> {
    RegisterCode findByAppIdAndCode(int appId, String code);

    int countByAppIdAndCode(int appId, String code);

    List<RegisterCode> findByAppIdAndAccountId(int appId, long accountId);
}
