/*
 * Creates a transfer from an HTTP POST. The protobuf request body is decoded, its device id is
 * replaced with the one getDeviceId derives from the HTTP request, and the request goes to the
 * transfer service proxy. The created order's id and pay number are logged, and the reply is
 * wrapped in a SUCCESS result.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.Transfer;
import com.bm.common.servant.prx.TransferServicePrx;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;

import io.swagger.annotations.ApiOperation;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(produces = "application/json;charset=UTF-8", value = "transfer")
@Statistics
public class TransferController extends BaseController {

	private static final Logger log = LoggerFactory.getLogger(TransferController.class);

	@Autowired
	private HttpServletRequest request;

	@ApiOperation(value = "创建转帐")
	@PostMapping(value = "create")
	public byte[] create(InputStream is) {
		// The device id comes from the request context rather than the client payload, and it
		// overrides any value the decoded body carried.
		long deviceId = getDeviceId(request);

		TransferServicePrx transferServicePrx = getTransferServicePrx();
		Transfer.CreateTransferReq req = ProtoUtil.getMessage(request, Transfer.CreateTransferReq.newBuilder());

		// Protobuf messages are immutable, so the request is rebuilt through a builder to carry
		// the server-side device id.
		req = req.toBuilder().setDeviceId(deviceId).build();

		Transfer.CreateTransferRsp rsp = transferServicePrx.createTransfer(req);
		log.info("创建转帐的订单：Id:{},PayNo:{}", rsp.getId(), rsp.getPayNo());
		// The SUCCESS code is set here without reading any code inside rsp; the service reply is
		// passed through unchanged.
		return Result.of(ICommon.Code.SUCCESS, rsp);

	}

}
