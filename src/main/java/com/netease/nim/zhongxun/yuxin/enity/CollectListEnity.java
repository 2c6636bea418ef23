package com.netease.nim.zhongxun.yuxin.enity;

import com.netease.nim.uikit.api.model.event.CollectContentEntiy;

/**
 * Reply with one page of the collected messages.
 */
public class CollectListEnity extends StatusCode<StatusCode.Page<CollectContentEntiy>> {

}
