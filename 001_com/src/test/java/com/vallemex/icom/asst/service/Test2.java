/*
 * Prints the map that UrlUtils.getUrlParams builds from a query string with two parameters, and
 * asserts nothing.
 */
package com.vallemex.icom.asst.service;

import com.vallemex.icom.asst.common.util.UrlUtils;

import java.util.Map;

import org.junit.Test;

public class Test2 {
    @Test
    public void testGetUrlParams() {
        String url = "?token=ashdxsadiaoshdoihasdfnkashd&upstream=rtc";
        Map<String, String> urlParams = UrlUtils.getUrlParams(url);
        System.out.println(urlParams);
    }
}
