/*
 * Client-side contract for the luck money servant. Create, receive and info each have a blocking
 * form and an async_ form whose reply goes to LuckMoneyServicePrxCallback, with ProtoCodec as the
 * codec.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.ILuckMoney;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface LuckMoneyServicePrx {

	public ILuckMoney.CreateLuckMoneyRsp create(ILuckMoney.CreateLuckMoneyReq req);

	public void async_create(@TarsCallback LuckMoneyServicePrxCallback callback, ILuckMoney.CreateLuckMoneyReq req);

	/**
	 * Receive and info both return LuckMoneyInfoRsp, so their async replies arrive with the same
	 * type and can be told apart only by which handler runs.
	 */
	public ILuckMoney.LuckMoneyInfoRsp receive(ILuckMoney.ReceiveLuckMoneyReq req);

	public void async_receive(@TarsCallback LuckMoneyServicePrxCallback callback, ILuckMoney.ReceiveLuckMoneyReq req);

	public ILuckMoney.LuckMoneyInfoRsp info(ILuckMoney.LuckMoneyInfoReq req);

	public void async_info(@TarsCallback LuckMoneyServicePrxCallback callback, ILuckMoney.LuckMoneyInfoReq req);
}
