/*
 * Envelope of every frame the Netty server reads: sender, optional receiver and message; from and
 * message carry @JsonRequired, while to may be absent.
 */
package com.vallemex.icom.asst.common.model.message;

import com.vallemex.icom.asst.common.annotation.JsonRequired;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * websocket 信封：发送方、接收方与消息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NewsLetter {
    @JsonRequired
    private String from;
    private String to;
    @JsonRequired
    private Message message;
}
