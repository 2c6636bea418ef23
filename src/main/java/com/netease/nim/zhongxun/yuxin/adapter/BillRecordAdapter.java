/*
 * Binds BillRecordData rows into a RecyclerView, one row per record with its title, time, signed
 * amount and balance in four text views. The constructor starts with an empty list, and setList
 * swaps in the caller's list. setList does not refresh the view, so the caller must call a notify
 * method after setting it.
 */
package com.netease.nim.zhongxun.yuxin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.enity.BillRecordData;

import java.util.ArrayList;

/**
 * Lists the account's bill records, one row each: what it was, when, the amount and the balance
 * after it.
 */
public class BillRecordAdapter extends RecyclerView.Adapter<BillRecordAdapter.MyViewHolder> {

    /**
     * Holds the caller's own list, not a copy, so changes to it show on the next bind.
     */
    private ArrayList<BillRecordData> list;
    private LayoutInflater mInflater;

    public BillRecordAdapter(Context mContext) {
        mInflater = LayoutInflater.from(mContext);
        list = new ArrayList<>();
    }

    /**
     * A null list is allowed; getItemCount then reports zero rows.
     */
    public void setList(ArrayList<BillRecordData> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.bill_record_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BillRecordData data = list.get(position);
        holder.tv_name.setText(data.getTitle());
        holder.tv_time.setText(data.getCreateTime());
        // Only positive amounts get a plus sign, because BigDecimal already prints the minus on
        // negatives and zero stays bare: 12.50 shows "+12.50", -3 shows "-3", 0 shows "0".
        holder.tv_money.setText((data.getMoney().signum() > 0 ? "+" : "") + data.getMoney());
        holder.tv_balance.setText("余额 " + data.getBalance());
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only if setHasStableIds(true) has been called on the
        // adapter.
        return list.get(position).getId();
    }

    @Override
    public int getItemCount() {
        // Guards against setList(null).
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_money;
        public TextView tv_balance;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
            tv_money = view.findViewById(R.id.tv_money);
            tv_balance = view.findViewById(R.id.tv_balance);
        }
    }
}
