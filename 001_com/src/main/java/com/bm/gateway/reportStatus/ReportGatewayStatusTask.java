/*
 * Runs two Spring jobs every 10 seconds. serviceReport refreshes this gateway's Redis heartbeat
 * and then registers the current host list with the account service. gatewayFirstInit sends a
 * single gateway-online request for the local alias, retrying every cycle until the local config
 * yields an entry.
 */
package com.bm.gateway.reportStatus;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.bm.common.servant.prx.UserOnlineStatusServicePrx;
import com.bm.common.util.TarsUtil;
import com.bm.gateway.marsServant.callback.UserOnlineStatusServicePrxCallbackImpl;
import com.bm.gateway.service.ServerHostService;

import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ReportGatewayStatusTask {
    private static final Logger log = LoggerFactory.getLogger(ReportGatewayStatusTask.class);
    /**
     * Set only once the request has been dispatched and never reset, so the online notice goes out
     * once per process.
     */
    private boolean hasInit=false;
    @Resource
    private ServerHostService serverHostService;
    @Scheduled(fixedRate = 1000*10)
    public void serviceReport() {
        // Saving first makes the host list built by register() include this gateway's fresh
        // heartbeat.
        GatewayInfoUtil.save();
        serverHostService.register();
    }

    @Scheduled(fixedRate = 1000*10)
    public void gatewayFirstInit(){
        if(hasInit){
            return;
        }
        UserOnlineStatusServicePrx userOnlineStatusServicePrx = TarsUtil.getPrx(UserOnlineStatusServicePrx.class, ServantNames.USER_ONLINE_SERVICE);
        GatewayInfo gatewayInfo = GatewayInfoUtil.getLocal();
        if (Objects.nonNull(gatewayInfo)) {
            UserOnlineStatus.GatewayOnlineReq req = UserOnlineStatus.GatewayOnlineReq.newBuilder()
                    .setAlias(gatewayInfo.getAlias()).build();
            userOnlineStatusServicePrx.async_gatewayOnline(new UserOnlineStatusServicePrxCallbackImpl(), req);
            // Set right after the async call, whatever the callback later reports.
            hasInit=true;
        }
    }
}
