package com.base.push.huawei.message;

/**
 * A message to the devices subscribed to a topic (HuaweiMessageClient's topic send).
 */
public class TopicMessage {
}
