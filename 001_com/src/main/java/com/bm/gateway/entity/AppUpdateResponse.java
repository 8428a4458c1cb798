/*
 * Lombok generates getters, setters, equals and toString for this app update result, and every
 * field starts out as an empty string, zero or false.
 */
package com.bm.gateway.entity;

import lombok.Data;

@Data
public class AppUpdateResponse {
    private boolean isNewVersion = false;
    private String versionNumber = "";
    private String updateContent = "";
    private long packageSize = 0L;
    private long releaseDate = 0L;
    private String downloadUrl = "";
    private boolean isForceUpdate = false;
    private String shareUrl = "";
}
