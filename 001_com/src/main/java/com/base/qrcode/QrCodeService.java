package com.base.qrcode;

import com.base.qrcode.entity.QrCode;
import com.base.qrcode.repository.QrCodeRepository;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class QrCodeService {

    @Resource
    QrCodeRepository qrCodeRepository;

    /**
     * Lookup by hash comes first: an existing code with that hash is returned unchanged, and only
     * otherwise is a new one saved.
     */
    public QrCode create(int type, long appId, String content, String hash) {
        byte[] bytes = (type + content).getBytes();
        QrCode qrCode = qrCodeRepository.findByHashAndDeleteAtIsNull(hash);
        if (Objects.nonNull(qrCode)) {
            return qrCode;
        }
        qrCode = QrCode.of(type, appId, content, hash);
        qrCodeRepository.save(qrCode);
        return qrCode;
    }

    public QrCode findByKey(String key) {
        return qrCodeRepository.findByKeyAndDeleteAtIsNull(key);
    }

    /**
     * Returns null for an unknown key. Otherwise it marks the code deleted, then calls create with
     * the same fields, which makes a new code with a new key.
     */
    public QrCode reset(String key) {
        QrCode qrCode = qrCodeRepository.findByKeyAndDeleteAtIsNull(key);
        if (Objects.isNull(qrCode)) {
            return null;
        }
        qrCode.setDeleteAt(Timestamp.valueOf(LocalDateTime.now()));
        qrCodeRepository.save(qrCode);
        return create(qrCode.getType(), qrCode.getAppId(), qrCode.getContent(), qrCode.getHash());
    }
}
