package com.base.push.huawei.messaging;

import com.base.push.huawei.exception.HuaweiMesssagingException;
import com.base.push.huawei.message.Message;
import com.base.push.huawei.message.TopicMessage;
import com.base.push.huawei.reponse.SendResponse;

public interface HuaweiMessageClient {
    /**
     * 根据token
     *
     * @param message    消息对象
     * @param dryRun     调试模式
     * @param appId      华为分配的appIdAlias
     * @throws HuaweiMesssagingException 异常信息
     */
    SendResponse send(Message message, boolean dryRun, String appId) throws HuaweiMesssagingException;

    /**
     * Topic variant: the caller passes the access token itself, and unlike the token-based send
     * there is no dry-run switch.
     */
    SendResponse send(TopicMessage topicMessage, String accessToken, String appId) throws HuaweiMesssagingException;
}
