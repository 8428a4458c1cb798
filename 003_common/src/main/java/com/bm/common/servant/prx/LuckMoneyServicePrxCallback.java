/*
 * Handlers for async luck money replies, matched to the proxy methods by name. callback_receive
 * and callback_info share the LuckMoneyInfoRsp type.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.ILuckMoney;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class LuckMoneyServicePrxCallback extends TarsAbstractCallback {

	public abstract void callback_create(ILuckMoney.CreateLuckMoneyRsp ret);

	public abstract void callback_receive(ILuckMoney.LuckMoneyInfoRsp ret);

	public abstract void callback_info(ILuckMoney.LuckMoneyInfoRsp ret);
}
