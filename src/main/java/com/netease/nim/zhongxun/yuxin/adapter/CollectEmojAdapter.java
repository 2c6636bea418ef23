package com.netease.nim.zhongxun.yuxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.enity.FeedBackBean;

import java.util.List;

/**
 * 收藏表情：the grid of collected emoji, each with a delete mark; the item whose emojUrl is
 * "addImage" is the add tile. Taps on a tile or on its delete mark reach the listener.
 */
public class CollectEmojAdapter extends BaseAdapter {

    private Context mContext;
    private List<FeedBackBean> mDatas;
    private ListOnclickLister mlister;

    public CollectEmojAdapter(Context context, List<FeedBackBean> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    public void setOnclickItemLister(ListOnclickLister mlister) {
        this.mlister = mlister;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.collect_emoj_item, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.image);
        ImageView delete = convertView.findViewById(R.id.detle_image);
        // One listener serves both the tile and its delete mark; the receiver tells them apart by
        // the view it gets.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any tap.
                mlister.onclick(v, position);
            }
        };
        // The add tile is marked by "addImage" with a capital I, unlike the "addimage" of
        // Addimageadpater.
        if ("addImage".equals(mDatas.get(position).emojUrl)) {
            // A recycled tile may still be loading a picture, which would land over the add image.
            Glide.with(mContext).clear(image);
            image.setImageResource(R.drawable.add_image);
            // The add tile's delete mark is hidden, so only its tile can be tapped, even though
            // both keep the click.
            delete.setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load(mDatas.get(position).emojUrl).into(image);
            delete.setVisibility(View.VISIBLE);
        }
        image.setOnClickListener(click);
        delete.setOnClickListener(click);
        return convertView;
    }
}
