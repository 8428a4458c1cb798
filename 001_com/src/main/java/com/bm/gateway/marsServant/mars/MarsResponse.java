/*
 * Carries one Mars frame's header fields and body on its way back to a client, built either from a
 * decoded MarsProtocol or from a MarsRequest so the reply keeps the same header length, version,
 * command id and sequence. A handler may swap the body for a protobuf message through setBodyData,
 * and encode then turns the instance into an IoBuffer through MarsProtocol. callEnd and asyncCall
 * drive the inherited Tars Response hooks.
 */
package com.bm.gateway.marsServant.mars;

import com.google.protobuf.Message;
import com.qq.tars.net.core.IoBuffer;
import com.qq.tars.net.core.Response;
import com.qq.tars.net.core.Session;
import com.qq.tars.net.protocol.ProtocolException;

import java.io.IOException;
import java.util.Objects;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok generates getters, setters, equals and hashCode; callSuper makes equality include the
 * inherited Response state.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MarsResponse extends Response {

    private int headerLength;
    private int versionId;
    /**
     * 消息命令ID
     */
    private int cmdId;
    private int seq;
    /**
     * 响应body长度
     */
    private int bodyLength;
    /**
     * 响应body内容
     */
    private byte[] body;

    public MarsResponse(Session session) {
        super(session);
    }

    /**
     * 由协议数据生成响应实例
     */
    public static MarsResponse getInstance(MarsProtocol marsProtocol, Session session) {
        MarsResponse marsResponse = new MarsResponse(session);
        marsResponse.setHeaderLength(marsProtocol.getHeaderLength());
        marsResponse.setVersionId(marsProtocol.getVersionId());
        marsResponse.setCmdId(marsProtocol.getCmdId());
        marsResponse.setSeq(marsProtocol.getSeq());
        marsResponse.setBodyLength(marsProtocol.getBodyLength());
        marsResponse.setBody(marsProtocol.getBody());
        return marsResponse;
    }

    /**
     * 由请求生成响应实例
     */
    public static MarsResponse getInstance(MarsRequest marsRequest) {

        // The reply reuses the request's session, so it goes out over the connection the request
        // came in on, with seq and cmdId copied unchanged.
        MarsResponse marsResponse = new MarsResponse(marsRequest.getIoSession());
        marsResponse.setHeaderLength(marsRequest.getHeaderLength());
        marsResponse.setVersionId(marsRequest.getVersionId());
        marsResponse.setCmdId(marsRequest.getCmdId());
        marsResponse.setSeq(marsRequest.getSeq());
        marsResponse.setBody(marsRequest.getBody());
        marsResponse.setBodyLength(marsRequest.getBodyLength());
        return marsResponse;
    }

    public IoBuffer encode() throws ProtocolException {
        return MarsProtocol.encode(this);
    }

    /**
     * A null message leaves body and bodyLength as they were; otherwise both are replaced together
     * so bodyLength matches the serialized bytes, e.g. a 12-byte message gives bodyLength 12.
     */
    public void setBodyData(Message resMessage) {
        if (Objects.nonNull(resMessage)) {
            this.body = resMessage.toByteArray();
            this.bodyLength = this.body.length;
        }
    }

    /**
     * Calls asyncCallStart and then asyncCallEnd in that order; an IOException from either is
     * printed and not rethrown, so the caller gets no error.
     */
    public void callEnd() {
        try {
            asyncCallStart();
            asyncCallEnd();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs only asyncCallStart, without asyncCallEnd; an IOException is printed and swallowed.
     */
    public void asyncCall() {
        try {
            this.asyncCallStart();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void printInfo() {
        System.out.println("----Encode to IoBuffer----");
        System.out.println("Buffer HeaderLength:" + this.getHeaderLength());
        System.out.println("Buffer VersionId:" + this.getVersionId());
        System.out.println("Buffer CmdId:" + this.getCmdId());
        System.out.println("Buffer Seq:" + this.getSeq());
        System.out.println("Buffer BodyLength:" + this.getBodyLength());
        System.out.println("-------------Encode end---------------");
    }
}
