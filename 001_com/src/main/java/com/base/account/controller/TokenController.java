/*
 * Declares a REST controller under the token path; it holds a Tars proxy for the token service but
 * maps no endpoints of its own.
 */
package com.base.account.controller;

import com.base.common.servant.ServantNames;
import com.base.common.servant.prx.TokenServicePrx;
import com.base.common.util.TarsUtil;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "Token服务")
@RestController
@RequestMapping("token")
public class TokenController {

    private TokenServicePrx tokenServicePrx = TarsUtil.getPrx(TokenServicePrx.class, ServantNames.TOKEN_SERVICE);

}
