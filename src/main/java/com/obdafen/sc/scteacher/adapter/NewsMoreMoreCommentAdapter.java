/*
 * Builds the rows of a comment list for a ListView: position 0 is a header row with avatar, name,
 * time and content, and every later position is a reply row drawn through CommentTextView. getView
 * picks the builder by view type. Each builder reuses convertView through a holder kept in the
 * view's tag, binds fields from the inherited datas list, and colours the like count from
 * getIs_like. It then attaches click handlers that call the inherited addLike, cancleLike,
 * showCommentDialog and showCopyOrDeleteDialog. Comment and long-press actions first check the
 * login state. Only the header's like tap is throttled, through the shared mLasttime field.
 */
package com.obdafen.sc.scteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.NewsMoreCommentModel;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.view.CircleImageView;
import com.obdafen.sc.scteacher.view.CommentTextView;

import java.util.List;

public class NewsMoreMoreCommentAdapter extends BaseNewsMoreCommentAdapter<NewsMoreCommentModel> {

    /**
     * View type ids must stay within 0..getViewTypeCount()-1, so these two values pair with the
     * count of 2 returned below.
     */
    public static final int ITEM_COMMENT_HEADER = 0;
    public static final int ITEM_COMMENT = 1;
    /**
     * Time in milliseconds of the last header like tap that was accepted; one value is shared by
     * every header listener this adapter creates.
     */
    private long mLasttime = 0;

    @Override
    public int getViewTypeCount() {
        // ListView recycles a convertView only into a row of the same type, so each builder's
        // getTag cast always finds its own holder class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first item is a header; with 5 models there is 1 header row followed by 4 reply
        // rows.
        if (position == 0) {
            return ITEM_COMMENT_HEADER;
        } else {
            return ITEM_COMMENT;
        }
    }

    public NewsMoreMoreCommentAdapter(List<NewsMoreCommentModel> newsMoreCommentModelList, Context context, int newsId, int cId) {
        super(newsMoreCommentModelList, context, newsId, cId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == ITEM_COMMENT_HEADER) {
            convertView = moreCommentHeader(position, convertView, parent);
        } else {
            convertView = moreComment(position, convertView, parent);
        }
        return convertView;
    }


    /**
     * Holds the reply row's looked-up views so a recycled row skips findViewById.
     */
    class NewsMoreCommentHolder {
        CommentTextView ctv;
        TextView tvContent;
        TextView tvPraiseNum;
    }

    /**
     * Holds the header row's looked-up views; it is stored in the row's tag and read back on
     * reuse.
     */
    class NewsMoreCommenHeaderHolder {
        CircleImageView civAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvPraiseNum;
        TextView tvContent;
    }

    private View moreCommentHeader(final int position, View convertView, ViewGroup parent) {
        final View view;

        NewsMoreCommenHeaderHolder holder;
        if (convertView == null) {
            holder = new NewsMoreCommenHeaderHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news_more_comment_header, null);
            holder.civAvatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvPraiseNum = (TextView) view.findViewById(R.id.tv_praise_num);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (NewsMoreCommenHeaderHolder) view.getTag();
        }
        // Binding runs on both the new and the recycled path, so values left from the row's
        // previous item are overwritten.
        final NewsMoreCommentModel commentModel = datas.get(position);
        holder.tvName.setText(commentModel.getC_uname());
        holder.tvTime.setText(commentModel.getTime());
        holder.tvPraiseNum.setText(String.valueOf(commentModel.getLike_num()));
        holder.tvContent.setText(commentModel.getContent());
        ImageLoader.getInstance().displayImage(commentModel.getHead_pic(), holder.civAvatar);

        Drawable drawable;
        // A liked comment gets the blue icon and blue count; any other getIs_like value gets the
        // gray pair.
        if (commentModel.getIs_like() == Const.IS_LIKE) {
            drawable = context.getResources().getDrawable(R.mipmap.icon_blue_like_small);
            holder.tvPraiseNum.setTextColor(context.getResources().getColor(R.color.color_blue));
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.icon_gray_like_small);
            holder.tvPraiseNum.setTextColor(context.getResources().getColor(R.color.color_gray_999));
        }
        // setCompoundDrawables draws the drawable at its own bounds, so without intrinsic bounds
        // the icon would have no size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.tvPraiseNum.setCompoundDrawables(drawable, null, null, null);

        // The listener is replaced on every bind, so a recycled view always acts on its current
        // model and position.
        holder.tvPraiseNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within 700 ms
                if (System.currentTimeMillis() - mLasttime < 700) {
                    return;
                }
                // The timestamp moves only when a tap is accepted: taps at 1000 and 1500 ms keep
                // only the first (500 < 700), and a tap at 1800 ms is accepted.
                mLasttime = System.currentTimeMillis();
                // getC_id is a string; Integer.parseInt throws NumberFormatException if it is not
                // a whole number.
                int id = Integer.parseInt(commentModel.getC_id());
                // The action toggles from the current like state: a liked comment calls
                // cancleLike, and anything else calls addLike.
                if (commentModel.getIs_like() == Const.IS_LIKE) {
                    cancleLike(id, position);
                } else {
                    addLike(id, position);
                }
            }
        });

        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so this adapter must be built with an Activity
                // or the cast throws.
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity((Activity) context);
                } else if (!commentModel.getC_uid().equals(SCPreferences.getInstance().getLoginModelInfo().id)) {
                    showCommentDialog(0);
                }
            }
        });
        // The long press passes true when the comment's uid matches the logged-in user's id and
        // false otherwise; returning true consumes the event, so no click follows it.
        holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity((Activity) context);
                } else if (!commentModel.getC_uid().equals(SCPreferences.getInstance().getLoginModelInfo().id)) {
                    showCopyOrDeleteDialog(false, commentModel.getContent(), Integer.parseInt(commentModel.getC_id()), position);
                } else {
                    showCopyOrDeleteDialog(true, commentModel.getContent(), Integer.parseInt(commentModel.getC_id()), position);
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Builds a reply row with the same steps as the header, using a different layout and a
     * CommentTextView that receives the whole model.
     */
    private View moreComment(final int position, View convertView, ViewGroup parent) {
        final View view;
        NewsMoreCommentHolder holder;
        if (convertView == null) {
            holder = new NewsMoreCommentHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_more_comment, null);
            holder.ctv = (CommentTextView) view.findViewById(R.id.ctv);
            holder.tvPraiseNum = (TextView) view.findViewById(R.id.tv_praise_num);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (NewsMoreCommentHolder) view.getTag();
        }
        final NewsMoreCommentModel commentModel = datas.get(position);
        holder.ctv.setNewsTextContent(commentModel);
        holder.tvPraiseNum.setText(String.valueOf(commentModel.getLike_num()));
        holder.tvContent.setText(commentModel.getContent());

        Drawable drawable;
        if (commentModel.getIs_like() == Const.IS_LIKE) {
            drawable = context.getResources().getDrawable(R.mipmap.icon_blue_like_small);
            holder.tvPraiseNum.setTextColor(context.getResources().getColor(R.color.color_blue));
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.icon_gray_like_small);
            holder.tvPraiseNum.setTextColor(context.getResources().getColor(R.color.color_gray_999));
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.tvPraiseNum.setCompoundDrawables(drawable, null, null, null);

        holder.tvPraiseNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the header, this tap has no 700 ms guard, so fast repeated taps each call
                // addLike or cancleLike.
                int id = Integer.parseInt(commentModel.getC_id());
                if (commentModel.getIs_like() == Const.IS_LIKE) {
                    cancleLike(id, position);
                } else {
                    addLike(id, position);
                }

            }
        });

        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity((Activity) context);
                } else if (!commentModel.getC_uid().equals(SCPreferences.getInstance().getLoginModelInfo().id)) {
                    // The reply's own position goes to showCommentDialog, where the header passes
                    // 0.
                    showCommentDialog(position);
                }
            }
        });
        holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity((Activity) context);
                } else if (!commentModel.getC_uid().equals(SCPreferences.getInstance().getLoginModelInfo().id)) {
                    showCopyOrDeleteDialog(false, commentModel.getContent(), Integer.parseInt(commentModel.getC_id()), position);
                } else {
                    showCopyOrDeleteDialog(true, commentModel.getContent(), Integer.parseInt(commentModel.getC_id()), position);
                }
                return true;
            }
        });

        return view;
    }
}
