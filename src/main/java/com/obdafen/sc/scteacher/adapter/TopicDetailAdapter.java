/*
 * Builds each row of a topic's feed of posts: author avatar and name, a delete icon shown only to
 * the post's author, the text with an optional blue "#topic# " prefix, a like count with a
 * throttled like toggle, a picture grid that opens a preview, and a short preview of comments.
 * Rows are recycled through a holder stored as the view's tag. The actions themselves go to
 * base-class methods (showChooseDialog, addLike, cancleLike, showCommentDialog,
 * showCopyDeleteDialog), which receive the row's model or position and the topic id given at
 * construction. appendTopicTitle takes effect on rows drawn after it is called.
 */
package com.obdafen.sc.scteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.TopicDynamicCommentDatasModel;
import com.obdafen.sc.scteacher.model.TopicDynamicCommentModel;
import com.obdafen.sc.scteacher.model.TopicDynamicModel;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.GalleryFinal.GalleryFinal;
import com.obdafen.sc.scteacher.view.CircleImageView;
import com.obdafen.sc.scteacher.view.CommentListView;
import com.obdafen.sc.scteacher.view.ExpandTextView;
import com.obdafen.sc.scteacher.view.MultiImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:话题详情页Adapter
 */
public class TopicDetailAdapter extends BaseTopicDetailAdapter<TopicDynamicModel> {

    /**
     * Besides storing the topic id, prepares a hint view for an empty feed, with the generic empty
     * image and the no-posts text already set.
     */
    public TopicDetailAdapter(List<TopicDynamicModel> topicDynamicModelList, Context context, int topicId) {
        super(topicDynamicModelList, context);
        this.topicId = topicId;

        hintView = LayoutInflater.from(context).inflate(R.layout.layout_error_page, null);
        ivHint = (ImageView) hintView.findViewById(R.id.bg_err_image);
        tvHint = (TextView) hintView.findViewById(R.id.text_err);
        ivHint.setImageResource(R.mipmap.icon_emptey_universal);
        tvHint.setText(R.string.not_dynamic_datas);
    }

    private View hintView;
    private ImageView ivHint;
    private TextView tvHint;
    /**
     * Topic title put in front of every post's text; when null or empty, no prefix is drawn.
     */
    private String appendStr;
    /**
     * Time in milliseconds of the last accepted like click. It is one field for the whole adapter,
     * so the 700 ms throttle applies across all rows, not per row.
     */
    private long mLasttime = 0;
    /**
     * Passed on to the delete dialog and to the post detail screen.
     */
    private int topicId;

    public void appendTopicTitle(String topic) {
        this.appendStr = topic;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TopicDetailHolder holder = null;
        // A fresh row is inflated and its child views are looked up once. A recycled row reuses
        // the holder from its tag, so every field below must be set again on each bind.
        if (convertView == null) {
            holder = new TopicDetailHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_detail, null);
            holder.civAvatar = (CircleImageView) convertView.findViewById(R.id.civ_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.etvContent = (ExpandTextView) convertView.findViewById(R.id.etv_content);
            holder.mivPics = (MultiImageView) convertView.findViewById(R.id.miv_pics);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvNumPraise = (TextView) convertView.findViewById(R.id.tv_num_praise);
            holder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.tvNumComment = (TextView) convertView.findViewById(R.id.tv_num_comment);
            holder.clvComment = (CommentListView) convertView.findViewById(R.id.clv_comment);
            holder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
            convertView.setTag(holder);
        } else {
            holder = (TopicDetailHolder) convertView.getTag();
        }

        // Each post must carry a comment object. Only that object's data list may be null or
        // empty.
        final TopicDynamicModel model = datas.get(position);
        final TopicDynamicCommentModel commentModel = model.getComment();
        final List<TopicDynamicCommentDatasModel> commentDatasList = commentModel.getData();
        ImageLoader.getInstance().displayImage(model.getHead_pic(), holder.civAvatar);
        holder.tvName.setText(model.getU_name());
        // The delete icon shows only when the logged-in id, parsed as an int, equals the author's
        // u_id. For example, id "42" and u_id 42 make it visible. An empty id hides it, and any
        // non-empty id must be a decimal integer string.
        if (TextUtils.isEmpty(SCPreferences.getInstance().getLoginModelInfo().id)) {
            holder.ivDelete.setVisibility(View.GONE);
        } else if (Integer.parseInt(SCPreferences.getInstance().getLoginModelInfo().id) == model.getU_id()) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.GONE);
        }

        // The listener is set again on every bind so that it holds this row's position, not the
        // position of the post the recycled view showed before.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDialog(position, topicId);
            }
        });
        // With title "Math" the prefix is "#Math# ", and all 7 of its characters are coloured
        // blue. Because the span is EXCLUSIVE_EXCLUSIVE, the content appended after it stays in
        // the default colour.
        if (!TextUtils.isEmpty(appendStr)) {
            String append = "#" + appendStr + "# ";
            SpannableStringBuilder builder = new SpannableStringBuilder(append);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#468AFF")), 0, append.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(model.getContent());
            holder.etvContent.setText(builder);
        } else {
            holder.etvContent.setText(model.getContent());
        }
        holder.tvTime.setText(model.getTime());
        holder.tvNumPraise.setText(model.getLike_num() + "");
        Drawable topicPraise;
        // Blue icon and text when the user has liked the post, grey otherwise.
        if (model.getIs_like() == Const.IS_LIKE) {  //已点赞
            topicPraise = context.getResources().getDrawable(R.mipmap.icon_blue_like_nm);
            holder.tvNumPraise.setTextColor(context.getResources().getColor(R.color.color_blue));
        } else {
            topicPraise = context.getResources().getDrawable(R.mipmap.icon_gray_like_nm);
            holder.tvNumPraise.setTextColor(context.getResources().getColor(R.color.color_gray_999));
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic size
        // is set first.
        topicPraise.setBounds(0, 0, topicPraise.getIntrinsicWidth(), topicPraise.getIntrinsicHeight());
        holder.tvNumPraise.setCompoundDrawables(topicPraise, null, null, null);
        holder.tvNumPraise.setOnClickListener(new View.OnClickListener() {   //点赞、取消点赞
            @Override
            public void onClick(View v) {
                // A click within 700 ms of the last accepted one is ignored. For example, with an
                // accept at t=1000, a click at 1500 is dropped and one at 1700 goes through. The
                // like state is read when the click happens, so the click toggles whatever the
                // model holds at that moment.
                if ((System.currentTimeMillis() - mLasttime) >= 700) {
                    mLasttime = System.currentTimeMillis();
                    if (model.getIs_like() == Const.IS_LIKE) {
                        cancleLike(model);
                    } else {
                        addLike(model);
                    }
                }
            }
        });
        holder.tvNumComment.setText(model.getComment_num());
        holder.tvNumComment.setOnClickListener(new View.OnClickListener() {  //评论
            @Override
            public void onClick(View v) {
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity((Activity) context);
                } else {
                    // -1 is passed in place of a comment index because this comment answers the
                    // post itself, not an existing comment.
                    showCommentDialog(model, -1);
                }
            }
        });

        // The listener below keeps its own list. It stays empty when the post has no pictures, in
        // which case the grid is hidden anyway.
        final ArrayList<String> picsUrl = new ArrayList<>();
        if (model.getPic() != null && model.getPic().size() != 0) {
            holder.mivPics.setVisibility(View.VISIBLE);
            picsUrl.addAll(model.getPic());
            holder.mivPics.setList(model.getPic());
        } else {
            holder.mivPics.setVisibility(View.GONE);
        }
        holder.mivPics.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GalleryFinal.openPreviewPhoto((Activity) context, picsUrl, position, false, false);
            }
        });
        if (commentDatasList != null && commentDatasList.size() > 0) {
            holder.llComment.setVisibility(View.VISIBLE);
            holder.clvComment.setVisibility(View.VISIBLE);
            List<Object> objects = new ArrayList<>();
            objects.addAll(commentDatasList);
            holder.clvComment.setDatas(objects);
            // The comment size arrives as a string and is parsed. For example, "12" shows
            // "查看全部12条回复详情", while "0" hides the link.
            if (Integer.parseInt(commentModel.getSize()) > 0) {
                holder.tvMore.setVisibility(View.VISIBLE);
                holder.tvMore.setText("查看全部" + commentModel.getSize() + "条回复详情");
            } else {
                holder.tvMore.setVisibility(View.GONE);
            }
            holder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the post's own screen with the post id, the topic id and this row's
                    // position.
                    ActivityUtil.toTopicDynamicDetailActivity((Activity) context, model.getD_id(), topicId, position);
                }
            });
            // Tapping another user's comment opens a reply to that comment. Tapping one's own
            // comment does nothing. The comparison is between the c_uid string and the logged-in
            // id string.
            holder.clvComment.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (!SCPreferences.getInstance().isLogin()) {
                        ActivityUtil.toLogInActivity((Activity) context);
                    } else if (!commentDatasList.get(position).getC_uid().equals(SCPreferences.getInstance().getLoginModelInfo().id)) {
                        showCommentDialog(model, position);
                    }
                }
            });
            // A long press always offers copy. The final flag allows delete only when the comment
            // belongs to the logged-in user.
            holder.clvComment.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    if (!SCPreferences.getInstance().isLogin()) {
                        ActivityUtil.toLogInActivity((Activity) context);
                    } else if (!commentDatasList.get(position).getC_uid().equals(SCPreferences.getInstance().getLoginModelInfo().id)) {
                        //不可以删除别人的评论
                        showCopyDeleteDialog(model, position, false);
                    } else {
                        showCopyDeleteDialog(model, position, true);
                    }
                }
            });
        } else {
            // A post without comments hides the whole comment block. Listeners left from an
            // earlier bind stay on the hidden list.
            holder.llComment.setVisibility(View.GONE);
            holder.clvComment.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    class TopicDetailHolder {
        CircleImageView civAvatar;
        TextView tvName;
        ImageView ivDelete;
        ExpandTextView etvContent;
        MultiImageView mivPics;
        TextView tvTime;
        TextView tvNumPraise;
        LinearLayout llComment;
        TextView tvNumComment;
        CommentListView clvComment;
        TextView tvMore;
    }
}
