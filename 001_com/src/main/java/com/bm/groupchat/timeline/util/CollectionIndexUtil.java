package com.bm.groupchat.timeline.util;

/**
 * Which collection shard a group (by its sequence id) or a device (by its id) uses.
 */
public class CollectionIndexUtil {

    private static final long COLLECTIONS = 100;

    public static long getConversationMessageCollectionIndex(long sequence) {
        return sequence % COLLECTIONS;
    }

    public static long getMessageStatusCollectionIndex(long sequence) {
        return sequence % COLLECTIONS;
    }

    public static long getSynMessageCollectionIndex(long deviceId) {
        return deviceId % COLLECTIONS;
    }
}
