/*
 * Assembles a ServerHost description and registers it with the account service under the
 * configured appId. The description holds the live gateways from Redis, the ICE servers from
 * IceServerUtil and one wallet host from configuration. Registration is skipped when the "env"
 * system property is "local", and it is sent without a callback. ReportGatewayStatusTask calls
 * register() every 10 seconds, so the registered host list is rebuilt from the live gateway
 * entries each cycle.
 */
package com.bm.gateway.service;

import com.bm.common.BaseService;
import com.bm.common.servant.base.entity.BaseAccount;
import com.bm.common.servant.base.prx.AccountServicePrx;
import com.bm.gateway.iceServer.IceServer;
import com.bm.gateway.iceServer.IceServerUtil;
import com.bm.gateway.reportStatus.GatewayInfo;
import com.bm.gateway.reportStatus.GatewayInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ServerHostService extends BaseService {
    private static final Logger log = LoggerFactory.getLogger(ServerHostService.class);

    @Value("${appId}")
    private int appId;

    @Value("${wallet.host}")
    private String walletHost;

    public void register() {
        String env = System.getProperty("env");
        // The comparison ignores case, so "LOCAL" also skips. An unset env is not null-checked
        // here and falls through to registration.
        if ("local".equalsIgnoreCase(env)) {
            return;
        }
        AccountServicePrx baseAccountServicePrx = this.getBaseAccountServicePrx();
        BaseAccount.RegisterServerHostReq.Builder register = BaseAccount.RegisterServerHostReq.newBuilder();

        register.setAppId(appId);
        register.setServerHost(get());

        // A null callback means the reply is not handled, and failures are not seen here.
        baseAccountServicePrx.async_registerServerHost(null,register.build());
    }

    /**
     * Built fresh on each call, so it reflects only gateways within the heartbeat timeout at that
     * moment.
     */
    public BaseAccount.ServerHost get() {
        List<GatewayInfo> gatewayInfo = GatewayInfoUtil.getCanUseGatewayInfo();

        List<IceServer> iceServerList = IceServerUtil.getIceServerList();


        BaseAccount.ServerHost.Builder builder = BaseAccount.ServerHost.newBuilder();
        builder.addAllGatewayServer(getAllGatewayServer(gatewayInfo));
        builder.addAllIceServer(getAllIceServer(iceServerList));
        builder.addAllWalletServer(getAllWalletServer());
        BaseAccount.ServerHost serverHost = builder.build();
        return serverHost;
    }

    private List<BaseAccount.GatewayServer> getAllGatewayServer(List<GatewayInfo> gatewayInfoList) {
        List<BaseAccount.GatewayServer> gatewayServerList = new ArrayList<>();
        gatewayInfoList.forEach(gatewayInfo -> {
            BaseAccount.GatewayServer.Builder builder = BaseAccount.GatewayServer.newBuilder();
            builder.setHost(gatewayInfo.getHost());
            // Ports are stored as strings and parsed here: "8080" becomes 8080. A non-numeric port
            // throws NumberFormatException and aborts the whole register() call.
            builder.setShortPort(Integer.parseInt(gatewayInfo.getShortPort()));
            builder.setLongPort(Integer.parseInt(gatewayInfo.getLongPort()));

            gatewayServerList.add(builder.build());
        });

        return gatewayServerList;
    }

    private List<BaseAccount.IceServer> getAllIceServer(List<IceServer> iceList) {
        List<BaseAccount.IceServer> iceServerList = new ArrayList<>();
        iceList.forEach(iceServer -> {
            BaseAccount.IceServer.Builder builder = BaseAccount.IceServer.newBuilder();
            // The ICE server URL goes into the host field.
            builder.setHost(iceServer.getUrl());
            builder.setUsername(iceServer.getUsername());
            builder.setPassword(iceServer.getPassword());

            iceServerList.add(builder.build());
        });

        return iceServerList;
    }

    /**
     * The result always holds exactly one wallet entry, built from the wallet.host property.
     */
    private List<BaseAccount.WalletServer> getAllWalletServer() {
        List<BaseAccount.WalletServer> walletServerList = new ArrayList<>();
        BaseAccount.WalletServer.Builder builder = BaseAccount.WalletServer.newBuilder();
        builder.setHost(walletHost);

        walletServerList.add(builder.build());

        return walletServerList;
    }
}
