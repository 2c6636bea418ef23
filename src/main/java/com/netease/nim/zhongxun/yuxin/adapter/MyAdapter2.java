/*
 * Shows a list of collected items in a RecyclerView, one collect_list_item row each, and uses each
 * item's type code to choose which views appear: 1 is emoji-rendered text, 2 an image thumbnail, 3
 * a video thumbnail with a play icon, and 4 an audio bubble sized by duration. For types 2 to 4
 * the content field holds JSON, which Gson parses into the messaging SDK's attachment classes to
 * get paths, URLs, sizes and durations. onBindViewHolder stores the holder it is binding in the
 * shared myViewHolder field. The private helpers setImageSize, loadThumbnailImage, controlPlaying
 * and updateTime act on that field, so they reach the right row only when called during that bind.
 * Taps open a picture screen, an external viewer for remote video, or audio playback, and the
 * static size helpers derive bubble and thumbnail edges from the screen dimensions.
 */
package com.netease.nim.zhongxun.yuxin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.event.CollectContentEntiy;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.activity.ShowPicutreActivity;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 收藏列表
 */

public class MyAdapter2 extends RecyclerView.Adapter {

    /**
     * Holder currently being bound. Each onBindViewHolder call sets it first, and the private
     * helpers below read it, so its value only matches a row while a bind is in progress.
     */
    MyViewHolder myViewHolder;
    public static final int CLICK_TO_PLAY_AUDIO_DELAY = 500;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing data. getItemCount calls size on it directly, so it must not be null.
     */
    private ArrayList<CollectContentEntiy> list;

    private int item_type=0;

    public  MyAdapter2(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        list=new ArrayList<>();
    }

    public ArrayList<CollectContentEntiy> getList() {
        return list;
    }

    /**
     * Keeps the caller's list object itself and triggers no refresh, so callers must call a notify
     * method after replacing it.
     */
    public void setList(ArrayList<CollectContentEntiy> list) {
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Infalte the custom layout
        View contactView=mInflater.inflate(R.layout.collect_list_item,parent,false);
        // Every row uses this one layout whatever the viewType; onBindViewHolder later shows or
        // hides the type-specific views.
        MyViewHolder viewHolder=new MyViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof MyViewHolder){
            myViewHolder=(MyViewHolder)holder;
            if (list!=null){
                CollectContentEntiy collectContentEntiy=list.get(position);
                if(collectContentEntiy!=null){
                    if(collectContentEntiy.getType()==1){//文本
                        // Type 1 shows only the text view; emoji codes in the content are turned
                        // into image spans aligned to the text bottom.
                        myViewHolder.iv_play.setVisibility(View.GONE);
                        myViewHolder.content.setVisibility(View.VISIBLE);
                        myViewHolder.message_item_thumb_thumbnail.setVisibility(View.GONE);
                        myViewHolder.containerView.setVisibility(View.GONE);
                        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), myViewHolder.content,
                                list.get(position).getContent(), ImageSpan.ALIGN_BOTTOM);

                    }else {
                    if (collectContentEntiy.getType()==2){//图片

                        myViewHolder.iv_play.setVisibility(View.GONE);
                        myViewHolder.containerView.setVisibility(View.GONE);
                        myViewHolder.message_item_thumb_thumbnail.setVisibility(View.VISIBLE);
                        myViewHolder.content.setVisibility(View.GONE);

                        // Only url, thumbPath and extension are read from this attachment; a
                        // non-empty thumbPath lets the thumbnail be drawn from local storage
                        // instead of the network.
                        String json=collectContentEntiy.getContent();
                        FileAttachment attachment = new Gson().fromJson(json, FileAttachment.class);
                        String url = attachment.getUrl();//网络path
                        String localPath = attachment.getThumbPath();// 本地就有缓存的path
                        final String finalShowPicPath;
                        boolean loadLocalPath=!StringUtil.isEmpty(localPath);

                         if (loadLocalPath){
                             setImageSize(localPath, collectContentEntiy);// 设置ImageView大小
                             loadThumbnailImage(myViewHolder.message_item_thumb_thumbnail,
                                     localPath,
                                     false, attachment.getExtension());


                             // The chosen source is also what a tap opens; it is final so the
                             // click listener keeps this bind's value.
                             finalShowPicPath=localPath;
                        }else {
                             setImageSize(url, collectContentEntiy);// 设置ImageView大小
                             Glide.with(mContext).load(url).into(myViewHolder.message_item_thumb_thumbnail);

                             finalShowPicPath=url;
                         }

                        myViewHolder.message_item_thumb_thumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowPicutreActivity.start(mContext, finalShowPicPath, true);
                            }
                        });

                    }else if (collectContentEntiy.getType()==3){//视频
                        myViewHolder.containerView.setVisibility(View.GONE);
                        myViewHolder.message_item_thumb_thumbnail.setVisibility(View.VISIBLE);
                        myViewHolder.content.setVisibility(View.GONE);
                        // Video rows show the thumbnail with the play overlay on top.
                        myViewHolder.iv_play.setVisibility(View.VISIBLE);
                        VideoAttachment attVideo;
                        String json=collectContentEntiy.getContent();
                        FileAttachment attachment = new Gson().fromJson(json, FileAttachment.class);
                        final String url = attachment.getUrl();//视频网络地址
                        final String path = attachment.getPath();//视频本地地址

                        final boolean loadLocalPath;
                        // A non-empty local video path selects the local branch. The size comes
                        // from the attachment's thumbnail save path, or from the JSON width and
                        // height when that file cannot be decoded. The thumbnail view then loads
                        // from the video path itself.
                        if(!TextUtils.isEmpty(path)){
                            loadLocalPath=true;
                            json=collectContentEntiy.getContent();
                            attVideo = new Gson().fromJson(json, VideoAttachment.class);
                            String thumbPath = attVideo.getThumbPathForSave();
                            setImageSize(thumbPath, collectContentEntiy);
                            loadThumbnailImage(myViewHolder.message_item_thumb_thumbnail, path,
                                    loadLocalPath, attachment.getExtension());
                        }else {
                            loadLocalPath=false;
                            setImageSize(url, collectContentEntiy);// 设置ImageView大小
                            // With no local file, Glide extracts the frame at time 0 from the
                            // remote URL to use as the thumbnail.
                            loadVideoScreenshot(mContext,url,myViewHolder.message_item_thumb_thumbnail,0);
                        }

                        myViewHolder.message_item_thumb_thumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (loadLocalPath){
                                    ShowPicutreActivity.start(mContext, path, false);
                                }else {
                                    // Remote videos are handed to any app that can view the URL.
                                    // For example, a URL ending in .mp4 gives the extension "mp4"
                                    // and the MIME type video/mp4; with no recognisable extension,
                                    // the intent carries a null type.
                                    String extensionMime = MimeTypeMap.getFileExtensionFromUrl(url);

                                    String mimeType = MimeTypeMap.getSingleton()
                                            .getMimeTypeFromExtension(extensionMime);
                                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                    viewIntent.setDataAndType(Uri.parse(url), mimeType);
                                    mContext.startActivity(viewIntent);
                                }
                            }
                        });

                    }else if (collectContentEntiy.getType()==4){//音频
                        myViewHolder.iv_play.setVisibility(View.GONE);
                        myViewHolder.containerView.setVisibility(View.VISIBLE);
                        myViewHolder.message_item_thumb_thumbnail.setVisibility(View.GONE);
                        myViewHolder.content.setVisibility(View.GONE);
                        // The audio bubble gets the kit's left-message background and fixed dp
                        // padding, a static first animation frame and black duration text.
                        myViewHolder.containerView.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
                        myViewHolder.containerView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
                        myViewHolder.animationView.setBackgroundResource(R.drawable.audio1);
                        myViewHolder.durationLabel.setTextColor(Color.BLACK);


                        // Duration and URL come from the JSON parsed as an AudioAttachment.
                        // controlPlaying must run after myViewHolder is assigned above, because it
                        // sizes and labels that holder's bubble.
                        final AudioAttachment audioAttachment= new Gson().fromJson(list.get(position).getContent(),AudioAttachment.class);
                        controlPlaying(audioAttachment);

                        myViewHolder.containerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap starts a fresh playback of the remote URL.
                                playAudio(mContext, audioAttachment.getUrl());

                            }
                        });

                    }

                    // This runs for every non-text type after the type-specific branch. It
                    // overrides the visibility set inside that branch, except that audio keeps
                    // its thumbnail hidden.
                    myViewHolder.content.setVisibility(View.GONE);
                    myViewHolder.message_item_thumb_thumbnail.setVisibility(
                            collectContentEntiy.getType()==4 ? View.GONE : View.VISIBLE);
                    }

                    // Name and time are written only when non-empty; otherwise the views keep
                    // whatever text they already had.
                    if (!TextUtils.isEmpty(collectContentEntiy.getFromName())){
                        myViewHolder.tv_name.setText(collectContentEntiy.getFromName());
                    }

                    if (!TextUtils.isEmpty(collectContentEntiy.getCreateTime())){
                        myViewHolder.tv_time.setText(collectContentEntiy.getCreateTime());
                    }

                }
            }

        }


    }

    /**
     * Plays the audio at the URL, for a tap on a collected audio or a voice message in a chat.
     */
    public static void playAudio(Context mContext, String url) {
        // The player is held only in this local variable, and its listener does nothing except log
        // error messages.
        AudioPlayer audioPlayer=new AudioPlayer(mContext, url, new OnPlayListener() {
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
            public void onError(String s) {
                Log.e("测试",s);
            }

            @Override
            public void onPlaying(long l) {

            }
        });
        // Plays on the music stream, so the media volume controls it.
        audioPlayer.start(AudioManager.STREAM_MUSIC);
    }

    /**
     * Sizes and labels the audio bubble of the holder in myViewHolder from the attachment's
     * duration in milliseconds.
     */
    private void controlPlaying(AudioAttachment audioAttachment){
        long duration = audioAttachment.getDuration();
        setAudioBubbleWidth(duration, myViewHolder);
        updateTime(duration);
    }



    private void updateTime(final long audioAttachmentDuration) {

        // Milliseconds become whole seconds followed by a double quote, e.g. 5000 gives 5"; a
        // negative result clears the label.
        long duration = TimeUtil.getSecondsByMilliseconds(audioAttachmentDuration);
        if (duration >= 0) {
            myViewHolder.durationLabel.setText(duration + "\"");
        } else {
            myViewHolder.durationLabel.setText("");
        }

    }

    /**
     * 根据录音时长设置音频气泡宽度
     */
    private void setAudioBubbleWidth(long duration, MyViewHolder holder) {
        // The duration is converted to seconds before being scaled against the kit's maximum
        // record time, and the width is written straight into the container's layout params.
        int width = calculateBubbleWidth(TimeUtil.getSecondsByMilliseconds(duration),
                NimUIKitImpl.getOptions().audioRecordMaxTime);
        ViewGroup.LayoutParams layoutParams = holder.containerView.getLayoutParams();
        layoutParams.width = width;
        holder.containerView.setLayoutParams(layoutParams);
    }

    /**
     * 计算气泡宽度
     */
    public static int calculateBubbleWidth(long duration, int maxDuration) {
        // Width follows atan(seconds/10) scaled to the range 0..1. With screenMin 1080, maxWidth
        // is 648 and minWidth is 202; 10 seconds gives a ratio of atan(1)/(π/2) = 0.5 and a width
        // of 202 + 446·0.5 = 425. Zero or negative durations give minWidth, durations above
        // maxDuration give maxWidth, and the final clamps keep the result within [minWidth,
        // maxWidth].
        final int maxWidth = getAudioMaxEdge();
        final int minWidth = getAudioMinEdge();
        double ratio = 0;
        int width;
        if (duration <= 0) {
            width = minWidth;
        } else {
            if (duration > 0 && duration <= maxDuration) {
                ratio = (Math.atan(duration / 10.0) / (0.5 * Math.PI));
                width = (int) (minWidth + (maxWidth - minWidth) * ratio);
            } else {
                width = maxWidth;
            }
        }
        if (width < minWidth) {
            width = minWidth;
        }
        if (width > maxWidth) {
            width = maxWidth;
        }
        return width;
    }



    /**
     * 音频气泡最大宽度
     */
    public static int getAudioMaxEdge() {
        // 60% of the shorter screen side, e.g. 648 px when screenMin is 1080.
        return (int) (0.6 * ScreenUtil.screenMin);
    }

    /**
     * 音频气泡最小宽度
     */
    public static int getAudioMinEdge() {
        // 18.75% of the shorter screen side, e.g. 202 px when screenMin is 1080 (202.5 truncated).
        return (int) (0.1875 * ScreenUtil.screenMin);
    }


    /**
     * Draws into the thumbnail of the holder in myViewHolder, fitted within the maximum image edge
     * and masked with the round bubble background; a null path shows the default image resource
     * instead.
     */
    private void loadThumbnailImage(MsgThumbImageView thumbnail,String thumbPath, boolean loadLocalPath, String extension) {
        if (thumbPath != null) {

            myViewHolder.message_item_thumb_thumbnail.loadAsPath(
                    thumbPath,
                    getImageMaxEdge(),
                    getImageMaxEdge(),
                    maskBg(), extension);
        } else {
            myViewHolder.message_item_thumb_thumbnail.loadAsResource(
                    R.drawable.nim_image_default, maskBg());
        }
    }

    /**
     * 设置ImageView大小
     */
    private void setImageSize(String thumbPath,CollectContentEntiy collectContentEntiy) {
        // Prefers the real pixel size decoded from the file at thumbPath. When the path is null or
        // decoding returns null, it falls back to the width and height stored in the JSON of image
        // (2) or video (3) items.
        int[] bounds = null;
        if (thumbPath != null) {
            bounds = BitmapDecoder.decodeBound(new File(thumbPath));
        }
        if (bounds == null) {
            if(collectContentEntiy.getType()==2){
                ImageAttachment attachment = new Gson().fromJson(collectContentEntiy.getContent(), ImageAttachment.class);
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            }else if(collectContentEntiy.getType()==3){
                VideoAttachment attachment = new Gson().fromJson(collectContentEntiy.getContent(), VideoAttachment.class);
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            }


        }

        // ImageUtil fits the source size between the minimum and maximum edges, and the result is
        // applied to the thumbnail of myViewHolder; for other types bounds stays null and the size
        // is left unchanged.
        if (bounds != null) {
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1],
                    getImageMaxEdge(), getImageMinEdge());
            setLayoutParams(imageSize.width, imageSize.height, myViewHolder.message_item_thumb_thumbnail);

        }
    }

    /**
     * 设置图片外框大小
     */
    protected void setLayoutParams(int width, int height, View... views) {
        // Writes the same width and height into each view's existing layout params, so each view
        // must already have params attached.
        for (View view : views) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    //  气泡背景
    private int maskBg() {
        return R.drawable.nim_message_item_round_bg;
    }



    /**
     * 图片最大尺寸
     */
    public static int getImageMaxEdge() {
        // About 51.6% of the screen width, e.g. 556 px on a 1080 px wide screen.
        return (int) (0.515625 * ScreenUtil.screenWidth);
    }

    /**
     * 图片最小尺寸
     */
    public static int getImageMinEdge() {
        // 23.75% of the screen width, e.g. 256 px on a 1080 px wide screen.
        return (int) (0.2375 * ScreenUtil.screenWidth);
    }



    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when an item before it is removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }





    /**
     * @param context  mContext
     * @param url       视频的路径，本地路径或者网络路径
     * @param imageView 展示第一帧图片的imageview
     * @param time      取帧的时间位置，0 即第一帧
     */
    public static void loadVideoScreenshot(final Context context, String url, ImageView imageView, long time) {
        //请求选项
        RequestOptions requestOptions = RequestOptions.frameOf(time);//在视频中的第几帧场景
        requestOptions.set(VideoDecoder.FRAME_OPTION, 3);
        // The transform returns the frame unchanged; its cache key adds the package name plus a
        // fixed suffix, and any encoding error there is only printed.
        requestOptions.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                // 缓存key中写入包名
                try {
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Loads asynchronously into the given view using the frame position set through frameOf.
        Glide.with(context).load(url).apply(requestOptions).into(imageView);

    }

    public void removeItem(int position){
        // Removes by index, so an out-of-range position throws, then refreshes the whole list,
        // which renumbers the positions and ids of the remaining items.
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one collect_list_item row; onBindViewHolder toggles the text, thumbnail,
     * play icon and audio container according to the item type.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_name;
        public TextView tv_time;
        public TextView content;
        private TextView durationLabel;
        private View containerView;
        private ImageView animationView;
        private ImageView iv_play;
        private MsgThumbImageView message_item_thumb_thumbnail;

        public MyViewHolder(View itemView) {
            super(itemView);
            content = (TextView ) itemView.findViewById(R.id.item_content);
            tv_name = (TextView ) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView ) itemView.findViewById(R.id.tv_time);
            durationLabel=(TextView)itemView.findViewById(R.id.message_item_audio_duration);
            containerView=itemView.findViewById(R.id.message_item_audio_container);
            animationView=(ImageView)itemView.findViewById(R.id.message_item_audio_playing_animation);
            iv_play=(ImageView)itemView.findViewById(R.id.iv_play);
            message_item_thumb_thumbnail=(MsgThumbImageView)itemView.findViewById(R.id.message_item_thumb_thumbnail);
        }
    }

}
