// Stand-in for Umeng share's WeChat callback screen (vendor library, not on Maven Central): a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * The screen WeChat returns to; WeChat itself is not here, so it only has to open and close.
 */
public class WXCallbackActivity extends Activity {
}
