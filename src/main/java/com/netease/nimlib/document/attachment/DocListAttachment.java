/*
 * Response for service 6, command 10, whose body is an int count followed by that many packed
 * properties, one per document.
 */
package com.netease.nimlib.document.attachment;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.net.protocol.property.Property;

import java.util.ArrayList;
import java.util.List;

@ResponseCommand(service = 6, command = "10")
public class DocListAttachment extends Response {
    private List<Property> items;

    @Override
    public final Unpacker unpackBody(Unpacker unpacker) throws Exception {
        // A new list is created on each unpack, so a count of 0 gives an empty list, not null.
        // getItems returns null only before unpackBody runs.
        this.items = new ArrayList<>();
        int count = unpacker.popInt();
        for (int i = 0; i < count; i++) {
            this.items.add(PackHelper.unpackProperty(unpacker));
        }
        return null;
    }

    public final List<Property> getItems() {
        return this.items;
    }
}
