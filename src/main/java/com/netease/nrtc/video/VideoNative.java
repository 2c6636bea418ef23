package com.netease.nrtc.video;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

/**
 * Java side of the native video engine. Every call passes nativeHandle, so createEngine must
 * succeed before any other method and dispose must come last.
 */
public class VideoNative {
    private long nativeHandle;

    /**
     * Returns false when native creation yields a zero handle; later calls would then pass 0 to
     * native code.
     */
    public boolean createEngine(long EngineHandle) {
        // Trace is acquired here and released in dispose, so each successful or failed create
        // should be paired with exactly one dispose.
        Trace.acquire();
        Trace.info("VideoNative", "video engine create");
        nativeHandle = createNative(EngineHandle);
        return nativeHandle != 0;
    }

    public void dispose() {
        // The handle is cleared after disposal so a repeated dispose passes 0 rather than a freed
        // handle.
        disposeNative(nativeHandle);
        nativeHandle = 0;
        Trace.info("VideoNative", "video engine dispose");
        Trace.release();
    }

    /**
     * 设置SurfaceTexture
     *
     * @param surfaceTextureHelper
     */
    public void setSurfaceTexture(SurfaceTextureHelper surfaceTextureHelper) {
        setSurfaceTextureHelper(nativeHandle, surfaceTextureHelper);
    }

    /**
     * 加入发送编码编码。在开始发送前执行
     *
     * @param codecType   h.264
     * @param maxWidth    最大分辨率 宽
     * @param height      最大分辨率 高
     * @param maxFps      最大帧率
     * @param startKbps   起始码率
     * @param maxKbps     最高码率
     * @param minKbps     最低码率
     * @param speedMode   速度模式
     * @param videoConfig 视频JSON配置
     * @return 是否成功
     */
    public int addSendCodec(int codecType,
                            int maxWidth,
                            int height,
                            float maxFps,
                            int startKbps,
                            int maxKbps,
                            int minKbps,
                            boolean speedMode,
                            String videoConfig) {
        // Parameter order must match registerSendCodec's native signature exactly; the Java names
        // differ from the native ones (speedMode vs speedModel) but only position matters.
        return registerSendCodec(nativeHandle, codecType, maxWidth, height, maxFps, startKbps, maxKbps, minKbps, speedMode, videoConfig);
    }

    /**
     * 加入接收编码编码。在开始发送前执行
     *
     * @param codecType
     * @param maxWidth
     * @param height
     * @return 是否成功
     */
    public int addReceiveCodec(int codecType,
                               int maxWidth,
                               int height) {
        return registerReceiveCodec(nativeHandle, codecType, maxWidth, height);
    }

    /**
     * 设置编码码率
     *
     * @param kbps
     * @return 是否成功
     */
    public int setBitrate2(int kbps) {
        return setBitrate(nativeHandle, kbps);
    }

    /**
     * 设置编码帧率
     *
     * @param fps
     * @return 是否成功
     */
    public int setFrameRate2(float fps) {
        return setFrameRate(nativeHandle, fps);
    }

    /**
     * 请求发送关键帧
     *
     * @return 是否成功
     */
    public int requestKeyFrame2() {
        return requestKeyFrame(nativeHandle);
    }

    /**
     * 设置是否录制
     *
     * @param recorder SDK中创建
     */
    public boolean enableAVRecording(long recorder) {
        return registerAVRecording(nativeHandle, recorder);
    }

    /**
     * 压缩一帧输入
     *
     * @param input      YUV/RGB 输入
     * @param maxWidth   最大宽度
     * @param height     最大高度
     * @param strideY    Y BUFFER 大小
     * @param format     输入buffer类型 比如I420
     * @param mirror     是否需要镜像
     * @param timeStamp  当前时间
     * @param size       buffer大小
     * @param cvo        corrision of rotation
     * @param captureFps 输入帧率
     * @param encodeFps  编码帧率
     * @return 是否成功
     */
    public int pushFrame(byte[] input,
                         int maxWidth,
                         int height,
                         int strideY,
                         int format,
                         int mirror,
                         boolean timeStamp,
                         int size,
                         int cvo,
                         int captureFps,
                         int encodeFps,
                         byte[] cvoByte,
                         int captureTimeMs) {
        // Arguments go to native in declared order. timeStamp here is a boolean and captureTimeMs
        // an int, so both must keep those types to match the native signature.
        return onFrameCaptured(nativeHandle, input, maxWidth, height, strideY, format, mirror, timeStamp, size, cvo, captureFps, encodeFps, cvoByte, captureTimeMs);
    }

    /**
     * push 纹理数据进入
     *
     * @param id                 纹理 id
     * @param maxWidth           最大宽度
     * @param height             最大高度
     * @param matrix             纹理旋转矩阵
     * @param type               纹理类型
     * @param timeStamp          当前时间
     * @param mirror             是否需要镜像
     * @param externalOESTexture 是否为OES纹理
     * @param textureId2         纹理ID 2
     * @return 是否成功
     */
    public int pushTextureFrame(int id,
                                int maxWidth,
                                int height,
                                float[] matrix,
                                int type,
                                long timeStamp,
                                boolean mirror,
                                boolean externalOESTexture,
                                int textureId2) {
        // matrix is passed through as given; the length the native side expects is not checked
        // here.
        return onTextureFrameCaptured(nativeHandle, id, maxWidth, height, matrix, type, timeStamp, mirror, externalOESTexture, textureId2);
    }

    /**
     * (c,c++) 缓存一帧
     *
     * @param input      YUV/RGB 输入
     * @param column     输入buffer里的色彩根数
     * @param maxWidth   最大宽度
     * @param height     最大高度
     * @param strideY    Y BUFFER 大小
     * @param format     输入buffer类型 比如I420
     * @param mirror     是否需要镜像
     * @param cvo        corrision of rotation
     * @return 是否成功
     */
    public int cacheFrame(byte[] input,
                          byte[] column,
                          int maxWidth,
                          int height,
                          int strideY,
                          int format,
                          boolean mirror,
                          int cvo) {
        // Frames cached here are consumed by encodeCaptureFrame or renderCaptureFrame, so
        // cacheFrame must come first for those calls to have a frame.
        return cacheVideoFrame(nativeHandle, input, column, maxWidth, height, strideY, format, mirror, cvo);
    }

    /**
     * (c,c++) 编码一帧
     *
     * @param encodeFps  编码帧率
     * @param captureFps 输入帧率
     * @param needEncode 是否需要编码
     * @return 是否成功
     */
    public int encodeFrame(boolean encodeFps,
                           long captureFps,
                           int needEncode,
                           int cvo,
                           boolean keyFrame) {
        // encodeFps is a boolean and captureFps a long in both this method and the native
        // declaration; keep the types paired when changing either.
        return encodeCaptureFrame(nativeHandle, encodeFps, captureFps, needEncode, cvo, keyFrame);
    }

    /**
     * (c++) 渲染一帧
     *
     * @param needEncode 是否需要编码
     * @param cvo        corrision of rotation
     * @return 是否成功
     */
    public int renderFrame(boolean needEncode,
                           int cvo,
                           boolean keyFrame) {
        return renderCaptureFrame(nativeHandle, needEncode, cvo, keyFrame);
    }

    /**
     * 设置编码接口
     *
     * @param callback 接收编码后的数据回调接口
     */
    public void setEncodedCallback(FrameEncodedCallback callback) {
        // The callback object is handed to native code and invoked through
        // FrameEncodedCallback.onEncoded.
        registerSender(nativeHandle, callback);
    }

    /**
     * SDK外创建的render, 创建在native层的
     * 用于非视频窗体的视频渲染,比如native画面录制
     *
     * @param presend
     */
    public void setRender(long presend) {
        registerRender(nativeHandle, presend);
    }

    /**
     * 接收一帧
     *
     * @param bytes
     * @param bufferSize
     * @param endOfFrame
     * @param width
     * @param height
     * @param rotation
     * @param timeStamp
     * @return
     */
    public int onRemoteFrame(byte[] bytes,
                             int bufferSize,
                             boolean endOfFrame,
                             int width,
                             int height,
                             int rotation,
                             long timeStamp) {
        return onRemoteFrameRending(nativeHandle, bytes, bufferSize, endOfFrame, width, height, rotation, timeStamp);
    }

    /**
     * 截图监听器
     *
     * @param snapshooter
     */
    public void setSnapshooter(ISnapshooter snapshooter) {
        registerSnapshooter(nativeHandle, snapshooter);
    }

    /**
     * 请求截图
     */
    public void snapshot2() {
        snapshot(nativeHandle);
    }

    /**
     * 设置硬件加速编码
     *
     * @param mediaCodecVideoEncoder
     */
    public void setHwAcceleration(Object mediaCodecVideoEncoder) {
        setVideoHwAcceleration(nativeHandle, mediaCodecVideoEncoder);
    }

    /**
     * All native declarations below must keep their names and signatures in step with the native
     * library's registered methods.
     */
    private native long createNative(long nrtcEngine);

    private native void disposeNative(long handle);

    private native void setSurfaceTextureHelper(long handle, SurfaceTextureHelper surfaceTextureHelper);

    private native int registerSendCodec(long handle, int codecType, int maxWidth, int height, float maxFps, int startKbps, int maxKbps, int minKbps, boolean speedModel, String videoConfig);

    private native int registerReceiveCodec(long handle, int codecType, int maxWidth, int height);

    private native int onFrameCaptured(long handle, byte[] input, int maxWidth, int height, int strideY, int format, int mirror, boolean timeStamp, int size, int cvo, int captureFps, int encodeFps, byte[] cvoByte, int captureTimeMs);

    private native int onTextureFrameCaptured(long handle, int id, int maxWidth, int height, float[] matrix, int type, long timeStamp, boolean mirror, boolean ExternalOESTexture, int textureId2);

    private native int cacheVideoFrame(long handle, byte[] input, byte[] column, int maxWidth, int height, int strideY, int format, boolean mirror, int cvo);

    private native int encodeCaptureFrame(long handle, boolean encodeFps, long captureFps, int needEncode, int cvo, boolean keyFrame);

    private native int renderCaptureFrame(long handle, boolean needEncode, int cvo, boolean keyFrame);

    private native void registerSender(long handle, FrameEncodedCallback callback);

    private native void registerRender(long handle, long presend);

    private native int onRemoteFrameRending(long handle, byte[] bytes, int bufferSize, boolean endOfFrame, int width, int height, int rotation, long timeStamp);

    private native int setFrameRate(long handle, float fps);

    private native int setBitrate(long handle, int rate);

    private native int requestKeyFrame(long handle);

    private native void setVideoHwAcceleration(long nrtcEngine, Object mediaCodecVideoEncode);

    private native void registerSnapshooter(long nrtcEngine, ISnapshooter snapshooter);

    private native void snapshot(long nrtcEngine);

    private native boolean registerAVRecording(long nativeHandle, long recorder);
}
