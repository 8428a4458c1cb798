package com.bm.common.util;

import java.util.regex.Pattern;

public class RandomCodeUtil extends com.base.common.util.RandomCodeUtil {

    /**
     * Beauty numbers: three equal digits in a row, or four digits in a straight run.
     */
    public static final Pattern[] patterns = {
            Pattern.compile(".*(\\d)\\1{2}.*"),
            Pattern.compile(".*(0123|1234|2345|3456|4567|5678|6789|9876|8765|7654|6543|5432|4321|3210).*")
    };

    /**
     * An 8-digit group number that is no beauty number.
     */
    public static long getGroupNumber() {
        while (true) {
            String number = getNumber(1).replace('0', '1') + getNumber(7);
            boolean beauty = false;
            for (Pattern pattern : patterns) {
                beauty |= pattern.matcher(number).matches();
            }
            if (!beauty) {
                return Long.parseLong(number);
            }
        }
    }
}
