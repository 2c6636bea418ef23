/*
 * Entry activity for WeChat callbacks, inheriting all handling from WXCallbackActivity.
 */
package com.netease.nim.zhongxun.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
