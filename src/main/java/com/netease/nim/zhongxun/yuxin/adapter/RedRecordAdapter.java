/*
 * Fills a RecyclerView with RedSplitDTO entries, using the same redl_record_list_item layout as
 * RedReceiveRecordAdapter. A row shows the avatar loaded by Glide from getHead, plus the name,
 * time and money, and a marker that appears only when isBest is true. The list starts empty and
 * setList replaces it. Binding reads the entry at the given position and rewrites every field for
 * any non-null entry.
 */
package com.netease.nim.zhongxun.yuxin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.enity.RedSplitDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包记录
 */

public class RedRecordAdapter extends RecyclerView.Adapter {

    /**
     * Set to the holder being bound at the start of each onBindViewHolder call.
     */
    MyViewHolder myViewHolder;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<RedSplitDTO> list;


    public  RedRecordAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        list=new ArrayList<>();
    }

    public List<RedSplitDTO> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself and triggers no refresh, so a notify call must follow;
     * getItemCount calls size on it, so it must not be null.
     */
    public void setList(List<RedSplitDTO> list) {
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Infalte the custom layout
        View contactView=mInflater.inflate(R.layout.redl_record_list_item,parent,false);
        MyViewHolder viewHolder=new MyViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof MyViewHolder){
            myViewHolder=(MyViewHolder)holder;
            if (list!=null){
                RedSplitDTO redSplitDTO=list.get(position);
                if(redSplitDTO!=null){
                    // Glide loads the avatar asynchronously into the row's image view.
                    Glide.with(mContext).load(redSplitDTO.getHead()).into(myViewHolder.iv_head);
                    myViewHolder.tv_name.setText(redSplitDTO.getName());
                    myViewHolder.tv_time.setText(redSplitDTO.getTime());
                    // getMoney() must be non-null; the amount is shown as its toString text with
                    // no extra formatting.
                    myViewHolder.tv_money.setText(redSplitDTO.getMoney().toString());
                    if (redSplitDTO.isBest()){
                        myViewHolder.ll_best.setVisibility(View.VISIBLE);
                    }else {
                        // INVISIBLE rather than GONE keeps the marker's space so every row has the
                        // same layout.
                        myViewHolder.ll_best.setVisibility(View.INVISIBLE);
                    }

                }
            }

        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and shift when the list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public  class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_time;
        public LinearLayout ll_best;
        public TextView tv_money;


        /**
         * Looks up the avatar, name, time, amount and marker views once per created row so binding
         * can reuse them.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_head=(ImageView)itemView.findViewById(R.id.iv_head);
            tv_name = (TextView ) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView ) itemView.findViewById(R.id.tv_time);
            ll_best=(LinearLayout)itemView.findViewById(R.id.ll_best);
            tv_money=(TextView)itemView.findViewById(R.id.tv_money);
        }
    }
}
