/*
 * Adds null-safe string helpers on top of commons-lang StringUtils.
 */
package com.base.common.util;

import org.apache.commons.lang.StringUtils;

import java.util.Objects;

public class StringUtil extends StringUtils {

    public static String get(String string){
        return Objects.isNull(string) ? "" : string;
    }

    /**
     * Normalises a country code: "+86" becomes "86", "44" stays as it is, and null, "" or "+" fall
     * back to "86".
     */
    public static String countryCodeRegulate(String countryCode) {
        countryCode = get(countryCode);
        countryCode = countryCode.startsWith("+") ? countryCode.substring(1) : countryCode;
        if(countryCode.isEmpty()){
            countryCode = "86";
        }
        return countryCode;
    }
}
