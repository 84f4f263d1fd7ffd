/*
 * Binds MeetingModel items from the datas list held by DefaultBaseAdapter to rows inflated from
 * layout_item_meeting. getView recycles a row through the ViewHolder in its tag. initData writes
 * the title, content and time into that row, then uses the item's type to decide whether the
 * receipt link or the indicator icon is visible.
 */
package com.obdafen.sc.scteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.MeetingModel;

import java.util.List;

/**
 * 会议
 */

public class MeetingAdapter extends DefaultBaseAdapter<MeetingModel> {

    private Context context;

    public MeetingAdapter(List<MeetingModel> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public View getView(int position, View converView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Inflation and findViewById happen only for a new row; the ViewHolder saved as the tag
        // lets a recycled row be rebound without looking its views up again.
        if (converView == null) {
            converView = View.inflate(context, R.layout.layout_item_meeting, null);
            viewHolder = new ViewHolder(converView);
            converView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) converView.getTag();
        }
        initData(viewHolder, datas, position);
        return converView;
    }

    /**
     * Reads the item at position from datas, so position must lie between 0 and size minus one.
     * Every text and visibility is set on each bind, so a recycled row keeps nothing from the item
     * it showed before.
     */
    private void initData(ViewHolder viewHolder, List<MeetingModel> datas, int position) {
        MeetingModel mettingModel = datas.get(position);
        viewHolder.metting_item_title.setText(mettingModel.getTitle());
        viewHolder.metting_item_thumb_detail.setText(mettingModel.getContent());
        viewHolder.metting_item_time.setText(mettingModel.getTime());
        // getType() must not be null, because a switch on a String throws NullPointerException for
        // null. "1" shows the indicator and hides the receipt link, "2" does the reverse, and any
        // other value hides both, as the layout does.
        switch (mettingModel.getType()) {
            case "1":
                viewHolder.write_metting_receipt.setVisibility(View.GONE);
                viewHolder.metting_indicator_icon.setVisibility(View.VISIBLE);
                break;
            case "2":
                viewHolder.write_metting_receipt.setVisibility(View.VISIBLE);
                viewHolder.metting_indicator_icon.setVisibility(View.GONE);
                break;
            default:
                viewHolder.write_metting_receipt.setVisibility(View.GONE);
                viewHolder.metting_indicator_icon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fields are filled from the meeting_* ids of layout_item_meeting; each cast assumes that id
     * has the matching widget type in the layout, or a ClassCastException follows when the row is
     * first inflated.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView metting_item_time;
        public TextView metting_item_title;
        public TextView metting_item_thumb_detail;
        public TextView write_metting_receipt;
        public ImageView metting_indicator_icon;
        public LinearLayout  metting_item;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.metting_item_time = (TextView) rootView.findViewById(R.id.meeting_item_time);
            this.metting_item_title = (TextView) rootView.findViewById(R.id.meeting_item_title);
            this.metting_item_thumb_detail = (TextView) rootView.findViewById(R.id.meeting_item_thumb_detail);
            this.metting_indicator_icon = (ImageView) rootView.findViewById(R.id.meeting_indicator_icon);
            this.write_metting_receipt = (TextView) rootView.findViewById(R.id.write_meeting_receipt);
            this.metting_item = (LinearLayout) rootView.findViewById(R.id.meeting_item);

        }

    }
}
