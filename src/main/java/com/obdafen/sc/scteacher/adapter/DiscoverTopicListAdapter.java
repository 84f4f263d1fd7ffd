/*
 * Fills the rows of a topic list from TopicListModel items, reusing each row's looked-up views
 * through a holder kept in the view tag. Every bind resets the image, tag visibility, texts, click
 * listener and divider, since a recycled row still carries the previous topic's values. Tapping
 * the picture opens that topic's detail screen.
 */
package com.obdafen.sc.scteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.TopicListModel;
import com.obdafen.sc.scteacher.utils.ActivityUtil;

import java.util.List;

public class DiscoverTopicListAdapter extends BaseAdapter {
    private Context mContext;
    private List<TopicListModel> topicListModelList;

    public DiscoverTopicListAdapter(Context context, List<TopicListModel> topicListModelList) {
        this.mContext = context;
        this.topicListModelList = topicListModelList;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return topicListModelList == null ? 0 : topicListModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return topicListModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DiscoverTopicListHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows take the holder
        // back from their tag.
        if (convertView == null) {
            holder = new DiscoverTopicListHolder();
            // Inflating with a null parent drops the layout params set on the item layout's root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_list, null);
            holder.ivTopicPic = (ImageView) convertView.findViewById(R.id.iv_topic_pic);
            holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.tvTopicTitle = (TextView) convertView.findViewById(R.id.tv_topic_title);
            holder.tvTopicDetail = (TextView) convertView.findViewById(R.id.tv_topic_title_detail);
            holder.tvPreviewNum = (TextView) convertView.findViewById(R.id.tv_preview);
            holder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_topic_time);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (DiscoverTopicListHolder) convertView.getTag();
        }


        final TopicListModel model = topicListModelList.get(position);
        // An empty pic_url shows the loader's empty picture, so a reused row drops the last one.
        ImageLoader.getInstance().displayImage(model.getPic_url(), holder.ivTopicPic);
        // The tag label is hidden for an empty or null tag name, and shown again when a recycled
        // row gets one.
        if (!TextUtils.isEmpty(model.getTag_name())) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(model.getTag_name());
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }

        holder.tvTopicTitle.setText(model.getTitle());
        holder.tvTopicDetail.setText(model.getContent());
        holder.tvPreviewNum.setText(model.getHit_num());
        holder.tvCommentNum.setText(model.getComment_num());
        holder.tvDate.setText(model.getTime());
        // A new listener is set on each bind so the click uses this row's model. mContext must be
        // an Activity for the cast, and topic_id must be a numeric string.
        holder.ivTopicPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toTopicDeatilActivity((Activity) mContext, Integer.parseInt(model.getTopic_id()));
            }
        });

        // The divider is hidden only under the last row; with 5 topics, position 4 hides it and
        // positions 0 to 3 show it.
        if (position == topicListModelList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds one row's views so findViewById runs once per inflated row.
     */
    class DiscoverTopicListHolder {
        ImageView ivTopicPic;
        TextView tvTag;
        TextView tvTopicTitle;
        TextView tvTopicDetail;
        TextView tvPreviewNum;
        TextView tvCommentNum;
        TextView tvDate;
        View line;
    }
}
