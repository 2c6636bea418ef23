package com.netease.nimlib.biz;

import com.netease.nimlib.RuntimeReporter;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.net.Link;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.service.Transaction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests over the link and routes what comes back. A packet is a header (service id byte,
 * command id byte, serial int, result code short) and the body. A response with the serial of a
 * request gets that request's transaction, or goes to its RequestTask; otherwise it goes to the
 * handler registered for its class, which the ids select through @ResponseCommand. A response that
 * does not read is reported (RuntimeReporter), and its waiting RequestTask gets CODE_BAD_RESPONSE.
 */
public class RequestDispatcher {

    /** Result code of a request the link could not carry. */
    public static final int CODE_LINK_FAILED = 415;

    /** Result code a waiting RequestTask gets for a response that does not read. */
    public static final int CODE_BAD_RESPONSE = 1000;

    private static final RequestDispatcher instance = new RequestDispatcher();

    /**
     * Serials start at 1; incrementAndGet wraps to negative after Integer.MAX_VALUE.
     */
    private final AtomicInteger serials = new AtomicInteger();

    /**
     * Serial to the Request or RequestTask that waits for it; the first packet with that serial
     * removes it.
     */
    private final Map<Integer, Object> pending = new ConcurrentHashMap<>();

    /**
     * Keyed by key(service, command).
     */
    private final Map<Integer, Class<? extends Response>> responseClasses = new ConcurrentHashMap<>();

    private final Map<Class<? extends Response>, ResponseHandler> handlers = new ConcurrentHashMap<>();

    public static RequestDispatcher getInstance() {
        return instance;
    }

    public void registerHandlers(Map<Class<? extends Response>, ResponseHandler> map) {
        for (Map.Entry<Class<? extends Response>, ResponseHandler> entry : map.entrySet()) {
            ResponseCommand command = entry.getKey().getAnnotation(ResponseCommand.class);
            // Every registered class must carry @ResponseCommand with a numeric command string.
            // Without the annotation command is null, and a non-number throws
            // NumberFormatException.
            responseClasses.put(key(command.service(), Integer.parseInt(command.command())), entry.getKey());
            handlers.put(entry.getKey(), entry.getValue());
        }
    }

    public void sendRequest(Request request) {
        send(request, request);
    }

    public void sendTask(RequestTask task) {
        send(task.getRequest(), task);
    }

    private void send(Request request, Object waiter) {
        int serial = serials.incrementAndGet();
        // Registered before sending, so an answer that arrives before send returns still finds its
        // waiter.
        pending.put(serial, waiter);
        // The same header is reused for the failure packet, so the local failure carries this
        // request's serial.
        Packer header = new Packer().putByte(request.getServiceId()).putByte(request.getCommandId()).putInt(serial);
        try {
            // Outgoing packets carry result code 0.
            Link.get().send(new Packer().put(header).putShort(0).put(request.packRequest()).toByteArray());
        } catch (RuntimeException e) {
            NimLogger.error("link failed: " + e);
            // A link failure is fed back as a bodiless packet with code 415. onReceive then
            // removes the pending entry and answers the waiter like a server reply would.
            onReceive(new Packer().put(header).putShort(CODE_LINK_FAILED).toByteArray());
        }
    }

    /**
     * Takes one packet from the link.
     */
    public void onReceive(byte[] packet) {
        Unpacker unpacker = new Unpacker(packet);
        int serviceId = unpacker.popByte();
        int commandId = unpacker.popByte();
        // An unknown serial, such as a server push, gives a null waiter, and the response goes to
        // the registered handler.
        Object waiter = pending.remove(unpacker.popInt());
        int code = unpacker.popShort();
        // Only a plain Request carries a transaction; a RequestTask gets the Response object
        // instead.
        Transaction transaction = waiter instanceof Request ? ((Request) waiter).getTransaction() : null;
        Class<? extends Response> clazz = responseClasses.get(key(serviceId, commandId));
        // For an unregistered command, only the result code goes back to a waiting transaction; a
        // waiting RequestTask gets nothing.
        if (clazz == null) {
            NimLogger.warn("no response registered for " + serviceId + "/" + commandId);
            if (transaction != null) {
                transaction.setResultCode(code).reply();
            }
            return;
        }
        Response response = null;
        try {
            response = clazz.getDeclaredConstructor().newInstance();
            response.setHeader(serviceId, commandId, code);
            response.setTransaction(transaction);
            // A failed response is only its header; the body is read only on success.
            if (response.isSuccess()) {
                response.unpackBody(unpacker);
            }
        } catch (Exception e) {
            NimLogger.error("bad response " + serviceId + "/" + commandId + ": " + e);
            RuntimeReporter.getInstance().reportPacketError(serviceId, commandId, e.toString());
            if (transaction != null) {
                transaction.setException(e).reply();
            }
            // If the response could not even be constructed, the RequestTask is not called.
            if (waiter instanceof RequestTask && response != null) {
                response.setHeader(serviceId, commandId, CODE_BAD_RESPONSE);
                ((RequestTask) waiter).onResponse(response);
            }
            return;
        }
        if (waiter instanceof RequestTask) {
            ((RequestTask) waiter).onResponse(response);
        } else {
            // Never null for a class from responseClasses, because registerHandlers fills both
            // maps together.
            handlers.get(clazz).onResponse(response);
        }
    }

    private static int key(int serviceId, int commandId) {
        // Masking keeps sign-extended bytes in 0..255; service 14, command 1 gives 14 << 8 | 1 =
        // 3585.
        return (serviceId & 0xff) << 8 | (commandId & 0xff);
    }
}
