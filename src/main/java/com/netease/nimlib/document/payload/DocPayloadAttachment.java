/*
 * Request sent to service 6 with command id 10. Its body is only the property given to setPayload.
 */
package com.netease.nimlib.document.payload;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.property.Property;

public final class DocPayloadAttachment extends Request {
    private Property payload;

    @Override
    public final Packer packRequest() {
        Packer packer = new Packer();
        // The stored property is the whole body, so setPayload must be called before packRequest.
        packer.putProperty(this.payload);
        return packer;
    }

    @Override
    public final byte getServiceId() {
        return 6;
    }

    @Override
    public final byte getCommandId() {
        return 10;
    }

    public final void setPayload(Property payload) {
        this.payload = payload;
    }
}
