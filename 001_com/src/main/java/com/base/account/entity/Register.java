/*
 * JPA entity recording one account's registration to an app, with indexes on app ID and account
 * ID. The static factory of fills in the account, the app and the current time. When a
 * RegisterCode is given, it also records that code's ID. The ID is left for the database's
 * identity column. equals, hashCode and toString use all five fields, ID included, so two records
 * are equal only when their IDs also match.
 */
package com.base.account.entity;

import java.sql.Timestamp;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.data.annotation.CreatedDate;

@Entity
@Table(indexes = {
    @Index(name = "index1", columnList = "appId"),
    @Index(name = "index2", columnList = "accountId")
})
public class Register {

    // Identity strategy: the database assigns the value on insert, so a new object holds 0 until
    // it is saved.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id; // ID

    private long accountId;// 用户ID

    private int appId;// 应用ID

    // The factory of sets this time itself from the system clock in epoch milliseconds.
    @CreatedDate
    private Timestamp registerAt;// 注册时间

    // As a primitive long this can never be null despite nullable = true; without a register code
    // it stays 0.
    @Column(nullable = true)
    private long registerCodeId; // 注册码ID

    public static Register of(long accountId, int appId, RegisterCode registerCode) {
        Register register = new Register();
        register.setAccountId(accountId);
        register.setAppId(appId);
        if (Objects.nonNull(registerCode)) {
            register.setRegisterCodeId(registerCode.getId());
        }
        register.setRegisterAt(new Timestamp(System.currentTimeMillis()));
        return register;
    }

    public long getId() {
        return this.id;
    }

    public long getAccountId() {
        return this.accountId;
    }

    public int getAppId() {
        return this.appId;
    }

    public Timestamp getRegisterAt() {
        return this.registerAt;
    }

    public long getRegisterCodeId() {
        return this.registerCodeId;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setAccountId(final long accountId) {
        this.accountId = accountId;
    }

    public void setAppId(final int appId) {
        this.appId = appId;
    }

    public void setRegisterAt(final Timestamp registerAt) {
        this.registerAt = registerAt;
    }

    public void setRegisterCodeId(final long registerCodeId) {
        this.registerCodeId = registerCodeId;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Register)) return false;
        final Register other = (Register) o;
        // canEqual lets a subclass refuse equality with a plain Register, which keeps equals
        // symmetric.
        if (!other.canEqual((Object) this)) return false;
        if (this.getId() != other.getId()) return false;
        if (this.getAccountId() != other.getAccountId()) return false;
        if (this.getAppId() != other.getAppId()) return false;
        final Object this$registerAt = this.getRegisterAt();
        final Object other$registerAt = other.getRegisterAt();
        if (this$registerAt == null ? other$registerAt != null : !this$registerAt.equals(other$registerAt))
            return false;
        if (this.getRegisterCodeId() != other.getRegisterCodeId()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof Register;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $id = this.getId();
        // Folds the high 32 bits into the low ones before narrowing: id 4294967297 (high word 1,
        // low word 1) contributes 0.
        result = result * PRIME + (int) ($id >>> 32 ^ $id);
        final long $accountId = this.getAccountId();
        result = result * PRIME + (int) ($accountId >>> 32 ^ $accountId);
        result = result * PRIME + this.getAppId();
        final Object $registerAt = this.getRegisterAt();
        // A null timestamp contributes the fixed constant 43, so null timestamps still hash
        // consistently.
        result = result * PRIME + ($registerAt == null ? 43 : $registerAt.hashCode());
        final long $registerCodeId = this.getRegisterCodeId();
        result = result * PRIME + (int) ($registerCodeId >>> 32 ^ $registerCodeId);
        return result;
    }

    @Override
    public String toString() {
        return "Register(id=" + this.getId() + ", accountId=" + this.getAccountId() + ", appId=" + this.getAppId() + ", registerAt=" + this.getRegisterAt() + ", registerCodeId=" + this.getRegisterCodeId() + ")";
    }
}
