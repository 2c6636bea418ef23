package com.netease.nim.zhongxun.yuxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.zhongxun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of a post or a feedback: the picked pictures, each with a delete mark, and the
 * "addimage" placeholder shown as the add tile. The grid shares its path list with the screen.
 */
public class Addimageadpater extends BaseAdapter {

    /**
     * How many pictures one post may carry.
     */
    public static int MAX_IMAGE = 9;

    private static final String ADD_IMAGE = "addimage";

    private Context mContext;
    private List<String> paths;
    private ListOnclickLister onclickItemLister;
    private DeleteImage deteimagelister;

    public Addimageadpater(Context context, List<String> paths) {
        mContext = context;
        this.paths = paths;
    }

    public void setOnclickItemLister(ListOnclickLister onclickItemLister) {
        this.onclickItemLister = onclickItemLister;
    }

    public void setdeteimagelister(DeleteImage deteimagelister) {
        this.deteimagelister = deteimagelister;
    }

    /**
     * The picked pictures, without the placeholder.
     */
    public List<String> getimagepath() {
        List<String> images = new ArrayList<>();
        for (String path : paths) {
            if (!ADD_IMAGE.equals(path)) {
                images.add(path);
            }
        }
        return images;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.iv_image);
        TextView add = convertView.findViewById(R.id.tv_add);
        TextView delete = convertView.findViewById(R.id.tv_delete);
        String path = paths.get(position);
        if (ADD_IMAGE.equals(path)) {
            image.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onclickItemLister != null) {
                        onclickItemLister.onclick(v, position);
                    }
                }
            });
        } else {
            add.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(new File(path)).into(image);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A full grid has no add tile; removing a picture makes room for it again.
                    paths.remove(position);
                    if (!paths.contains(ADD_IMAGE)) {
                        paths.add(ADD_IMAGE);
                    }
                    notifyDataSetChanged();
                    if (deteimagelister != null) {
                        deteimagelister.deleteiamge(position);
                    }
                }
            });
        }
        return convertView;
    }
}
