/*
 * Kinds of beauty number, each holding an int code: GROUP is 1 and PERSONAL is 2.
 */
package com.bm.gateway.entity;

public enum BeautyNumberType {

    GROUP(1),
    PERSONAL(2);

    private int value;

    BeautyNumberType(int value) {
        this.value = value;
    }
}
