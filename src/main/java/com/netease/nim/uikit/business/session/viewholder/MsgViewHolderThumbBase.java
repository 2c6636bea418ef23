package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * The size of pictures shown in a chat.
 */
public class MsgViewHolderThumbBase {

    /**
     * The longest edge a picture in a chat bubble gets: half the screen's shorter side.
     */
    public static int getImageMaxEdge() {
        return ScreenUtil.screenMin / 2;
    }
}
