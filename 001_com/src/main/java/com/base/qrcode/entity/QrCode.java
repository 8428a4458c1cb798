/*
 * JPA entity for a QR code record. of() fills type, appId, content and hash and generates the key.
 * The id stays 0 until the database assigns it on insert, and deleteAt stays null. The two indexes
 * let rows be looked up by hash or by key.
 */
package com.base.qrcode.entity;

import java.sql.Timestamp;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

/**
 * One QR code: its content, the hash the caller gives for it and the key its URL carries.
 */
@Entity
@Table(indexes = {
    @Index(name = "index_hash", columnList = "hash"),
    @Index(name = "index_key", columnList = "`key`")
})
public class QrCode {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id; // ID

    private int type; // 类型

    private long appId; // 应用ID

    private String content; // 内容

    // Supplied by the caller; of() stores it as given and nothing here checks it against content.
    private String hash; // 内容哈希

    // key is a reserved word in SQL dialects such as MySQL, so the column name is backtick-quoted
    // here and in the index.
    @Column(name = "`key`")
    private String key; // 链接中的key

    private Timestamp deleteAt; // 删除时间

    public static QrCode of(int type, long appId, String content, String hash) {
        QrCode qrCode = new QrCode();
        qrCode.setType(type);
        qrCode.setAppId(appId);
        qrCode.setContent(content);
        qrCode.setHash(hash);
        // A UUID string has 36 characters; removing its 4 hyphens leaves 32 lowercase hex
        // characters.
        qrCode.setKey(UUID.randomUUID().toString().replace("-", ""));
        return qrCode;
    }

    public long getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    public long getAppId() {
        return this.appId;
    }

    public String getContent() {
        return this.content;
    }

    public String getHash() {
        return this.hash;
    }

    public String getKey() {
        return this.key;
    }

    public Timestamp getDeleteAt() {
        return this.deleteAt;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setAppId(final long appId) {
        this.appId = appId;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setHash(final String hash) {
        this.hash = hash;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public void setDeleteAt(final Timestamp deleteAt) {
        this.deleteAt = deleteAt;
    }
}
