package com.vallemex.icom.asst.service;

import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnClose;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnConnect;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnPlay;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnPublish;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnStop;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnUnPublish;

/**
 * Each result is returned by SrsCallBackController as the HTTP response body.
 */
public interface ISrsCallBack {
    /**
     * 回调代码
     */
    int SUCCEED = 0;
    /**
     * SRS treats any non-zero body, such as FAIL, as refusing the event.
     */
    int FAIL = -1;
    /**
     * 应用名
     */
    String APP = "live";
    /**
     * srs流回调接口
     * 客户端发布流回调,stream is published by client.-推流
     * @param data 请求体
     * @return success or fail for int
     */
    int publish(SrsCallBackOnPublish data);

    /**
     * 关闭客户端回调.
     * @param data 请求体
     * @return success or fail for int
     */
    int close(SrsCallBackOnClose data);

    /**
     * 连接srs
     * @param data 请求体
     * @return success or fail for int
     */
    int connect(SrsCallBackOnConnect data);

    /**
     * 停止推流
     * @param data 请求体
     * @return success or fail for int
     */
    int unpublished(SrsCallBackOnUnPublish data);

    /**
     * 拉流
     * @param data 请求体
     * @return success or fail for int
     */
    int play(SrsCallBackOnPlay data);

    /**
     * 停止拉流，播放
     * @param data 请求体
     * @return success or fail for int
     */
    int stop(SrsCallBackOnStop data);
}
