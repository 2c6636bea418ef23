package com.netease.nrtc.video.gl;

/**
 * EGL helpers; Context holds the shared EGL context (EGL14 or EGL10) that receivers render with.
 */
public class EglBase {

    public static class Context {
        /**
         * Holds exactly one of the two EGL context types, whichever constructor was used.
         */
        private final Object eglContext;

        public Context(android.opengl.EGLContext eglContext) {
            this.eglContext = eglContext;
        }

        public Context(javax.microedition.khronos.egl.EGLContext eglContext) {
            this.eglContext = eglContext;
        }
    }
}
