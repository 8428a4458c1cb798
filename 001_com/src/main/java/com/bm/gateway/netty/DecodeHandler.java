/*
 * Netty inbound step that turns each received ByteBuf into a MarsProtocol frame with
 * MarsProtocol.decode and passes it on down the pipeline.
 */
package com.bm.gateway.netty;

import com.bm.gateway.marsServant.mars.MarsProtocol;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecodeHandler extends MessageToMessageDecoder<ByteBuf> {

    private static final Logger log = LoggerFactory.getLogger(DecodeHandler.class);

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) {
        log.info("decode");
        MarsProtocol message = MarsProtocol.decode(msg);
        // A null decode result closes the whole connection and emits nothing, so later handlers
        // only receive decoded frames.
        if (Objects.isNull(message)) {
            ctx.channel().close();
            return;
        }
        out.add(message);
    }
}
