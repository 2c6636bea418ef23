package com.netease.nimlib.push.packet.property;

import com.netease.nimlib.net.protocol.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * A Property that can also be walked by position: entries holds its tags in the order they came.
 */
public class TagProperty extends Property {

    public final List<Integer> entries = new ArrayList<>();

    @Override
    public TagProperty put(int tag, String value) {
        // A tag is listed once, at its first put. Putting it again keeps its position and only
        // replaces the value.
        if (getString(tag) == null && !entries.contains(tag)) {
            entries.add(tag);
        }
        super.put(tag, value);
        return this;
    }

    public int getTag(int index) {
        // The index counts from 0 in arrival order. An out-of-range index throws
        // IndexOutOfBoundsException.
        return entries.get(index);
    }

    public String getValue(int index) {
        return getString(entries.get(index));
    }
}
