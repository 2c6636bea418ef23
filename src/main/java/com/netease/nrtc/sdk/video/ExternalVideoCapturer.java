/*
 * Capturer whose type reports EXTERNAL and adds nothing else.
 */
package com.netease.nrtc.sdk.video;

public class ExternalVideoCapturer extends IVideoCapturer {
    @Override
    public Type getType() {
        return Type.EXTERNAL;
    }
}
