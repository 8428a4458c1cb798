/*
 * Topic operations, each holding the lowercase string that getValue returns for requests.
 */
package com.base.push.huawei.model;

public enum TopicOperation {
    SUBSCRIBE("subscribe"),
    UNSUBSCRIBE("unsubscribe"),
    LIST("list"),
    ;

    private String value;

    TopicOperation(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
