/*
 * Builds the rows of the member zone info list, one row per DataBean with its title and publish
 * time. Views are reused through a ViewHolder stored as each row's tag.
 */
package com.obdafen.sc.scteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.MemberResourcesModel;

import java.util.List;

/**
 * 会员专区的信息列表（个人风采、会员下载、信息公开）：每行标题和发布时间。
 * 使用调用者的集合，调用者追加数据后 notifyDataSetChanged。
 */
public class MeMberZoneAdapter extends DefaultBaseAdapter<MemberResourcesModel.DataBean> {
    private Context context;

    public MeMberZoneAdapter(Context context, List<MemberResourcesModel.DataBean> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when the list has none to recycle. Its two TextViews are
            // cached in the holder so reused rows skip findViewById.
            convertView = View.inflate(context, R.layout.item_member_zone_info, null);
            holder = new ViewHolder();
            holder.info_title = (TextView) convertView.findViewById(R.id.info_title);
            holder.info_time = (TextView) convertView.findViewById(R.id.info_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every call rebinds both fields, because a recycled row still shows the previous item's
        // text.
        MemberResourcesModel.DataBean dataBean = datas.get(position);
        holder.info_title.setText(dataBean.getTitle());
        holder.info_time.setText(dataBean.getNewstime());
        return convertView;
    }

    class ViewHolder {
        TextView info_title, info_time;
    }
}
