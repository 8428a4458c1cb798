/*
 * Defines the Mars wire frame: a 20-byte header of five ints (header length, version, command id,
 * sequence, body length) followed by the body bytes, and converts it to and from bytes. The static
 * factories build outgoing push frames with version 200 and sequence 0. Encode turns a frame or a
 * MarsResponse into an IoBuffer. The two decode methods parse an inbound Tars IoBuffer or Netty
 * ByteBuf and return null when the data is short or inconsistent.
 */
package com.bm.gateway.marsServant.mars;

import com.google.protobuf.Message;
import com.qq.tars.net.core.IoBuffer;
import com.qq.tars.net.protocol.ProtocolException;

import io.netty.buffer.ByteBuf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class MarsProtocol {

    private static final Logger log = LoggerFactory.getLogger(MarsProtocol.class);

    public static final String CHARSET = "utf-8";
    /**
     * 协议头长度
     */
    public static final int HEADER_LENGTH = 20;
    /**
     * 协议版本号暂时写死
     */
    public static final int VERSION_ID = 200;

    /**
     * 心跳命令标识符
     */
    private static final int CMD_HEART = 6;
    /**
     * 推送命令标识符
     */
    private static final int CMD_PUSH = 0;
    /**
     * 推送序列号暂时写死
     */
    private static final int PUSH_SEQ = 0;

    /*========= mars 报文头部 =========*/
    /**
     * 协议头长度
     */
    private int headerLength;
    /**
     * 版本号协议，通过不同的版本号来表示使用不同的编码和解码方式，使用端需要通过版本号判断如何进行编码和解码
     */
    private int versionId;
    /**
     * 请求命令标识符
     */
    private int cmdId;
    /**
     * 请求序列号
     */
    private int seq;
    /**
     * 包体数据长度
     */
    private int bodyLength;
    /**
     * 包体数据
     */
    private byte[] body;

    /**
     * 获取空推送报文
     *
     * @param cmdId cmdId
     * @return MarsProtocol
     */
    public static MarsProtocol getEmptyPushMessage(int cmdId){
        // Produces a header-only frame: body stays null and bodyLength is 0, so encode writes just
        // the 20 header bytes.
        MarsProtocol marsProtocol = new MarsProtocol();
        marsProtocol.setCmdId(cmdId);
        marsProtocol.setHeaderLength(HEADER_LENGTH);
        marsProtocol.setVersionId(VERSION_ID);
        marsProtocol.setSeq(PUSH_SEQ);
        marsProtocol.setBodyLength(0);
        return marsProtocol;
    }

    /**
     * 获取心跳报文
     * @return  MarsProtocol
     */
    public static MarsProtocol getHeartMessage(){
        // A heartbeat is an empty frame with command 6, the same value MarsRequest.isHeart checks
        // for.
        return getEmptyPushMessage(CMD_HEART);
    }

    /**
     * 获取PushMessage
     *
     * @param cmdId cmdId
     * @param message message
     * @return MarsProtocol
     */
    public static MarsProtocol getPushMessage(int cmdId, Message message) {
        // A null message yields a header-only frame instead of failing on toByteArray.
        if (Objects.isNull(message)) {
            return getEmptyPushMessage(cmdId);
        }
        return getPushMessage(cmdId, message.toByteArray());
    }

    /**
     * 获取PushMessage
     *
     * @param cmdId cmdId
     * @param body body
     * @return MarsProtocol
     */
    public static MarsProtocol getPushMessage(int cmdId, byte[] body) {
        return of(cmdId, body);
    }

    public static MarsProtocol of(int cmdId, InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Drains the stream in 4096-byte chunks until read returns -1; for example, a 10000-byte
        // stream takes reads of 4096, 4096 and 1808 bytes.
        byte[] temp = new byte[4096];
        int n = 0;
        try {
            while (-1 != (n = inputStream.read(temp))) {
                outputStream.write(temp, 0, n);
            }
        } catch (Exception e) {
            // On a read error, the bytes collected so far still become the body, so the frame may
            // be truncated.
            e.printStackTrace();
        }
        return MarsProtocol.of(cmdId, outputStream.toByteArray());
    }

    public static MarsProtocol of(int cmdId, byte[] body) {
        MarsProtocol marsProtocol = getEmptyPushMessage(cmdId);
        // A null body leaves bodyLength at 0, which keeps encode from touching the null array.
        if (Objects.nonNull(body)) {
            marsProtocol.setBodyLength(body.length);
            marsProtocol.setBody(body);
        }
        return marsProtocol;
    }

    /**
     * 按照固定结构组装协议头
     *
     * @return IoBuffer
     * @throws ProtocolException exception
     */
    public IoBuffer encode() throws ProtocolException {
        try {
            // The buffer size comes from the stored fields; for example, header 20 and body 5 give
            // 25 bytes, of which the five putInt calls fill the first 20.
            int dataCapacity = this.getHeaderLength() + this.getBodyLength();
            ByteBuffer byteBuffer = ByteBuffer.allocate(dataCapacity);
            byteBuffer.putInt(this.getHeaderLength());
            byteBuffer.putInt(this.getVersionId());
            byteBuffer.putInt(this.getCmdId());
            byteBuffer.putInt(this.getSeq());
            byteBuffer.putInt(this.getBodyLength());
            // The body copy is skipped for length 0, so frames from getEmptyPushMessage with a
            // null body encode without error.
            if (this.getBodyLength() > 0) {
                byteBuffer.put(this.body, 0, this.getBodyLength());
            }
            // Rewinds to the start so the wrapped buffer exposes the whole frame rather than the
            // empty space after the last write.
            byteBuffer.position(0);
            return IoBuffer.wrap(byteBuffer);
        } catch (Exception e) {
            // Any failure during assembly, such as a bodyLength larger than the body array,
            // surfaces to the caller as ProtocolException.
            throw new ProtocolException();
        }
    }

    /**
     * 按照固定结构组装协议头
     *
     * @return IoBuffer
     * @throws ProtocolException exception
     */
    public static IoBuffer encode(MarsResponse response) throws ProtocolException {
        try {
            byte[] body = response.getBody();
            // A null response body is sent as an empty body, and the length field is taken from
            // the actual array rather than a stored length, so header and body agree.
            if (body == null) {
                body = new byte[0];
            }
            int dataCapacity = response.getHeaderLength() + body.length;
            ByteBuffer byteBuffer = ByteBuffer.allocate(dataCapacity);
            byteBuffer.putInt(response.getHeaderLength());
            byteBuffer.putInt(response.getVersionId());
            byteBuffer.putInt(response.getCmdId());
            byteBuffer.putInt(response.getSeq());
            byteBuffer.putInt(body.length);
            byteBuffer.put(body, 0, body.length);
            byteBuffer.position(0);
            return IoBuffer.wrap(byteBuffer);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ProtocolException();
        }
    }

    /**
     * 解析协议包
     *
     * @param buffer buffer
     * @return MarsProtocol
     */
    public static MarsProtocol decode(IoBuffer buffer) {
        try {
            // Fewer than 20 readable bytes means the header is incomplete, so null is returned
            // before anything is consumed.
            if (buffer.remaining() < HEADER_LENGTH) {
                return null;
            }
            //协议头
            int headerLength = buffer.getInt();
            int versionId = buffer.getInt();
            int cmdId = buffer.getInt();
            int seq = buffer.getInt();
            int bodyLength = buffer.getInt();
            log.info("cmdId:{}", cmdId);
            log.info("bodyLength:{}", bodyLength);
            log.info("headerLength:{}", headerLength);
            // Negative or not-yet-arrived body lengths give null, and by this point the five
            // header reads have already consumed 20 bytes; for example, bodyLength 100 with 60
            // bytes remaining returns null.
            if (bodyLength < 0 || buffer.remaining() < bodyLength) {
                return null;
            }
            byte[] body = new byte[bodyLength];
            buffer.get(body);
            MarsProtocol protocol = new MarsProtocol();
            protocol.setHeaderLength(headerLength);
            protocol.setVersionId(versionId);
            protocol.setCmdId(cmdId);
            protocol.setSeq(seq);
            protocol.setBodyLength(bodyLength);
            protocol.setBody(body);
            return protocol;
        } catch (Exception e) {
            // Parse errors are logged with their cause and reported as null, the same result as
            // incomplete input.
            log.info("解析异常：" + e.getMessage());
            if (e.getCause() != null) {
                log.info("解析异常：" + e.getCause().getMessage());
            }
            e.printStackTrace();
            return null;
        }
    }
    
    
    /**
     * Reads the header with readInt, which advances the reader index, but copies the body with
     * getBytes at absolute offset headerLength, so the body location follows the declared header
     * length rather than the reader position.
     */
    public static MarsProtocol decode(ByteBuf buffer) {
        // 消息头长度
        int headerLength = buffer.readInt();
        log.info("headerLength:{}", headerLength);
        // 协议版本号
        int versionId = buffer.readInt();
        // 是否为指定版本协议
        if(versionId != VERSION_ID){
            // Frames whose version is not 200 are rejected after only two ints have been read.
            log.error("版本号错误，异常请求，直接返回" );
            return null;
        }
        // 请求命令标识符
        int cmdId = buffer.readInt();
        // 序列号
        int seq = buffer.readInt();
        // 消息体长度
        int bodyLength = buffer.readInt();
        // The sum is widened to long so two large positive lengths cannot wrap to a negative int
        // and pass the check; for example, header 20 and body 100 require a writerIndex of at
        // least 120.
        if (headerLength < 0 || bodyLength < 0 || (long) headerLength + bodyLength > buffer.writerIndex()) {
            log.error("长度错误，异常请求，直接返回");
            return null;
        }
        // 消息体数据
        byte[] body = new byte[bodyLength];
        // getBytes leaves the reader index where the five header reads left it.
        buffer.getBytes(headerLength, body);
        MarsProtocol protocol = new MarsProtocol();
        protocol.setHeaderLength(headerLength);
        protocol.setVersionId(versionId);
        protocol.setCmdId(cmdId);
        protocol.setSeq(seq);
        protocol.setBodyLength(bodyLength);
        protocol.setBody(body);
        return protocol;

    }

}
