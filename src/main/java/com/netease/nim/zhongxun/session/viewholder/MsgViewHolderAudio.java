/*
 * Draws a voice message and plays it. bindContentView converts the attachment's millisecond
 * duration to seconds, shows it as a label and sizes the bubble with MyAdapter2's width rule, so
 * chat bubbles match the collection list. A tap hands the attachment's URL to MyAdapter2's player.
 */
package com.netease.nim.zhongxun.session.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.adapter.MyAdapter2;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;

/**
 * A voice message: its length as 12" in a bubble as wide as MyAdapter2 makes a collected audio's;
 * a tap plays it as MyAdapter2 does.
 */
public class MsgViewHolderAudio extends MsgViewHolderBase {

    private View containerView;

    private TextView durationLabel;

    public MsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_audio;
    }

    @Override
    protected void inflateContentView() {
        containerView = findViewById(R.id.message_item_audio_container);
        durationLabel = (TextView) findViewById(R.id.message_item_audio_duration);
        // The playing-animation view only gets a fixed first frame here.
        findViewById(R.id.message_item_audio_playing_animation).setBackgroundResource(R.drawable.audio1);
    }

    @Override
    protected void bindContentView() {
        // The attachment's duration is in milliseconds and TimeUtil converts it to seconds. For
        // example, 12000 ms gives 12 seconds.
        long duration = TimeUtil.getSecondsByMilliseconds(((AudioAttachment) message.getAttachment()).getDuration());
        // A negative result leaves the label empty, while 12 seconds shows as 12".
        durationLabel.setText(duration >= 0 ? duration + "\"" : "");
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        // The width comes from the same rule MyAdapter2 uses, bounded by the kit's maximum
        // recording time.
        layoutParams.width = MyAdapter2.calculateBubbleWidth(duration, NimUIKitImpl.getOptions().audioRecordMaxTime);
        containerView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onItemClick() {
        // Playback uses the remote URL, not a local path.
        MyAdapter2.playAudio(context, ((AudioAttachment) message.getAttachment()).getUrl());
    }
}
