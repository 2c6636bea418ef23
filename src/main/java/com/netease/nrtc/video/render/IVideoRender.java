package com.netease.nrtc.video.render;

/**
 * A video renderer handed to the engine for the local or a remote user's video.
 */
public interface IVideoRender {
}
