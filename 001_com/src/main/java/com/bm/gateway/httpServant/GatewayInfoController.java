/*
 * Returns the addresses of usable gateways so clients know where to connect. It asks
 * GatewayInfoUtil for the usable gateway list and packs each entry's host, with its
 * short-connection and long-connection ports, into a User.GetGatewayInfoRsp.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.client.User;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.Result;
import com.bm.gateway.reportStatus.GatewayInfo;
import com.bm.gateway.reportStatus.GatewayInfoUtil;
import com.qq.tars.spring.annotation.TarsHttpService;

import io.swagger.annotations.Api;

import java.io.InputStream;
import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "得到长短连接信息")
@RestController
@TarsHttpService(value = "GatewayInfo")
@RequestMapping("gateway")
@Statistics
public class GatewayInfoController extends BaseController {
    @PostMapping("info")
    public byte[] getGatewayInfo(InputStream is) {
        List<GatewayInfo> gatewayInfos = GatewayInfoUtil.getCanUseGatewayInfo();
        User.GetGatewayInfoRsp.Builder builder = User.GetGatewayInfoRsp.newBuilder();
        // Every gateway is appended to the long-connection list, but setHost overwrites on each
        // pass, so the short-connection host is the last gateway in the list; an empty list leaves
        // both unset.
        for (GatewayInfo gatewayInfo : gatewayInfos) {

            User.Host host = User.Host.newBuilder().setIp(gatewayInfo.getHost())
                    .setPort(Integer.valueOf(gatewayInfo.getShortPort())).build();
            User.Host longHost = User.Host.newBuilder().setIp(gatewayInfo.getHost())
                    .setPort(Integer.valueOf(gatewayInfo.getLongPort())).build();

            builder.addLongHosts(longHost);
            builder.setHost(host);
        }

        return Result.of(builder.build());
    }
}
