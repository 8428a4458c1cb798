/*
 * Gives subclasses RPC proxies for the SMS and token servants, each fetched through
 * TarsUtil.getPrx using the servant names kept in ServantNames.
 */
package com.base.common;

import com.base.common.servant.ServantNames;
import com.base.common.servant.prx.SmsServicePrx;
import com.base.common.servant.prx.TokenServicePrx;
import com.base.common.util.TarsUtil;

public abstract class BaseService {

    protected SmsServicePrx getSmsServicePrx() {
        return TarsUtil.getPrx(SmsServicePrx.class, ServantNames.SMS_SERVICE);
    }

    protected TokenServicePrx getTokenServicePrx() {
        return TarsUtil.getPrx(TokenServicePrx.class, ServantNames.TOKEN_SERVICE);
    }


}
