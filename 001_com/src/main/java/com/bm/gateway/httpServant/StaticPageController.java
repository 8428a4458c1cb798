/*
 * Returns view names rather than response bodies; @Controller makes Spring resolve each returned
 * string through its view resolution.
 */
package com.bm.gateway.httpServant;

import com.bm.common.statistics.Statistics;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 静态页面控制
 */
@Controller
@RequestMapping(value = "staticPage")
@Statistics
public class StaticPageController {

    /**
     * 用户协议
     *
     * @return r
     */
    @RequestMapping(value = "userAgreement")
    public String userAgreement() {
        // The string is a view name to be rendered, not text sent back as is.
        return "userAgreement";
    }
}
