/*
 * A full-screen viewer for one picture or one video, whose path and mode come from the launching
 * intent. start puts the path and an isPicture flag in the intent, and onCreate reads them back to
 * choose the title. initComment then shows either the zoomable PhotoView or the JC video player
 * and hides the other. In video mode, back presses go to the player first and every video is
 * released in onPause.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class ShowPicutreActivity extends UI implements View.OnKeyListener {

    private static final String TAG = ShowPicutreActivity.class.getSimpleName();
   
    private LinearLayout leftLinearLayout;       // 左侧按钮
    private LinearLayout rightLinearLayout;         //右按钮
    private ImageView leftImageView;               //左边的图片
    private TextView titleTextView;                  //标题
    private TextView leftTextView;                  //左侧文本
    private TextView rightTextView;                  //右侧文字
    private ImageView rightImageView;//右边的图片
    private PhotoView imageView;
    private String path;
    private boolean isPicture;
    private JCVideoPlayerStandard videoplayer;

    /**
     * The extra keys "path" and "isPicture" must match the ones onCreate reads.
     */
    public static void start(Context context,String path,boolean isPicture) {
        Intent intent = new Intent(context, ShowPicutreActivity.class);
        intent.putExtra("path",path);
        intent.putExtra("isPicture",isPicture);
        context.startActivity(intent);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        path = getIntent().getStringExtra("path");
        // A missing flag defaults to false, which opens video mode.
        isPicture = getIntent().getBooleanExtra("isPicture", false);
        String video = getString(R.string.video);

        // The title depends on the mode: the picture string or the video string, with a back
        // button and no right side.
        initTitle(isPicture?getString(R.string.picture):video,R.drawable.back_icon,getString(R.string.back),0,null);

        initComment();

    }

    private void initComment() {
        imageView = findView(R.id.imageView);
        videoplayer = findView(R.id.playerstandard);
        // A picture is loaded only for a non-empty path. In video mode the path goes to the player
        // as is, and the same path is also loaded into videoplayer.thumbImageView.
        if(isPicture){
            imageView.setVisibility(View.VISIBLE);
            videoplayer.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(path)){
                Glide.with(getApplicationContext()).load(path).into(imageView);
            }
        }else {
            imageView.setVisibility(View.GONE);
            videoplayer.setVisibility(View.VISIBLE);
            // The path goes in unchecked with an empty title, so an empty or null path still
            // reaches the player.
            videoplayer.setUp(path,0,"");
            Glide.with(this).load(path).into(videoplayer.thumbImageView);
        }
    }

    @Override
    public void onBackPressed() {

        // While JCVideoPlayer.backPress() returns true, the back press is consumed and the screen stays
        // open.
        if (JCVideoPlayer.backPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Picture mode never touches the player; video mode stops and releases every video
        // whenever the screen pauses.
        if(!isPicture){
            JCVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles only the back button, so a tap on the hidden right side does nothing.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_left:
                    finish();
                    break;
            }
        }
    };

    /**
     * 初始化标题
     */
    public void initTitle(String titleName, int lefImagerId, String leftName, int rightImageId, String rightNam){

        leftLinearLayout = findView(R.id.ll_left);
        rightLinearLayout = findView(R.id.ll_right);
        leftImageView = findView(R.id.image_left);
        rightImageView = findView(R.id.image_right);
        leftTextView = findView(R.id.tv_left);
        titleTextView = findView(R.id.tv_title);
        rightTextView = findView(R.id.tv_right);


        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);


        // Each title-bar part is filled in only when given; the null right text and 0 right image
        // here leave the right side as the layout defines it.
        if(!TextUtils.isEmpty(titleName)){
            titleTextView.setText(titleName);
        }

        if(lefImagerId != 0){
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(lefImagerId);
        }

        if(!TextUtils.isEmpty(leftName)){
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftName);
        }
        if(rightImageId != 0){
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImageId);
        }

        if(!TextUtils.isEmpty(rightNam)){
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightNam);
        }
    }

}
