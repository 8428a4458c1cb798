/*
 * Fields every SRS HTTP callback shares, named in snake_case to match the callback's JSON keys by
 * field name.
 */
package com.vallemex.icom.asst.common.model.srs;

import lombok.Data;

/**
 * srs http 回调的公共字段
 */
@Data
public class SrsBaseCallBack {
    private String server_id;
    private String action;
    private String client_id;
    private String ip;
    private String vhost;
    private String app;
    private String stream;
    private String param;
}
