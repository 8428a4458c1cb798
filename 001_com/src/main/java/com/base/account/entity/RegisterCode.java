/*
 * JPA entity for a registration code in an app. The app ID and code pair is unique. Each code
 * records how many registrations are permitted and how many have been made. generate turns a list
 * of code strings into new unsaved entities, one per string in order. They all share the same app,
 * owner account, type and permit, start with registered at 0, and take the local clock's time.
 * equals, hashCode and toString cover every field including the generated ID.
 */
package com.base.account.entity;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = {"appId", "code"}))
public class RegisterCode {
    // Values meant for type; neither the setter nor the factories check that type is one of these
    // two.
    public final static int TYPE_SYSTEM = 1;// 系统生成注册码
    public final static int TYPE_PERSON = 2;// 个人分享代码

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id; // ID

    private int appId;// 应用ID

    private long accountId;// 用户ID

    // Backticks quote the column name in SQL. char(10) is fixed width, so shorter codes are stored
    // padded to ten characters.
    @Column(name = "`code`", columnDefinition = "char(10)")
    private String code;// 注册码

    private int permit; // 许可注册数量

    // Starts at 0 from the factory; nothing in this class increments it.
    private int registered; // 已经注册数量

    private int type; // 注册码类型

    // Taken from LocalDateTime.now(), the JVM default time zone's wall clock, whereas Register
    // uses epoch milliseconds.
    private Timestamp createAt;// 创建时间

    // Returns a LinkedList; an empty codeList yields an empty list. Duplicate strings produce
    // duplicate entities, which would conflict with the unique app-and-code constraint when saved.
    public static List<RegisterCode> generate(int appId, long accountId, int type, int permit, List<String> codeList) {
        List<RegisterCode> registerCodeList = new LinkedList<>();
        codeList.forEach(code ->{
            registerCodeList.add(of(appId, accountId, type, permit, code));
        });
        return registerCodeList;
    }

    // Private so that new codes are only built through generate; the ID stays 0 until the database
    // assigns it.
    private static RegisterCode of(int appId, long accountId, int type, int permit, String code) {
        RegisterCode registerCode = new RegisterCode();
        registerCode.setAppId(appId);
        registerCode.setAccountId(accountId);
        registerCode.setType(type);
        registerCode.setPermit(permit);
        registerCode.setRegistered(0);
        registerCode.setCode(code);
        registerCode.setCreateAt(Timestamp.valueOf(LocalDateTime.now()));
        return registerCode;
    }

    public long getId() {
        return this.id;
    }

    public int getAppId() {
        return this.appId;
    }

    public long getAccountId() {
        return this.accountId;
    }

    public String getCode() {
        return this.code;
    }

    public int getPermit() {
        return this.permit;
    }

    public int getRegistered() {
        return this.registered;
    }

    public int getType() {
        return this.type;
    }

    public Timestamp getCreateAt() {
        return this.createAt;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setAppId(final int appId) {
        this.appId = appId;
    }

    public void setAccountId(final long accountId) {
        this.accountId = accountId;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setPermit(final int permit) {
        this.permit = permit;
    }

    public void setRegistered(final int registered) {
        this.registered = registered;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setCreateAt(final Timestamp createAt) {
        this.createAt = createAt;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof RegisterCode)) return false;
        final RegisterCode other = (RegisterCode) o;
        // canEqual lets a subclass refuse equality with a plain RegisterCode, keeping equals
        // symmetric.
        if (!other.canEqual((Object) this)) return false;
        if (this.getId() != other.getId()) return false;
        if (this.getAppId() != other.getAppId()) return false;
        if (this.getAccountId() != other.getAccountId()) return false;
        final Object this$code = this.getCode();
        final Object other$code = other.getCode();
        if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
        if (this.getPermit() != other.getPermit()) return false;
        if (this.getRegistered() != other.getRegistered()) return false;
        if (this.getType() != other.getType()) return false;
        final Object this$createAt = this.getCreateAt();
        final Object other$createAt = other.getCreateAt();
        if (this$createAt == null ? other$createAt != null : !this$createAt.equals(other$createAt)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof RegisterCode;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $id = this.getId();
        // Folds the high word into the low one before narrowing: id 4294967296 (high 1, low 0)
        // contributes 1.
        result = result * PRIME + (int) ($id >>> 32 ^ $id);
        result = result * PRIME + this.getAppId();
        final long $accountId = this.getAccountId();
        result = result * PRIME + (int) ($accountId >>> 32 ^ $accountId);
        final Object $code = this.getCode();
        // A null code or timestamp contributes the constant 43 instead of calling hashCode.
        result = result * PRIME + ($code == null ? 43 : $code.hashCode());
        result = result * PRIME + this.getPermit();
        result = result * PRIME + this.getRegistered();
        result = result * PRIME + this.getType();
        final Object $createAt = this.getCreateAt();
        result = result * PRIME + ($createAt == null ? 43 : $createAt.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "RegisterCode(id=" + this.getId() + ", appId=" + this.getAppId() + ", accountId=" + this.getAccountId() + ", code=" + this.getCode() + ", permit=" + this.getPermit() + ", registered=" + this.getRegistered() + ", type=" + this.getType() + ", createAt=" + this.getCreateAt() + ")";
    }
}
