package com.netease.nimlib.mixpush.handler;

import android.util.SparseArray;

/**
 * One processor per vendor push type: 5 Xiaomi, 7 Meizu.
 */
public class PushProcessorFactory {

    private static final SparseArray<PushProcessor> processors = new SparseArray<>();

    public static synchronized PushProcessor getProcessor(int type) {
        PushProcessor processor = processors.get(type);
        if (processor == null) {
            processor = new PushProcessor(type);
            processors.put(type, processor);
        }
        return processor;
    }
}
