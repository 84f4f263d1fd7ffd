/*
 * Shows MeetingListModel entries, one row of item_meeting_list each, from a list passed to the
 * constructor. getView recycles rows through a Holder kept in the tag. It fills the title, the
 * start and end dates joined by " - ", a status label with its colour, and the pay date after the
 * "支付时间：" prefix.
 */
package com.obdafen.sc.scteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.MeetingListModel;

import java.util.List;

public class MeetingListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, not copied; getCount calls size() on it, so it must be non-null.
     */
    private List<MeetingListModel> mData;

    public MeetingListAdapter(Context context, List<MeetingListModel> mData){
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null){
            holder = new Holder();
            view = View.inflate(mContext, R.layout.item_meeting_list,null);
            holder.meeting_title = (TextView) view.findViewById(R.id.meeting_title);
            holder.meeting_time = (TextView) view.findViewById(R.id.meeting_time);
            holder.state = (TextView) view.findViewById(R.id.state);
            holder.entered_time = (TextView) view.findViewById(R.id.entered_time);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }
        holder.meeting_title.setText(mData.get(position).getTitle());
        holder.meeting_time.setText(mData.get(position).getStartdate()+" - "+mData.get(position).getEnddate());

        // Status 1 gives "待参会" in blue, 2 gives "已参会" in yellow and 3 gives "待回执" in red. Any
        // other status, such as 0 or 4, falls to "已回执", also in red. Text and colour are set
        // together in every branch so a recycled row never keeps the old colour.
        if (1 == mData.get(position).getStatus()){
            holder.state.setText("待参会");
            holder.state.setTextColor(mContext.getResources().getColor(R.color.color_blue));
        }else if (2 == mData.get(position).getStatus()){
            holder.state.setText("已参会");
            holder.state.setTextColor(mContext.getResources().getColor(R.color.color_yellow_bc09));
        }else if(3 == mData.get(position).getStatus()){
            holder.state.setText("待回执");
            holder.state.setTextColor(mContext.getResources().getColor(R.color.color_red_a26));
        }else{
            holder.state.setText("已回执");
            holder.state.setTextColor(mContext.getResources().getColor(R.color.color_red_a26));
        }

        holder.entered_time.setText("支付时间："+mData.get(position).getPaydate());

        return view;
    }

    class Holder{
        TextView meeting_title;
        TextView meeting_time;
        TextView state;
        TextView entered_time;
    }
}
