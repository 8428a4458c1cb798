/*
 * Spring Data JPA repository for Account rows, found by country code plus phone or by identifier;
 * counts identifier matches.
 */
package com.base.account.repository;

import com.base.account.entity.Account;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AccountRepository extends JpaRepository<Account, Long> {
    Account findByCountryCodeAndPhone(String countryCode, String phone);

    int countByIdentifier(String identifier);

    Account findByIdentifier(String identifier);
}
