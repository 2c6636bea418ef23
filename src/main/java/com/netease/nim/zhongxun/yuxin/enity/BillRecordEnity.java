package com.netease.nim.zhongxun.yuxin.enity;

/**
 * Reply with one page of the bill records.
 */
public class BillRecordEnity extends StatusCode<StatusCode.Page<BillRecordData>> {

}
