/*
 * Maps the "test/token" path for token testing and holds a token service proxy, but declares no
 * endpoints.
 */
package com.base.account.testController;

import com.base.common.servant.ServantNames;
import com.base.common.servant.prx.TokenServicePrx;
import com.base.common.util.TarsUtil;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "Token测试")
@RestController
@RequestMapping("test/token")
public class TokenTestController {

    /**
     * The proxy is looked up by servant name through TarsUtil once, when the controller is built.
     */
    private TokenServicePrx tokenServicePrx = TarsUtil.getPrx(TokenServicePrx.class, ServantNames.TOKEN_SERVICE);

}
