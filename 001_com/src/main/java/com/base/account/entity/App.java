package com.base.account.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * An app served by the account service; needRegisterCode makes new accounts give a register code.
 */
@Data
@Entity
public class App {

    @Id
    private int id; // 应用ID

    private boolean needRegisterCode; // 是否需要注册码
}
