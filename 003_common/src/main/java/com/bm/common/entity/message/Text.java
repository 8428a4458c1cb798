/*
 * A Lombok data holder for a message's original text; of builds one from a string.
 */
package com.bm.common.entity.message;

import lombok.Data;

/**
 * Text Model
 */
@Data
public class Text {

    /**
     * 原始文本内容
     */
    private String originText;

    public static Text of(final String message) {
        Text text = new Text();
        text.setOriginText(message);
        return text;
    }
}
