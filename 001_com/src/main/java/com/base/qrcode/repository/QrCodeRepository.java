/*
 * Spring Data derives both single-row lookups from the method names and skips rows whose deleteAt
 * is set.
 */
package com.base.qrcode.repository;

import com.base.qrcode.entity.QrCode;

import org.springframework.data.jpa.repository.JpaRepository;

public interface QrCodeRepository extends JpaRepository<QrCode, Long> {
    QrCode findByHashAndDeleteAtIsNull(String key);
    QrCode findByKeyAndDeleteAtIsNull(String key);
}
