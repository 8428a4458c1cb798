/*
 * Turns a protobuf message into fastjson output. It prints the message with protobuf's JsonFormat,
 * including fields left at their default values, then parses that text into a JSONObject. The
 * overloads without a flag print enums as numbers.
 */
package com.bm.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;

public class ProtoJsonUtil {

    public static String toString(Message result) {
        return toString(result, true);
    }

    public static String toString(Message result, boolean enumsAsInts) {
        return toJsonObj(result, enumsAsInts).toJSONString();
    }

    public static JSONObject toJsonObj(Message result) {
        return toJsonObj(result, true);
    }

    public static JSONObject toJsonObj(Message result, boolean enumsAsInts) {
        String json = null;
        try {

            // Including defaults makes zero, empty and false fields appear as keys instead of
            // being dropped from the output.
            JsonFormat.Printer printer = JsonFormat.printer().includingDefaultValueFields();

            if (enumsAsInts) {
                json = printer.printingEnumsAsInts().print(result);
            } else {
                json = printer.print(result);
            }

        } catch (InvalidProtocolBufferException e) {
            // On failure the original exception is passed on to the caller.
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
        return JSON.parseObject(json);
    }

}
