/*
 * Times each MVC request whose URI does not start with /test/ and logs the duration; requests
 * slower than 500 ms are also added to a Redis set keyed per URL. It registers itself as its own
 * interceptor through the WebMvcConfigurer callback, and preHandle and afterCompletion share the
 * start time through the startTimer request attribute.
 */
package com.bm.gateway;

import com.bm.common.util.RedisUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 记录请求花费时间
 **/
@Component
@Order(1)
public class TimeInterceptor implements HandlerInterceptor, WebMvcConfigurer {

    private static final Logger log = LoggerFactory.getLogger(TimeInterceptor.class);

    @Data
    private static class SlowRequest {
        /**
         * 请求的url
         */
        private String url;
        /**
         * 请求花费时间
         */
        private long time;
        /**
         * 请求时间
         */
        private String requestAt;

        /**
         * requestAt is the time the record is built, at completion, formatted in the server's
         * default time zone.
         */
        SlowRequest(String url, long time) {
            this.url = url;
            this.time = time;
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            requestAt = sdf.format(date);
        }
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Added with no path patterns, so it runs for every request the MVC dispatcher handles.
        registry.addInterceptor(this);
    }

    private boolean needRecord(HttpServletRequest request) {
        // Both callbacks use this same check, so afterCompletion only reads startTimer on requests
        // where preHandle set it.
        return !request.getRequestURI().startsWith("/test/");
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (!needRecord(request)) {
            return true;
        }
        request.setAttribute("startTimer", System.currentTimeMillis());
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        if (!needRecord(request)) {
            return;
        }

        // Would be null if preHandle had not run for this request, and unboxing it below would
        // then throw.
        Long start = (Long) request.getAttribute("startTimer");
        Long end = System.currentTimeMillis();

        long time = end - start;
        String url = request.getRequestURI();
        // Example: /user/init becomes user/init and, if slow, is stored under the key
        // slow_request:user_init.
        url = url.startsWith("/") ? url.substring(1) : url;
        // Strictly over 500 ms, so a request taking exactly 500 ms is only logged.
        if (time > 500) {
            RedisUtil.addToSet("slow_request:" + url.replace('/', '_'), new SlowRequest(url, time));
        }
        log.info("请求时间记录:{}->{}", url, time);
    }

}
