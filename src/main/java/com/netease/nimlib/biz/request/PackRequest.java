package com.netease.nimlib.biz.request;

import com.netease.nimlib.net.protocol.pack.Packer;

/**
 * A request given its service and command ids and its packed body.
 */
public class PackRequest extends Request {

    private final byte serviceId;

    private final byte commandId;

    private final Packer body;

    public PackRequest(int serviceId, int commandId, Packer body) {
        // Ids above 127 become negative bytes, e.g. 200 is -56; the dispatcher's key masks them
        // back.
        this.serviceId = (byte) serviceId;
        this.commandId = (byte) commandId;
        this.body = body;
    }

    @Override
    public Packer packRequest() {
        // The same Packer on every call.
        return body;
    }

    @Override
    public byte getServiceId() {
        return serviceId;
    }

    @Override
    public byte getCommandId() {
        return commandId;
    }

    /**
     * A body of an int count and the strings.
     */
    public static Packer packStrings(Packer packer, java.util.List<String> values) {
        packer.putInt(values.size());
        for (String value : values) {
            packer.putString(value);
        }
        return packer;
    }
}
