/*
 * A command name plus a free-form body map, both marked @JsonRequired; the builder is how replies
 * compose new messages.
 */
package com.vallemex.icom.asst.common.model.message;

import com.vallemex.icom.asst.common.annotation.JsonRequired;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 消息体：cmd 与业务数据
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Message {
    @JsonRequired
    private String cmd;
    @JsonRequired
    private Map<String, Object> body;
}
