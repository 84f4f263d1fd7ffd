/*
 * Shows a post's comment thread with two kinds of rows: top-level comments (f_id "0") with avatar,
 * name, time and text, and replies drawn by CommentTextView from the whole model. Declaring two
 * view types keeps each layout in its own recycle pool, so a convertView reaching a builder always
 * carries that builder's holder. Taps and long presses go to base-class dialogs together with the
 * post model stored by bindTopicDynamicDetailCommentModel. The click handlers read that field when
 * clicked, so the model must be bound before the user interacts.
 */
package com.obdafen.sc.scteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.TopicDynamicDetailCommentModel;
import com.obdafen.sc.scteacher.model.TopicDynamicDetailModel;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.view.CircleImageView;
import com.obdafen.sc.scteacher.view.CommentTextView;

import java.util.List;

/**
 * 描述:评论列表
 */
public class TopicDynamicDetailCommentAdapter extends BaseTopicDynamicDetailCommentAdapter<TopicDynamicDetailCommentModel> {

    /**
     * These are the view-type values returned by getItemViewType. ListView requires them to lie
     * between 0 and getViewTypeCount() - 1.
     */
    public static final int COMMENT = 0;
    public static final int REPLY = 1;
    private TopicDynamicDetailModel topicDynamicDetailModel;

    public TopicDynamicDetailCommentAdapter(List<TopicDynamicDetailCommentModel> mCommentBeanList, Context context, int dId, ListView listView, View headerView) {
        super(mCommentBeanList, context, dId, listView, headerView);
    }

    /**
     * Stored for the dialogs. The click handlers read this field when clicked, not when the row is
     * bound.
     */
    public void bindTopicDynamicDetailCommentModel(TopicDynamicDetailModel topicDynamicDetailModel) {
        this.topicDynamicDetailModel = topicDynamicDetailModel;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        TopicDynamicDetailCommentModel model = datas.get(position);
        // An f_id of "0" marks a top-level comment, and any other value marks a reply. f_id must
        // not be null.
        if (model.getF_id().equals("0")) {
            type = COMMENT;
        } else {
            type = REPLY;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches on the same type the ListView used to pick convertView, so the cast of the
        // holder in each builder matches.
        if (getItemViewType(position) == COMMENT) {
            return commentView(position, convertView, parent);
        } else {
            return replyView(position, convertView, parent);
        }
    }

    private View commentView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_dynamic_comment_level1, null);
            holder.civAvatar = (CircleImageView) convertView.findViewById(R.id.civ_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        final TopicDynamicDetailCommentModel commentModel = datas.get(position);
        ImageLoader.getInstance().displayImage(commentModel.getHead_pic(), holder.civAvatar);
        holder.tvName.setText(commentModel.getC_uname());
        holder.tvTime.setText(commentModel.getTime());
        holder.tvContent.setText(commentModel.getContent());
        // Tapping another user's comment opens a reply to it at this position. Tapping one's own
        // comment does nothing. A logged-out user is sent to login.
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity((Activity) context);
                } else if (!SCPreferences.getInstance().getLoginModelInfo().id.equals(commentModel.getC_uid())) {
                    showCommentDialog(topicDynamicDetailModel, position);
                }
            }
        });
        holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity((Activity) context);
                } else {
                    // Delete is offered only when the logged-in id equals the comment's c_uid.
                    // Copy is always offered.
                    boolean hasDelete = SCPreferences.getInstance().getLoginModelInfo().id.equals(commentModel.getC_uid());
                    showCopyDeleteDialog(topicDynamicDetailModel, commentModel.getContent(), position, hasDelete);
                }
                // Returning true consumes the long press, so releasing it does not also fire the
                // click listener.
                return true;
            }
        });
        return convertView;
    }

    class CommentViewHolder {
        CircleImageView civAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
    }

    /**
     * A reply row is a single CommentTextView, which is given the whole model so it can compose
     * its own text.
     */
    private View replyView(final int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder = null;
        if (convertView == null) {
            holder = new ReplyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_dynamic_comment_level2, null);
            holder.tvReply = (CommentTextView) convertView.findViewById(R.id.tv_reply);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        final TopicDynamicDetailCommentModel commentModel = datas.get(position);
        holder.tvReply.setTopicTextContent(commentModel);
        // Same tap rule as top-level comments: reply to others, ignore one's own, and send
        // logged-out users to login.
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity((Activity) context);
                } else if (!SCPreferences.getInstance().getLoginModelInfo().id.equals(commentModel.getC_uid())) {
                    showCommentDialog(topicDynamicDetailModel, position);
                }
            }
        });
        // Same long-press rule as top-level comments, and the press is consumed in the same way.
        holder.tvReply.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity((Activity) context);
                } else {
                    boolean hasDelete = SCPreferences.getInstance().getLoginModelInfo().id.equals(commentModel.getC_uid());
                    showCopyDeleteDialog(topicDynamicDetailModel, commentModel.getContent(), position, hasDelete);
                }
                return true;
            }
        });
        return convertView;
    }

    class ReplyViewHolder {
        CommentTextView tvReply;
    }
}
