package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.api.PreferencesUtils;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.zhongxun.R;

import java.util.Map;

/**
 * A text message, or a tip (a notice with no text of its own, its text in the remote extension's
 * "content").
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        // Null for a tip, which carries its text in the remote extension instead.
        String text = message.getContent();
        Map<String, Object> remote = message.getRemoteExtension();
        // The message's own text wins. The extension's "content" is used only when there is none.
        if (text == null && remote != null && remote.get("content") != null) {
            // toString, because the extension's values may be of any type.
            text = remote.get("content").toString();
        }
        bodyTextView.setText(text);
        // the size chosen in FontSizeActivity, set there the same way
        bodyTextView.setTextSize(ScreenUtil.sp2px(PreferencesUtils.getInstance(context).getInt("chatSize", 7)));
    }
}
