package com.bm.groupchat.timeline.util;

import org.bson.types.ObjectId;

/**
 * New MongoDB ObjectId hex strings, used as document _id.
 */
public class ObjectIdGen {

    public static String get() {
        return new ObjectId().toHexString();
    }
}
