package com.obdafen.sc.scteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.SystemMessageModel;

import java.util.List;

/**
 * Renders system message rows for a list. getView inflates layout_item_system_message only when no
 * row is recycled, and it caches the row's views in a ViewHolder kept in the tag. initData then
 * binds the item's time and content and shows the indicator icon only when the type is "1". The
 * title view and the item container are looked up but initData sets neither.
 */
public class SystemMessageAdapter extends DefaultBaseAdapter<SystemMessageModel> {
	private Context context;

	public SystemMessageAdapter(List<SystemMessageModel> datas, Context context) {
		super(datas);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if(convertView == null){
			// Inflating with a null parent means the row is created on its own, and the holder is
			// attached right away so the reuse branch can read it.
			convertView = View.inflate(context, R.layout.layout_item_system_message, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for new and recycled rows alike, so a reused row never keeps the previous
		// item's text or icon state.
		initData(holder, datas, position);
		return convertView;
	}

	private void initData(ViewHolder holder, List<SystemMessageModel> datas, int position) {
		SystemMessageModel systemMessageModel = datas.get(position);
		holder.system_message_item_time.setText(systemMessageModel.getTime());
		holder.system_message_item_detail.setText(systemMessageModel.getContent());
		String type = systemMessageModel.getType();
		// Calling equals on the literal means a null type falls through to GONE instead of
		// throwing.
		if ("1".equals(type)) {
			holder.system_message_indicator_icon.setVisibility(View.VISIBLE);
		} else {
			holder.system_message_indicator_icon.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Static nested holder, so it holds no reference to the adapter; its constructor finds every
	 * view once for the row passed in.
	 */
	public static class ViewHolder {
		public View rootView;
        public TextView system_message_item_title;
        public TextView system_message_item_detail;
        public TextView system_message_item_time;
        public RelativeLayout system_message_item;
        public ImageView system_message_indicator_icon;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.system_message_item_title = (TextView) rootView.findViewById(R.id.system_message_item_title);
            this.system_message_item_detail = (TextView) rootView.findViewById(R.id.system_message_item_detail);
            this.system_message_item_time = (TextView) rootView.findViewById(R.id.system_message_item_time);
            this.system_message_item = (RelativeLayout) rootView.findViewById(R.id.system_message_item);
            this.system_message_indicator_icon = (ImageView) rootView.findViewById(R.id.system_message_indicator_icon);
        }

		
	}

}
