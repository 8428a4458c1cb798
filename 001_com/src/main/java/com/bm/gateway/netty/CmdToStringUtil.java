/*
 * Turns a Mars command id into a readable Chinese label for logs, such as heartbeat for 6 or
 * private chat message for 1000.
 */
package com.bm.gateway.netty;

public class CmdToStringUtil {

    public static String get(int cmdId) {
        switch (cmdId) {
            case 6:
                return "心跳";
            case 1000:
                return "私聊消息";
            case 2100:
                return "聊天ACK";
            case 1001:
                return "注册";
            case 1100:
                return "群聊消息";
            case 2200:
                return "小红点ACK";
            case 5000:
                return "撤回消息";
            case 3000:
                return "消息已读";
            case 9:
                return "获取服务器时间";
            case 9000:
                return "拔打语音/视频电话";
            case 9100:
                return "接听语音/视频电话";
            case 9200:
                return "语音/视频聊天状态改变";
            case 9400:
                return "语音/视频聊天请求收到";
        }
        // Any id without a case, e.g. 7, yields the unknown-id text with the number appended,
        // never null.
        return "未知的CmdId:" + cmdId;
    }
}
