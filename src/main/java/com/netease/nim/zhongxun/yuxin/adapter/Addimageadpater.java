package com.netease.nim.zhongxun.yuxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.zhongxun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加图片：the grid of picked pictures, each with a delete mark, and the "addimage" placeholder
 * shown as the add tile. Works on the caller's list itself.
 */
public class Addimageadpater extends BaseAdapter {

    public static int MAX_IMAGE = 9;

    private Context mContext;
    private List<String> mDatas;
    private ListOnclickLister mlister;
    private DeleteImage deleteImage;

    public Addimageadpater(Context context, List<String> mDatas) {
        this.mContext = context;
        // The list is kept, not copied. After changing it, the caller must call
        // notifyDataSetChanged.
        this.mDatas = mDatas;
    }

    public void setOnclickItemLister(ListOnclickLister mlister) {
        this.mlister = mlister;
    }

    public void setdeteimagelister(DeleteImage deleteImage) {
        this.deleteImage = deleteImage;
    }

    /**
     * The picked paths, without the placeholder.
     */
    public List<String> getimagepath() {
        // Returns a new list, so changing it never changes the grid.
        List<String> paths = new ArrayList<>();
        for (String path : mDatas) {
            if (!"addimage".equals(path)) {
                paths.add(path);
            }
        }
        return paths;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.addimage_item, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.image);
        ImageView delete = convertView.findViewById(R.id.detle_image);
        // The add tile is the item that is exactly "addimage".
        if ("addimage".equals(mDatas.get(position))) {
            // A recycled tile may still be loading a picture, which would land over the add image.
            Glide.with(mContext).clear(image);
            image.setImageResource(R.drawable.add_image);
            delete.setVisibility(View.GONE);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before the add tile can be tapped.
                    mlister.onclick(v, position);
                }
            });
        } else {
            Glide.with(mContext).load(mDatas.get(position)).into(image);
            // Clears a click left over from when this view showed the add tile.
            image.setOnClickListener(null);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A full list has no add tile; freeing a place brings it back at the end.
                    mDatas.remove(position);
                    // For example, 9 pictures with no add tile lose one and become 8 pictures plus
                    // the add tile, which is still 9 items.
                    if (!mDatas.contains("addimage")) {
                        mDatas.add("addimage");
                    }
                    notifyDataSetChanged();
                    // The listener gets the position only after the list has already dropped the
                    // picture. deleteImage must be set before any delete tap.
                    deleteImage.deleteiamge(position);
                }
            });
        }
        return convertView;
    }
}
