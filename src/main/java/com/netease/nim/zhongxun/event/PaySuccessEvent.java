package com.netease.nim.zhongxun.event;

/**
 * Posted when a payment went through (recharge, transfer, withdrawal, red packet), so the wallet
 * reloads its balance.
 */
public class PaySuccessEvent {
}
