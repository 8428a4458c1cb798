/*
 * Tracks connected Netty channels in two static structures: a ChannelGroup of all connections,
 * searchable by ChannelId, and a map from user id to that user's channel. Because both are static,
 * every instance shares them. Senders look up a user's channel here. A missing user is logged as
 * offline and comes back as an empty Optional.
 */
package com.vallemex.icom.asst.service.impl;

import cn.hutool.core.util.ObjectUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelId;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ChannelPoolService {


    private static final Logger log = LoggerFactory.getLogger(ChannelPoolService.class);


    /**
     * 管理一个全局通道组，保存连接进服务端的通道
     */
    public static ChannelGroup channelGroup = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    public static Map<String, Channel> channelIdMap = new ConcurrentHashMap<>(16);

    public void addChannel(Channel channel) {
        channelGroup.add(channel);
    }

    public void removeChannel(Channel channel) {
        channelGroup.remove(channel);
    }

    /***
     *
     * @param userId String
     * @param channel Channel
     */
    public void addUserChannel(String userId, Channel channel) {
        // One channel per user: a second put for the same id replaces the earlier channel.
        channelIdMap.put(userId, channel);
    }


    /***
     * 删除一个用户
     * @param userId String
     */
    public void delUserChannel(String userId) {
        channelIdMap.remove(userId);
    }

    public void delUserChannel(Channel channel) {
        // Reverse lookup by channel, used when only the channel is known, for example on
        // disconnect.
        Optional<String> userId = getChannelForMap(channel);
        userId.ifPresent(this::delUserChannel);
    }



    public Optional<Channel> getChannel(ChannelId channelId) {
        return Optional.ofNullable(channelGroup.find(channelId));
    }

    public Optional<Channel> getChannel(String userId) {
        Optional<Channel> optionalChannel = Optional.ofNullable(channelIdMap.get(userId));
        // An absent user is logged at error level and returned as empty, so callers just skip the
        // send.
        if (optionalChannel.isPresent()) {
            return optionalChannel;
        }
        log.error("用户已下线");
        return Optional.empty();
    }

    private Optional<String> getChannelForMap(Channel channel) {
        // Scans all entries and compares channel ids. If one channel is registered under several
        // users, only the first match found is returned, and the iteration order is not defined.
        return channelIdMap.entrySet().stream()
                .filter(it -> ObjectUtil.equals(it.getValue().id(), channel.id()))
                .map(Map.Entry::getKey)
                .findFirst();
    }

}
