package com.vallemex.icom.asst.service;

import com.vallemex.icom.asst.common.model.message.NewsLetter;
import com.vallemex.icom.asst.common.model.sdp.FutureAnswer;
import com.vallemex.icom.asst.common.model.sdp.ReqPull;
import com.vallemex.icom.asst.common.model.sdp.RespAnswer;

import java.util.concurrent.CompletableFuture;

/**
 * 流服务接口
 */
public interface ISingleService {
    /**
     * 推流：推送结果
     * @param reqMsg 推流请求消息信息
     * @return CompletableFuture of FutureAnswer
     */
    CompletableFuture<FutureAnswer> publish(NewsLetter reqMsg);

    /**
     * 拉流
     * @param reqPull 拉取请求
     * @return CompletableFuture of RespAnswer
     */
    CompletableFuture<RespAnswer> pull(ReqPull reqPull);

}
