/*
 * Carries one inbound Mars frame as a Tars Request, with the same five header fields and body as
 * MarsProtocol. It is built either from a decoded MarsProtocol plus the connection's Session, or
 * from an InputStream with no session, which isShortRequest then reports. MarsProcessor casts
 * every request it receives to this type.
 */
package com.bm.gateway.marsServant.mars;

import com.qq.tars.net.core.Request;
import com.qq.tars.net.core.Session;

import java.io.InputStream;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * mars协议数据
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MarsRequest extends Request {

    /**
     * Same value as the heartbeat command MarsProtocol uses in getHeartMessage.
     */
    public static final int HART_CMD = 0x06;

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
     * constructor
     *
     * @param session session
     */
    public MarsRequest(Session session) {
        super(session);
    }

    public boolean isShortRequest() {
        return session == null;
    }

    public static MarsRequest getInstance(InputStream is,int cmdId) {
        // With no session, isShortRequest returns true for these requests; the header gets the
        // fixed length 20, version 200 and sequence 1.
        MarsRequest request = new MarsRequest(null);
        try {
            request.setHeaderLength(MarsProtocol.HEADER_LENGTH);
            request.setVersionId(MarsProtocol.VERSION_ID);
            request.setCmdId(cmdId);
            request.setSeq(1);
            // The body size is whatever available() reports at this moment, and the loop stops
            // once the array is full or read returns 0 or -1.
            byte[] body = new byte[is.available()];
            int off = 0, n;
            while (off < body.length && (n = is.read(body, off, body.length - off)) > 0) {
                off += n;
            }
            request.setBodyLength(body.length);
            request.setBody(body);
        } catch (Exception e) {
            // On error the request is still returned, holding the fields set before the failure.
            e.printStackTrace();
        }
        return request;
    }

    public static MarsRequest getInstance(MarsProtocol protocol, Session session) {
        MarsRequest request = new MarsRequest(session);
        request.setHeaderLength(protocol.getHeaderLength());
        request.setVersionId(protocol.getVersionId());
        request.setCmdId(protocol.getCmdId());
        request.setSeq(protocol.getSeq());
        request.setBodyLength(protocol.getBodyLength());
        // The body array is shared with the protocol object, not copied.
        request.setBody(protocol.getBody());
        return request;
    }

    public void printInfo() {
        System.out.println("===Request Info===");
        System.out.println("Cmd id:" + getCmdId());
        System.out.println("Seq:" + getSeq());
        System.out.println("Body length:" + getBodyLength());
    }

    /**
     * 判断是否是心跳
     *
     * @return Boolean
     */
    public boolean isHeart() {
        return HART_CMD == this.getCmdId();
    }

}
