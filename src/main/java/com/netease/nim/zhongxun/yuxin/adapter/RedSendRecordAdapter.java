/*
 * RecyclerView adapter listing sent red-packet records: each RedlRecordData fills one row with a
 * type label, creation time, amount and a received/sent count. The backing list starts empty and
 * can be replaced by setList, which does not notify the adapter, so callers must trigger a refresh
 * themselves. A null list shows no rows.
 */
package com.netease.nim.zhongxun.yuxin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.enity.RedlRecordData;

import java.util.ArrayList;
import java.util.List;

public class RedSendRecordAdapter extends RecyclerView.Adapter {

  private List<RedlRecordData> list;//数据源
  private Context mContext;
  private LayoutInflater mInflater;
  /**
   * Points at whichever holder was bound last; it is overwritten on every bind and carries no
   * per-row state.
   */
  MyViewHolder myViewHolder;

  public RedSendRecordAdapter(Context mContext) {
    this.mContext = mContext;
    mInflater = LayoutInflater.from(mContext);
    list = new ArrayList<>();
  }

  public List<RedlRecordData> getList() {
    return list;
  }

  public void setList(List<RedlRecordData> list) {
    this.list = list;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = mInflater.inflate(R.layout.redl_send_record_list_item, parent, false);
    RecyclerView.ViewHolder holder = new MyViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof MyViewHolder) {
      myViewHolder = ((MyViewHolder) holder);
      if (list != null) {
        // Position stays below getItemCount, so it is in range only while the list is not changed
        // between counting and binding.
        RedlRecordData redlRecordData = list.get(position);
        if (null != redlRecordData) {
          // 红包类型 1 为普通红包，其余为拼手气红包
          if (redlRecordData.getRedType().intValue() == 1) {
            myViewHolder.tv_name.setText("普通红包");
          } else {
            myViewHolder.tv_name.setText("拼手气红包");
          }
          myViewHolder.tv_time.setText(redlRecordData.getCreateTime());
          myViewHolder.tv_money.setText(redlRecordData.getMoney().toString());
          // Shows received over total, e.g. receiveNum 2 and sendNum 5 give 2/5个.
          String s = redlRecordData.getReceiveNum() + "/" + redlRecordData.getSendNum() + "个";
          myViewHolder.tv_count.setText(s);
        }
      }
    }
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions, so a row's id changes when items are inserted or removed before it.
    return position;
  }

  @Override
  public int getItemCount() {
    return list == null ? 0 : list.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {


    public TextView tv_name;
    public TextView tv_time;
    public TextView tv_count;
    public TextView tv_money;

    public MyViewHolder(View view) {
      super(view);
      tv_name = view.findViewById(R.id.tv_name);
      tv_time = view.findViewById(R.id.tv_time);
      tv_count = view.findViewById(R.id.tv_count);
      tv_money = view.findViewById(R.id.tv_money);
    }
  }
}
