package com.bm.gateway.netty;

import com.bm.gateway.marsServant.mars.MarsProtocol;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Writes each outbound MarsProtocol frame in the layout DecodeHandler reads: five ints, then the body.
 */
public class EncodeHandler extends MessageToByteEncoder<MarsProtocol> {

    @Override
    protected void encode(ChannelHandlerContext ctx, MarsProtocol msg, ByteBuf out) throws Exception {
        out.writeBytes(msg.encode().buf());
    }
}
