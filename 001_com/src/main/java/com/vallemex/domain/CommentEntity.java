/*
 * Data holder for group p2p messages: cmd and code at the top, with room, sender, receiver and
 * data nested in carriers.
 */
package com.vallemex.domain;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 群p2p 消息：cmd（1 加入房间，2 转发），code（应答码），carriers（房间、发送方、接收方、数据）
 */
@Data
public class CommentEntity {
    private String cmd;
    private String code;
    private carriers carriers;

    @Data
    public static class carriers {
        private String roomId;
        private String form;
        private String to;
        /**
         * A carrier made with new starts with an empty data map rather than null.
         */
        private Map<String, Object> data = new HashMap<>();
    }
}
