/*
 * Base for responses whose body reads into one Serializable value kept in data. Its helpers read
 * count-prefixed lists of strings or properties.
 */
package com.netease.nimlib.biz.response;

import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.net.protocol.property.Property;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A response whose body reads into one value, the caller's result.
 */
public abstract class DataResponse extends Response {

    protected Serializable data;

    public Serializable getData() {
        return data;
    }

    protected static ArrayList<String> popStrings(Unpacker unpacker) {
        // The layout is an int count then that many strings, e.g. a count of 2 reads two strings
        // and 0 gives an empty list. A negative count makes ArrayList throw, and the dispatcher
        // reports that as a bad response.
        int count = unpacker.popInt();
        ArrayList<String> values = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            values.add(unpacker.popString());
        }
        return values;
    }

    protected static ArrayList<Property> popProperties(Unpacker unpacker) {
        // Same count-then-items layout, with each item a property read by PackHelper.
        int count = unpacker.popInt();
        ArrayList<Property> values = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            values.add(PackHelper.unpackProperty(unpacker));
        }
        return values;
    }
}
