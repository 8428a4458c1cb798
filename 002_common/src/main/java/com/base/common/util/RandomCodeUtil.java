/*
 * Builds random codes from one SecureRandom shared across calls. random picks each of len
 * characters independently and uniformly from the source string, then upper-cases the result, so
 * get yields only digits and capital letters.
 */
package com.base.common.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomCodeUtil {


    private static Random random = new SecureRandom();


    /**
     * Four characters from 36 symbols gives 36^4 = 1,679,616 possible codes.
     */
    public static String get() {
        return get(4);
    }

    public static String get(int len) {
        String generateSource = "0123456789abcdefghijklmnopqrstuvwxyz";
        return random(len, generateSource);
    }


    public static String getNumber(int len) {
        String generateSource = "0123456789";
        return random(len, generateSource);
    }


    public static String random(int len, String generateSource) {

        StringBuilder rtnStr = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String nowStr = String.valueOf(generateSource.charAt(random.nextInt(generateSource.length())));
            rtnStr.append(nowStr);
        }
        return rtnStr.toString().toUpperCase();
    }

}
