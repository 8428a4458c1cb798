/*
 * Holds the uid and rid of a request; the class declares no accessors.
 */
package com.vallemex.icom.asst.common.model.room;

public class InitUrlReqParam {
    private String uid;
    private String rid;
}
