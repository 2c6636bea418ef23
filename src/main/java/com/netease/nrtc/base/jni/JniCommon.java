/*
 * Declares two native entry points that allocate and free ByteBuffers whose memory lives outside
 * the Java heap.
 */
package com.netease.nrtc.base.jni;

import java.nio.ByteBuffer;

public class JniCommon {

    public static native ByteBuffer allocateNativeByteBuffer(int capacity);
    public static native void freeNativeByteBuffer(ByteBuffer buffer);
}
