package com.netease.nim.zhongxun.yuxin.enity;

/**
 * Reply carrying one red packet as the asking account sees it.
 */
public class RedPackgetEnity extends StatusCode<RedPackageData> {

}
