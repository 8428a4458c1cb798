/*
 * JPA entity pairing a reserved number with its kind. getDefaultInstance builds an unsaved row
 * whose id stays null until the database generates it on insert.
 */
package com.bm.gateway.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

/**
 * A beauty number (靓号) set aside for groups or for users.
 */
@Entity
@Data
public class BeautyNumber {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Stored as a String, so leading zeros are kept.
     */
    private String number;

    private BeautyNumberType type;

    public static BeautyNumber getDefaultInstance(String number, BeautyNumberType type) {
        BeautyNumber beautyNumber = new BeautyNumber();
        beautyNumber.setNumber(number);
        beautyNumber.setType(type);
        return beautyNumber;
    }
}
