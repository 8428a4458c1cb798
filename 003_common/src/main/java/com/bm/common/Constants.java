/*
 * Holds one shared string constant for a fixed conversation id.
 */
package com.bm.common;

public class Constants {

    public static final String STRANGE_CONVERSATION_ID = "StrangeFixConversationId";

}
