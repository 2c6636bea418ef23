/*
 * Shows a QR code card for either a team or a user, picked by the "account" and is_group extras,
 * and can save that card as a PNG. onCreate reads the extras, builds the custom title bar and sets
 * the hint text. onResume then looks up the team or user through the NimUIKit providers, cached
 * first and fetched async otherwise, and every successful path ends in updateUI. updateUI fills
 * the avatar, name, address and QR image from a JSON extension parsed as UserExtend, so it needs
 * team or userInfo set for the current mode. Tapping the right title slot snapshots ll_main to a
 * file and toasts the outcome.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.netease.nim.rtskit.common.log.LogUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.event.UserExtend;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class MyQrCodeActivity extends UI implements View.OnKeyListener{
    private static final String TAG = MyQrCodeActivity.class.getSimpleName();
    /**
     * Intent extra key written by start and read by onCreate, so both must keep using this
     * constant.
     */
    private static String ISGROUP="is_group";

    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_address;
    private ImageView iv_qrcode;
    private TextView tv_hint;
    private LinearLayout ll_main;

    /**
     * Chooses which of team or userInfo is loaded and read; onCreate defaults it to false when the
     * extra is missing.
     */
    boolean isGroup;
    /**
     * Team id when isGroup is true, otherwise a user account; passed straight to the matching
     * provider.
     */
    private String account;

    private Team team;
    private NimUserInfo userInfo;
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView titleTextView;
    private TextView rightTextView;


    /**
     * Puts exactly the two extras that onCreate reads back, under ISGROUP and "account".
     */
    public static void start(Context context,boolean isGroup,String account) {
        Intent intent = new Intent(context, MyQrCodeActivity.class);
        intent.putExtra(ISGROUP,isGroup);
        intent.putExtra("account",account);
        context.startActivity(intent);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed, so normal back handling still
        // applies.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_qrcode_activity);
        account = getIntent().getStringExtra("account");
        isGroup = getIntent().getBooleanExtra(ISGROUP,false);
        String title = getString(R.string.my_qrcode);
        // Must follow setContentView because initTitle looks up title views in the inflated
        // layout; here it shows the back icon on the left and a "save picture" label on the right,
        // with no left text or right icon.
        initTitle(isGroup?getString(R.string.group_qrcode):title,R.drawable.back_icon,null,0,getString(R.string.save_picture));


        initComment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so returning to the screen reloads and redraws
        // the card.
        if(isGroup){
            getTeamInfo();
        }else {
            getUserInfo();
        }
    }

    private void initComment() {
        iv_head = (ImageView) findView(R.id.iv_head);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_address = (TextView) findView(R.id.tv_address);
        iv_qrcode = (ImageView) findView(R.id.iv_qrcode);
        tv_hint = (TextView) findView(R.id.tv_hint);
        ll_main = (LinearLayout) findView(R.id.ll_main);
        String s = getString(R.string.qrcode_hint_friend);
        String text = isGroup?getString(R.string.qrcode_hint_group):s;
        tv_hint.setText(text);
    }

    private void getUserInfo() {
        // Cached lookup first; only a null result triggers the network fetch below.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo == null) {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo user, int code) {
                    // The callback can arrive after the activity started closing, in which case
                    // views are left untouched.
                    if (isFinishing()) {
                        return;
                    }
                    if (success) {
                        userInfo = user;
                        updateUI();
                    } else {
                        // A failed user fetch only toasts the result code and keeps the screen
                        // open, unlike the team path, which finishes.
                        ToastHelper.showToast(MyQrCodeActivity.this, "getUserInfoFromRemote failed:" + code);
                    }
                }
            });
        } else {
            updateUI();
        }
    }

    private void getTeamInfo() {
        team = NimUIKit.getTeamProvider().getTeamById(account);
        if (team != null) {
            updateUI();
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(account, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    if (isFinishing()) {
                        return;
                    }
                    // A success flag with a null team is treated the same as a failure.
                    if (success && result != null) {
                        team = result;
                        updateUI();
                    } else {
                        onGetTeamInfoFailed();
                    }
                }
            });
        }
    }

    /**
     * Shows the "team not exist" message and closes the screen, since there is nothing to display.
     */
    private void onGetTeamInfoFailed() {
        ToastHelper.showToast(this, getString(R.string.team_not_exist));
        finish();
    }

    private void updateUI() {
        if(isGroup){
            // The icon is loaded only when non-empty, leaving the layout's default image
            // otherwise; RoundedCorners(6) rounds the corners by 6 pixels.
            if(!TextUtils.isEmpty(team.getIcon())){
                Glide.with(this).applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCorners(6))).load(team.getIcon()).into(iv_head);

            }
            tv_name.setText(team.getName());
            if(!TextUtils.isEmpty(team.getExtServer())){
                // The team's server extension is expected to hold a JSON object with address and
                // QR image URL; the null check covers JSON that parses to nothing, such as the
                // literal null.
                UserExtend userExtend = new Gson().fromJson(team.getExtServer(), UserExtend.class);
                if(userExtend!=null){
                    String address = userExtend.getAddress();
                    String qrCode = userExtend.getQrCode();
                    // Empty values skip the setter, so text or an image from an earlier updateUI
                    // call stays in place.
                    if(!TextUtils.isEmpty(address)){
                        tv_address.setText(address);
                    }
                    if(!TextUtils.isEmpty(qrCode)){
                        Glide.with(this).load(qrCode).into(iv_qrcode);
                    }
                }
            }
        }else {
            // Mirrors the team branch but reads the user's avatar, name and extension string.
            if(!TextUtils.isEmpty(userInfo.getAvatar())){
                Glide.with(this).applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCorners(6))).load(userInfo.getAvatar()).into(iv_head);
            }
            tv_name.setText(userInfo.getName());
            if(!TextUtils.isEmpty(userInfo.getExtension())){
                UserExtend userExtend = new Gson().fromJson(userInfo.getExtension(), UserExtend.class);
                if(userExtend!=null){
                    String address = userExtend.getAddress();
                    String qrCode = userExtend.getQrCode();
                    if(!TextUtils.isEmpty(address)){
                        tv_address.setText(address);
                    }
                    if(!TextUtils.isEmpty(qrCode)){
                        Glide.with(this).load(qrCode).into(iv_qrcode);
                    }
                }
            }
        }
    }



    /**
     * Each title slot is made visible only when given a non-zero resource id or non-empty text, so
     * passing 0 or null keeps the layout's own visibility. Both side containers share
     * titleListener, and right text is tinted green.
     */
    public  void initTitle(String title, int resID_left, String text_left, int resID_right, String text_right) {
        leftLinearLayout= (LinearLayout) findView(R.id.ll_left);
        rightLinearLayout= (LinearLayout) findView(R.id.ll_right);
        leftImageView= (ImageView) findView(R.id.image_left);
        rightImageView= (ImageView) findView(R.id.image_right);
        leftTextView= (TextView) findView(R.id.tv_left);
        titleTextView= (TextView) findView(R.id.tv_title);
        rightTextView= (TextView) findView(R.id.tv_right);
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        if (resID_left != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(resID_left);
        }

        if (!TextUtils.isEmpty(text_left)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(text_left);
        }

        if (resID_right != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(resID_right);
        }

        if (!TextUtils.isEmpty(text_right)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(text_right);
            rightTextView.setTextColor(getResources().getColor(R.color.green_text));
        }
    }
     /**
      * Dispatches on the clicked container's id: ll_left closes the activity, and ll_right saves a
      * snapshot of ll_main and reports success when a non-empty path comes back.
      */
     View.OnClickListener titleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 左边按钮
                case R.id.ll_left:
                    finish();
                    break;
                // 右边按钮
                case R.id.ll_right:
                    String path = viewSaveToImage(ll_main);
                    if(!TextUtils.isEmpty(path)){
                        ToastHelper.showToast(MyQrCodeActivity.this,"保存成功");
                    }else {
                        ToastHelper.showToast(MyQrCodeActivity.this,"保存失败");
                    }
                    LogUtil.e("测试",path);
                    break;
            }

        }
    };
    /***
     * 保存图片
     */
    private String viewSaveToImage(View v) {
        //启用绘图缓存
        v.setDrawingCacheEnabled(true);
        // Cache quality and background are set here, although loadBitmapFromView draws the view
        // onto its own canvas rather than reading the cache.
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheBackgroundColor(Color.WHITE);
        //调用方法执行绘图缓存
        Bitmap bitmap = loadBitmapFromView(v);
        String pathImage ="";
        try {
            // When storage is not mounted, the thrown exception sends control through the same
            // catch block as write errors, so both cases return "".
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = Environment.getExternalStorageDirectory();
                // The file goes in the external storage root, named after the current time in
                // milliseconds plus ".png".
                file = new File(file, Calendar.getInstance().getTimeInMillis() + ".png");
                FileOutputStream fos = new FileOutputStream(file);
                // The path is recorded before writing; if compress, flush or close throws, the
                // catch resets it to "" so callers see failure.
                pathImage = file.getAbsolutePath();
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } else {
                throw new Exception("创建文件失败!");
            }
        } catch (Exception e) {
            pathImage = "";
            e.printStackTrace();
        }
        //清楚drawing cache
        v.destroyDrawingCache();
        return pathImage;
    }
    /***
     * 加载bitmap
     */
    private Bitmap loadBitmapFromView(View view) {
        // Width and height come from the last layout pass, so the view must already be laid out
        // with a non-zero size; Bitmap.createBitmap rejects a zero dimension.
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        /** 如果不设置canvas画布为白色，则生成透明 */
        c.drawColor(Color.WHITE);
        //设置padding 0,0 防止大小与原view不一样
        view.layout(0, 0, w, h);
        // Draws onto the white-filled canvas after re-laying the view at the origin with its
        // current size, so the output is opaque and matches the on-screen size.
        view.draw(c);
        return bitmap;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
