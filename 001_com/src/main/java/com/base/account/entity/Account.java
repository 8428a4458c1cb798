package com.base.account.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

/**
 * An account, one per phone number; identifier is its public id.
 */
@Data
@Entity
public class Account {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id; // ID

    private String identifier; // 账号id

    private String countryCode; // 国家码

    private String phone; // 手机号

    public static Account of(String countryCode, String phone) {
        Account account = new Account();
        account.setCountryCode(countryCode);
        account.setPhone(phone);
        return account;
    }
}
