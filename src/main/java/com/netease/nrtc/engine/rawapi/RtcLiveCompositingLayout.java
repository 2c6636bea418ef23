/*
 * Describes a live compositing layout as an integer mode taken from CompositingMode, plus a
 * free-form extra string. Both default when the no-argument constructor is used.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.base.StringUtils;

public class RtcLiveCompositingLayout {

  public RtcLiveCompositingLayout() {
  }

  public RtcLiveCompositingLayout(int mode) {
    this.mode = mode;
  }

  public RtcLiveCompositingLayout(int mode, String extra) {
    this.mode = mode;
    this.extraInfo = extra;
  }

  public int mode = 0;
  public String extraInfo = "";

  public interface CompositingMode {
    int LAYOUT_FLOATING_RIGHT_VERTICAL = 0;
    int LAYOUT_FLOATING_LEFT_VERTICAL = 1;
    int LAYOUT_SPLIT_SCREEN = 2;
    int LAYOUT_SPLIT_SCREEN_SCALING = 3;
    int LAYOUT_ENHANCE = 4;
    int LAYOUT_ONLY_AUDIO = 5;
  }

  @Override
  public String toString() {
    // Never prints extraInfo itself. It prints "layout" when extraInfo has content and "null" when
    // StringUtils.isEmpty reports it empty.
    return "mode:" + mode + ", extra:" + (StringUtils.isEmpty(extraInfo) ? "null" : "layout");
  }
}
