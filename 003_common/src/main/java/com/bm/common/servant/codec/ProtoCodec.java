package com.bm.common.servant.codec;

/**
 * Tars codec of the BM proxies and servants: one protobuf message as argument and one as result,
 * the same work as the base side's codec.
 */
public class ProtoCodec extends com.base.common.servant.ProtoCodec {

    public ProtoCodec(String charsetName) {
        super(charsetName);
    }
}
