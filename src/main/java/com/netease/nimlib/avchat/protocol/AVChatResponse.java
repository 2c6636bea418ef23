/*
 * Decodes packets of the call service. unpackBody reads the whole body as one Property, which the
 * handler then reads through getBody. Each nested class only ties a command number of service 14
 * to a type through ResponseCommand. The class a packet becomes therefore tells which answer or
 * notification arrived, while its content sits in the shared body.
 */
package com.netease.nimlib.avchat.protocol;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.net.protocol.property.Property;

/**
 * A packet of the call service (14): its body is one property (tags in AVChatServiceImpl). The
 * nested classes are the answers to commands 1 to 10 and the server's notifications: 20 incoming
 * call, 21 callee ack, 22 hang-up, 23 control, 24 online ack of another client, 26 call record.
 */
public abstract class AVChatResponse extends Response {

    /**
     * Null until unpackBody has run for this packet.
     */
    private Property body;

    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        body = PackHelper.unpackProperty(unpacker);
        return null;
    }

    public Property getBody() {
        return body;
    }

    /**
     * Commands 1 to 10 use the same numbers as the requests AVChatServiceImpl sends, so Call
     * carries the answer to command 1 and JoinRoom the answer to command 9.
     */
    @ResponseCommand(service = 14, command = "1")
    public static class Call extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "2")
    public static class Accept extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "3")
    public static class Reject extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "4")
    public static class HangUp extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "5")
    public static class Control extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "6")
    public static class KeepCalling extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "7")
    public static class UidMapping extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "8")
    public static class CreateRoom extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "9")
    public static class JoinRoom extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "10")
    public static class NetDetect extends AVChatResponse {
    }

    /**
     * From command 20 on, the packets are notifications the server pushes rather than answers to a
     * request from this client.
     */
    @ResponseCommand(service = 14, command = "20")
    public static class IncomingCallNotify extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "21")
    public static class CalleeAckNotify extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "22")
    public static class HangUpNotify extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "23")
    public static class ControlNotify extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "24")
    public static class OnlineAckNotify extends AVChatResponse {
    }

    @ResponseCommand(service = 14, command = "26")
    public static class RecordNotify extends AVChatResponse {
    }
}
