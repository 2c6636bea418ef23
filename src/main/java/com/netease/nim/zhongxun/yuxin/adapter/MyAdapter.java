/*
 * Shows a list of collected chat contents in a RecyclerView, with each row acting as a text line,
 * an image or video thumbnail, or an audio bubble according to the item's type. Each item's
 * content is a JSON string, and Gson parses it into the matching NIM attachment class every time a
 * value is needed. A bind stores the current holder and item in fields that controlPlaying and
 * isMessagePlaying then read, so those two only work inside that bind. Bubble animation follows
 * the MessageAudioControl through onPlayListener, while tapping a bubble starts a separate
 * AudioPlayer from the attachment URL.
 */
package com.netease.nim.zhongxun.yuxin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.model.event.CollectContentEntiy;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.zhongxun.R;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import java.io.File;
import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CollectContentEntiy> list;
    /**
     * Holder of the row being bound; onBindViewHolder overwrites it on every call, and
     * controlPlaying reads it.
     */
    MyViewHolder myViewHolder;
    /**
     * Item of the row being bound; controlPlaying and isMessagePlaying compare against it, so its
     * value only belongs to the current bind.
     */
    CollectContentEntiy item;
    /**
     * The row and item that attached onPlayListener; the playback callbacks update this row, not the
     * last bound one.
     */
    private MyViewHolder playingHolder;
    /**
     * Set together with playingHolder in controlPlaying; its uuid is what every playback callback
     * hands to isTheSame.
     */
    private CollectContentEntiy playingItem;
    private int item_type = 0;
    /**
     * Player from the most recent tap on an audio bubble, kept so the next tap can stop it before
     * creating another.
     */
    private AudioPlayer audioPlayer;

    /**
     * The list starts empty, so getItemCount returns 0 until items are added or setList replaces
     * the list.
     */
    public MyAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        list = new ArrayList<>();
    }

    /**
     * Returns the live backing list, so changes made through it change what the adapter shows
     * without any copy.
     */
    public ArrayList<CollectContentEntiy> getList() {
        return list;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller has to call a
     * notify method for rows to redraw.
     */
    public void setList(ArrayList<CollectContentEntiy> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.collect_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            this.myViewHolder = (MyViewHolder) holder;
            // Each bind stores the holder and item in fields; the click and playback callbacks keep
            // the holder and item of their own row.
            if (list != null) {
                // position indexes the list directly; the type then picks the branch: 1 text, 2
                // image, 3 video, 4 audio, and any other value falls to the last branch.
                item = list.get(position);
                if (item != null) {
                    int type = item.getType();
                    if (type == 1) {//文本
                        ((MyViewHolder) holder).content.setVisibility(View.VISIBLE);
                        ((MyViewHolder) holder).message_item_thumb_thumbnail.setVisibility(View.GONE);
                        ((MyViewHolder) holder).containerView.setVisibility(View.GONE);
                        ((MyViewHolder) holder).content.setText(list.get(position).getContent());
                    } else if (type == 2 || type == 3) {//图片 视频
                        ((MyViewHolder) holder).content.setVisibility(View.GONE);
                        ((MyViewHolder) holder).containerView.setVisibility(View.GONE);
                        ((MyViewHolder) holder).message_item_thumb_thumbnail.setVisibility(View.VISIBLE);
                        // Image and video content is first read as a FileAttachment only to get
                        // the path, thumb path and extension they share.
                        FileAttachment fileAttachment = new Gson().fromJson(item.getContent(), FileAttachment.class);
                        String path = fileAttachment.getPath();
                        String thumbPath = fileAttachment.getThumbPath();
                        // A stored thumbnail path is used first. If both paths are empty, nothing
                        // is loaded and the visible thumbnail keeps whatever the recycled view
                        // last held.
                        if (!TextUtils.isEmpty(thumbPath)) {
                            loadThumbnailImage(((MyViewHolder) holder).message_item_thumb_thumbnail, thumbPath, false, fileAttachment.getExtension(), item);
                        } else if (!TextUtils.isEmpty(path)) {
                            // When there is no thumbnail path, an image uses the local file itself
                            // and a video has a frame pulled from the local file into the save
                            // path. If extraction fails, a null path makes loadThumbnailImage show
                            // the default image.
                            String vpath = new Gson().fromJson(item.getContent(), VideoAttachment.class).getThumbPathForSave();
                            if (type == 2) {
                                vpath = path;
                            } else if (!BitmapDecoder.extractThumbnail(path, vpath)) {
                                vpath = null;
                            }
                            loadThumbnailImage(((MyViewHolder) holder).message_item_thumb_thumbnail, vpath, true, fileAttachment.getExtension(), item);
                        }
                    } else if (type == 4) {//语音
                        ((MyViewHolder) holder).content.setVisibility(View.GONE);
                        ((MyViewHolder) holder).message_item_thumb_thumbnail.setVisibility(View.GONE);
                        ((MyViewHolder) holder).containerView.setVisibility(View.VISIBLE);
                        // The bubble uses the left-side layout: play icon on the left, duration on
                        // the right, and the UIKit left message background.
                        setGravity(myViewHolder.animationView,
                                (Gravity.LEFT | Gravity.CENTER_VERTICAL));
                        setGravity(myViewHolder.durationLabel, (Gravity.RIGHT | Gravity.CENTER_VERTICAL));
                        myViewHolder.containerView.setBackgroundResource(NimUIKitImpl
                                .getOptions().messageLeftBackground);
                        // Padding is 15dp left, 8dp top, 10dp right and 8dp bottom, converted to
                        // pixels.
                        myViewHolder.containerView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil
                                .dip2px(10), ScreenUtil.dip2px(8));
                        // Resetting the icon to the animation list before controlPlaying lets
                        // play() find an AnimationDrawable to start; stop() later swaps it for a
                        // static frame.
                        initPlayAnim(myViewHolder);
                        myViewHolder.durationLabel.setTextColor(Color.BLACK);
                        // Uses the myViewHolder and item fields set earlier in this bind for this
                        // row.
                        controlPlaying();
                        final CollectContentEntiy clickedItem = item;
                        final MyViewHolder clickedHolder = myViewHolder;
                        myViewHolder.containerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap does nothing if the holder got no MessageAudioControl;
                                // otherwise the attachment is parsed from the item captured at
                                // bind time.
                                if (clickedHolder.audioControl != null) {
                                    initPlayAnim(clickedHolder);
                                    AudioAttachment attachment = new Gson().fromJson(clickedItem.getContent(), AudioAttachment.class);
                                    if (audioPlayer != null) {
                                        // Only one AudioPlayer is kept, so tapping another bubble
                                        // cuts off the previous clip instead of playing both.
                                        audioPlayer.stop();
                                    }
                                    // This listener only logs errors. It does not touch
                                    // onPlayListener or the row's views, so this playback does not
                                    // move the bubble animation or label.
                                    audioPlayer = new AudioPlayer(mContext, attachment.getUrl(), new OnPlayListener() {
                                        @Override
                                        public void onPrepared() {

                                        }

                                        @Override
                                        public void onCompletion() {

                                        }

                                        @Override
                                        public void onInterrupt() {

                                        }

                                        @Override
                                        public void onError(String error) {
                                            // Error text is logged under a fixed tag and nothing
                                            // else happens.
                                            Log.e("测试", error);
                                        }

                                        @Override
                                        public void onPlaying(long curPosition) {

                                        }
                                    });
                                    // The argument is passed straight to AudioPlayer.start as the
                                    // audio stream type.
                                    audioPlayer.start(AudioManager.STREAM_MUSIC);
                                }
                            }
                        });
                    } else {
                        ((MyViewHolder) holder).content.setVisibility(View.GONE);
                        ((MyViewHolder) holder).message_item_thumb_thumbnail.setVisibility(View.VISIBLE);
                    }
                    // Name and time are set only when non-empty, so an empty value leaves the text
                    // a recycled view already held.
                    if (!TextUtils.isEmpty(item.getFromName())) {
                        ((MyViewHolder) holder).tv_name.setText(item.getFromName());
                    }
                    if (!TextUtils.isEmpty(item.getCreateTime())) {
                        ((MyViewHolder) holder).tv_time.setText(item.getCreateTime());
                    }
                }
            }
        }
    }

    /**
     * Inner, non-static class, so its constructor can use the adapter's mContext to get a
     * MessageAudioControl. Views are looked up once per holder here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public TextView tv_name;
        public TextView tv_time;

        //对语音设置显示方式
        private TextView durationLabel; // show audio length
        private View containerView; // to load default chat bubble or other customed one
        private ImageView animationView; // play audio anim icon

        private MessageAudioControl audioControl;

        //对图片视频设置显示方式
        private MsgThumbImageView message_item_thumb_thumbnail; // max size image view

        public MyViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.item_content);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            durationLabel = (TextView) view.findViewById(R.id.message_item_audio_duration);
            containerView = view.findViewById(R.id.message_item_audio_container);
            animationView = (ImageView) view.findViewById(R.id.message_item_audio_playing_animation);
            audioControl = MessageAudioControl.getInstance(mContext);
            message_item_thumb_thumbnail = (MsgThumbImageView) view.findViewById(R.id.message_item_thumb_thumbnail);
        }
    }

    /**
     * 播放条目
     */
    private BaseAudioControl.AudioControlListener onPlayListener = new BaseAudioControl.AudioControlListener() {
        // Each callback first checks, through isTheSame, that playingItem's uuid still matches the
        // tag on playingHolder's duration label. A recycled holder is re-tagged on rebind, so
        // updates stop once it shows another item.
        @Override
        public void updatePlayingProgress(Playable playingAudio, long currPosition) {
            if (isTheSame(playingItem.getUuid())) {
                // Progress is shown only while the position has not passed the clip's duration.
                if (currPosition <= playingAudio.getDuration()) {
                    updateTime(playingHolder, currPosition);
                }
            }
        }

        @Override
        public void onAudioControllerReady(Playable audio) {
            // When the controller is ready, the animation of the matching row starts.
            if (isTheSame(playingItem.getUuid())) {
                play(playingHolder);
            }
        }

        @Override
        public void onEndPlay(Playable audio) {
            // At the end the label returns to the full duration and the icon to its static frame.
            if (isTheSame(playingItem.getUuid())) {
                updateTime(playingHolder, audio.getDuration());
                stop(playingHolder);
            }
        }
    };

    /**
     * Sets the left-side animation list as background; play() needs this drawable to be in place.
     */
    private void initPlayAnim(MyViewHolder holder) {
        holder.animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
    }

    /**
     * 播放音频
     */
    private void controlPlaying() {
        // Must run after onBindViewHolder has set myViewHolder and item, because every step reads
        // those fields rather than parameters.
        Gson gson = new Gson();
        AudioAttachment attachment = gson.fromJson(item.getContent(), AudioAttachment.class);

        long duration = attachment.getDuration();
        setAudioBubbleWidth(duration, myViewHolder);
        // The tag links the label to this item's uuid, so isTheSame can later tell whether the
        // holder still shows it.
        myViewHolder.durationLabel.setTag(item.getUuid());
        // If this item is not the one playing, onPlayListener is detached only when it is the
        // current listener, leaving any other listener in place. The row then shows the full
        // duration and a still icon.
        if (!isMessagePlaying(myViewHolder.audioControl)) {
            if (myViewHolder.audioControl.getAudioControlListener() != null) {
                if (myViewHolder.audioControl.getAudioControlListener().equals(onPlayListener)) {
                    myViewHolder.audioControl.changeAudioControlListener(null);
                }
            }
            updateTime(myViewHolder, duration);
            stop(myViewHolder);
        } else {
            // Otherwise this row becomes the callbacks' target and its animation restarts, so a
            // clip still playing stays animated when its row is bound again.
            playingHolder = myViewHolder;
            playingItem = item;
            myViewHolder.audioControl.changeAudioControlListener(onPlayListener);
            play(myViewHolder);
        }
    }

    private void play(MyViewHolder holder) {
        // Starts only if the background is an AnimationDrawable, which holds after initPlayAnim
        // but not after stop().
        if (holder.animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) holder.animationView.getBackground();
            drawable.start();
        }
    }

    private void stop(MyViewHolder holder) {
        // After stopping, the animation list is replaced with a static frame, so playing again
        // needs initPlayAnim first.
        if (holder.animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) holder.animationView.getBackground();
            drawable.stop();
            endPlayAnim(holder);
        }
    }

    private void endPlayAnim(MyViewHolder holder) {
        holder.animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3);
    }

    private void updateTime(MyViewHolder holder, long milliseconds) {
        // The milliseconds are converted to seconds; a negative result clears the label instead of
        // showing a value.
        long seconds = TimeUtil.getSecondsByMilliseconds(milliseconds);

        if (seconds >= 0) {
            holder.durationLabel.setText(seconds + "\"");
        } else {
            holder.durationLabel.setText("");
        }
    }

    /**
     * Compares the playing audio's uuid with the item field, not anything passed in, so it only
     * answers for the row being bound.
     */
    protected boolean isMessagePlaying(MessageAudioControl audioControl) {
        return audioControl.getPlayingAudio() != null
                && audioControl.getPlayingAudio().getUuid().equals(item.getUuid());
    }

    private boolean isTheSame(String uuid) {
        // Reads the uuid tag that controlPlaying put on playingHolder's label; an empty uuid or a
        // mismatch gives false.
        String othersUuid = playingHolder.durationLabel.getTag().toString();

        if (TextUtils.isEmpty(uuid) || !uuid.equals(othersUuid)) {
            return false;
        }
        return true;
    }

    public static final int CLICK_TO_PLAY_AUDIO_DELAY = 500;

    private void setAudioBubbleWidth(long milliseconds, MyViewHolder vh) {
        // The bubble width depends only on the duration in seconds and the UIKit
        // audioRecordMaxTime option.
        long sec = TimeUtil.getSecondsByMilliseconds(milliseconds);
        int bubbleWidth = calculateBubbleWidth(sec, NimUIKitImpl.getOptions().audioRecordMaxTime);
        ViewGroup.LayoutParams layoutParams = vh.containerView.getLayoutParams();
        layoutParams.width = bubbleWidth;
        vh.containerView.setLayoutParams(layoutParams);
    }

    /**
     * The view is sized before loading; a null path shows the default image with the same round
     * mask.
     */
    private void loadThumbnailImage(MsgThumbImageView iv, String thumb, boolean fromLocal, String extension, CollectContentEntiy item) {
        setImageSize(thumb, iv, item);
        if (thumb != null) {
            iv.loadAsPath(thumb, getImageMaxEdge(), getImageMaxEdge(), maskBg(), extension);
        } else {
            iv.loadAsResource(R.drawable.nim_image_default, maskBg());
        }
    }

    /**
     * Prefers the real pixel size decoded from the file. Failing that, it uses the width and
     * height stored in the image or video JSON. For other types it leaves the view's size
     * unchanged.
     */
    private void setImageSize(String thumbPath, MsgThumbImageView thumbnail, CollectContentEntiy item) {
        int[] bounds = null;
        final File file = thumbPath == null ? null : new File(thumbPath);
        if (file != null) {
            bounds = BitmapDecoder.decodeBound(file);
        }

        if (bounds == null) {
            if (item.getType() == 2) {
                Gson gson = new Gson();
                ImageAttachment attachment = gson.fromJson(item.getContent(), ImageAttachment.class);
                bounds = new int[2];
                bounds[0] = attachment.getWidth();
                bounds[1] = attachment.getHeight();
            } else if (item.getType() == 3) {
                Gson gson = new Gson();
                VideoAttachment attachment = gson.fromJson(item.getContent(), VideoAttachment.class);
                bounds = new int[2];
                bounds[0] = attachment.getWidth();
                bounds[1] = attachment.getHeight();
            }
        }

        if (bounds != null) {
            // Scales the source size to fit between the image max and min edges while keeping the
            // view's proportions.
            ImageUtil.ImageSize size = ImageUtil.getThumbnailDisplaySize(bounds[0],
                    bounds[1], getImageMaxEdge(), getImageMinEdge());
            setLayoutParams(size.width, size.height, thumbnail);
        }
    }

    public static int getAudioMaxEdge() {
        // With a screenMin of 360 px this gives 216 px for the longest bubble and 67 px for the
        // shortest.
        return (int) (0.6 * ScreenUtil.screenMin);
    }

    public static int getAudioMinEdge() {
        return (int) (0.1875 * ScreenUtil.screenMin);
    }

    private int calculateBubbleWidth(long duration, int maxTime) {
        int longAudioWidth = getAudioMaxEdge();
        int shortZoom = getAudioMinEdge();
        int totalZoom = longAudioWidth - shortZoom;
        // The factor is 2/π, so ratio grows from 0 toward 1 as the duration rises and never reaches
        // 1. At 10 seconds atan(1) is π/4 and ratio is 0.5, so the bubble sits halfway between the
        // short and long widths. With screenMin 320 that is 60 + 0.5 × 132 = 126 px.
        double ratio = 2 / Math.PI * Math.atan(duration / 10.0);
        int width = 0;
        // A zero or negative duration gets the short width, and a duration above maxTime gets the
        // long width. Example with screenMin 320 and a 30 s clip within maxTime: atan(3)/(π/2) ≈
        // 0.795, 132 × 0.795 + 60 ≈ 164.97, truncated to 164 px.
        if (duration <= 0) {
            width = shortZoom;
        } else if ((duration > 0) && (duration <= maxTime)) {
            width = (int) (totalZoom * ratio + shortZoom);
        } else {
            width = longAudioWidth;
        }

        // The final clamp keeps the width within the short and long bounds whatever the branch
        // produced.
        if (width < shortZoom) {
            width = shortZoom;
        } else if (width > longAudioWidth) {
            width = longAudioWidth;
        }
        return width;
    }

    /**
     * Changes each view's existing layout params in place, so every view must already have params
     * from its parent.
     */
    protected void setLayoutParams(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    private int maskBg() {
        // Round background passed to the thumbnail loads as the mask shape.
        return R.drawable.nim_message_item_round_bg;
    }

    public static int getImageMaxEdge() {
        // With a 720 px wide screen this gives 371 px for the max image edge and 171 px for the
        // min.
        return (int) (0.515625 * ScreenUtil.screenWidth);
    }

    public static int getImageMinEdge() {
        return (int) (0.2375 * ScreenUtil.screenWidth);
    }

    /**
     * 设置控件位置
     *
     * @param view    要修改控件的view
     * @param gravity 摆放方式
     */
    protected final void setGravity(final View view, final int gravity) {
        // The cast requires the view's parent to be a FrameLayout. Params are changed in place
        // without setLayoutParams, so the new gravity takes effect on the next layout pass.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.gravity = gravity;
    }

    @Override
    public int getItemCount() {
        // Counts the backing list directly, so it reflects setList at once even before any notify
        // call.
        return list.size();
    }

    /**
     * 删除指定位置的条目
     */
    public void removeItem(int position) {
        // The position must lie within the list; the whole data set is then redrawn rather than
        // just the removed row.
        list.remove(position);
        notifyDataSetChanged();
    }
}
