package com.vallemex.icom.asst.service;

import io.netty.channel.Channel;

import java.util.Set;

/**
 * 发送消息接口 websocket 消息发送
 */
public interface ISendMessage<T> {
    /**
     * 发送消息
     *
     * @param uid     用户
     * @param message 消息
     */
    void send(String uid, T message);

    /**
     * 发送消息
     *
     * @param uids    用户
     * @param message 消息
     */
    void send(Set<String> uids, T message);

    /**
     * 发送消息
     *
     * @param channel 管道
     * @param message 消息
     */
    void send(Channel channel, T message);

    /**
     * 发送 from
     * @param message 消息
     */
    void send2From(T message);

    /**
     * 发送 to
     * @param message 消息
     */
    void send2To(T message);
}
