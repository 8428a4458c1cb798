/*
 * String helpers built on Spring's StringUtils, whose inherited static methods such as isEmpty are
 * also reachable through this class. It adds null-to-empty conversion, normalizing of country
 * calling codes, detection of Chinese characters and joining of any collection into one string.
 */
package com.bm.common.util;

import java.util.Collection;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

public class StringUtil extends StringUtils {

    public static String get(String string) {
        return Objects.isNull(string) ? "" : string;
    }

    /**
     * Null becomes empty, one leading "+" is dropped, and an empty result defaults to "86". For
     * example, "+44" gives "44", while null or "+" gives "86".
     */
    public static String countryCodeRegulate(String countryCode) {
        countryCode = StringUtil.get(countryCode);
        countryCode = countryCode.startsWith("+") ? countryCode.substring(1) : countryCode;

        return countryCode.isEmpty() ? "86" : countryCode;
    }


    /**
     * 判断字符串是否包含中文
     *
     * @param str 待校验字符串
     * @return 是否为中文
     * @warn 不能校验是否为中文标点符号
     */
    public static boolean isChinese(String str) {
        // find() succeeds on the first character in this range, so "abc中" returns true.
        String regEx = "[\\u4e00-\\u9fa5]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 拼接字符串并以指定的分隔符分开
     */
    public static String join(Collection stringCollection, String delimiter) {
        if(stringCollection.isEmpty()) return "";

        StringJoiner stringJoiner = new StringJoiner(delimiter);

        // Each element goes through String.valueOf, so non-strings are joined by their toString
        // and a null element appears as "null".
        for (Object s: stringCollection) {
            stringJoiner.add(String.valueOf(s));
        }

        return stringJoiner.toString();

    }
}
