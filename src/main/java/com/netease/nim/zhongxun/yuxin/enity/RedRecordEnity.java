package com.netease.nim.zhongxun.yuxin.enity;

/**
 * Reply with one page of the red packets the account sent or received.
 */
public class RedRecordEnity extends StatusCode<RedRecordListEnity> {

}
