/*
 * Static predicates that each return true when a value breaks a rule, so a check adds one error
 * message for every call that returns true.
 */
package com.bm.gateway.verification;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The rules the request checks are made of.
 */
public class VerifyUtil {

    /**
     * Null, empty and whitespace-only strings all count as empty; for example "  " trims to "" and
     * gives true.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** More characters than max. */
    public static boolean lengthMoreThan(String value, int max) {
        // Null never counts as too long here, so a required value also needs an isEmpty check.
        return value != null && value.length() > max;
    }

    /** More UTF-8 bytes than max. */
    public static boolean byteLengthMoreThan(String value, int max) {
        // Counts UTF-8 bytes, so one Chinese character weighs 3 against max while lengthMoreThan
        // counts it as 1.
        return value != null && value.getBytes(StandardCharsets.UTF_8).length > max;
    }

    public static boolean moreThan(int value, int max) {
        return value > max;
    }

    public static boolean lessThan(int value, int min) {
        return value < min;
    }

    public static <T> boolean notIn(T value, List<T> values) {
        return !values.contains(value);
    }
}
