/*
 * Every 30 seconds, sends the push-message servant five asynchronous pings, each carrying this
 * gateway's alias. The alias is fetched lazily from GatewayInfoUtil.getLocal and cached in a
 * field. Ping replies are ignored, while failures and timeouts are only logged.
 */
package com.bm.gateway.chatServerSocket;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.PushMessageServerSocket;
import com.bm.common.util.StringUtil;
import com.bm.common.util.TarsUtil;
import com.bm.gateway.chatServerSocket.prx.PushMessageServerSocketServicePrx;
import com.bm.gateway.chatServerSocket.prx.PushMessageServerSocketServicePrxCallback;
import com.bm.gateway.reportStatus.GatewayInfo;
import com.bm.gateway.reportStatus.GatewayInfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PingChatServerTask
{

	private static final Logger log = LoggerFactory.getLogger(PingChatServerTask.class);

	/**
	 * Cached alias, where empty means not loaded yet; getGatewayAlias asks GatewayInfoUtil again
	 * until it gets a non-empty value.
	 */
	private String localGatewayAlias = "";

	@Scheduled(fixedRate = 30000L)
	public void ping()
	{
		// Five pings per run, each sent through a proxy looked up by TarsUtil.getPrx under the
		// same servant name.
		for (int IndexKey = 0; IndexKey < 5; IndexKey++)
		{
			PushMessageServerSocketServicePrx pushMessageServerSocketServicePrx = TarsUtil.getPrx(PushMessageServerSocketServicePrx.class, ServantNames.PUSH_MESSAGE_SOCKET_SERVICE);
			// Returns at once; the callback runs later, and a successful PingRsp is dropped
			// without being read.
			pushMessageServerSocketServicePrx.async_ping(new PushMessageServerSocketServicePrxCallback()
			{
				@Override
				public void callback_ping(PushMessageServerSocket.PingRsp ret)
				{
				}

				@Override
				public void callback_exception(Throwable t)
				{
					log.info("ping exception: {}", t.getMessage());
					t.printStackTrace();
				}

				@Override
				public void callback_expired()
				{
					log.info("ping callback_expired");
				}
			}, getPushServerPingReq());
		}
	}

	private PushMessageServerSocket.PingReq getPushServerPingReq()
	{
		return PushMessageServerSocket.PingReq.newBuilder().setAlias(getGatewayAlias()).build();
	}

	private String getGatewayAlias()
	{
		// If getLocal yields an empty alias, the field stays empty, so the lookup repeats on the
		// next ping.
		if (StringUtil.isEmpty(localGatewayAlias))
		{
			GatewayInfo gatewayInfo = GatewayInfoUtil.getLocal();
			localGatewayAlias = gatewayInfo.getAlias();
		}
		return localGatewayAlias;
	}
}
