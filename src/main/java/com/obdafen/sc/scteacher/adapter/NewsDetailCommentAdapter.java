/*
 * Binds top-level comments on a news item, with their replies listed inside each row by a
 * CommentListView. Likes, reply clicks and long presses pass the row position together with -1 for
 * the top-level comment or the reply's index, calling cancleLike, addLike, showCommentDialog and
 * showCopyOrDeleteDialog from the base adapter. Like taps are ignored if they come within 700 ms
 * of the previous accepted one, with one timestamp shared by all top-level likes and another by
 * all reply likes. When the reply count is above zero, a "more" link opens the full reply screen
 * for this comment using nId.
 */
package com.obdafen.sc.scteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.NewsChildCommentData;
import com.obdafen.sc.scteacher.model.NewsCommentData;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.view.CircleImageView;
import com.obdafen.sc.scteacher.view.CommentListView;
import com.obdafen.sc.scteacher.view.ExpandTextView;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailCommentAdapter extends BaseNewsDetailCommentAdapter<NewsCommentData> {
    /**
     * The last accepted top-level like tap, shared by every row, so a tap on any row within 700 ms
     * is dropped; taps at 1000 and 1500 ms keep only the first, and another at 1700 ms is
     * accepted.
     */
    private long mFLasttime = 0;
    /**
     * A separate timestamp for reply likes, so a recent top-level like does not block liking a
     * reply.
     */
    private long mCLasttime = 0;

    public NewsDetailCommentAdapter(List<NewsCommentData> newsCommentList,
                                    Context context, int nId) {
        super(newsCommentList, context, nId);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsCommentViewHolder newsCommentViewHolder;
        // A new row gets a holder with all its views looked up once and stored in the tag.
        if (convertView == null) {
            newsCommentViewHolder = new NewsCommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_news_comment, null);
            newsCommentViewHolder.civAvatar = (CircleImageView) convertView
                    .findViewById(R.id.civ_avatar);
            newsCommentViewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_name);
            newsCommentViewHolder.tvTime = (TextView) convertView
                    .findViewById(R.id.tv_time);
            newsCommentViewHolder.tvPraiseNum = (TextView) convertView
                    .findViewById(R.id.tv_praise_num);
            newsCommentViewHolder.etvContent = (ExpandTextView) convertView
                    .findViewById(R.id.etv_comment_content);
            newsCommentViewHolder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            newsCommentViewHolder.clv = (CommentListView) convertView
                    .findViewById(R.id.clv_news);
            newsCommentViewHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_more_reply);
            convertView.setTag(newsCommentViewHolder);
        } else {
            newsCommentViewHolder = (NewsCommentViewHolder) convertView
                    .getTag();
        }

        // getChild must be non-null here, while a null reply list from getData is handled further
        // down.
        final NewsCommentData newsCommentModel = datas.get(position);
        NewsChildCommentData childModel = newsCommentModel.getChild();
        final List<NewsChildCommentData.DataBean> childCommentList = childModel.getData();
        // An empty head_pic shows the loader's empty picture, so a recycled view drops its
        // previous image.
        ImageLoader.getInstance().displayImage(
                newsCommentModel.getHead_pic(),
                newsCommentViewHolder.civAvatar);
        // The rest of the binding runs on every call because a recycled row still holds the
        // previous comment.
        newsCommentViewHolder.tvName.setText(newsCommentModel.getC_uname());
        newsCommentViewHolder.tvTime.setText(newsCommentModel.getTime());
        newsCommentViewHolder.tvPraiseNum.setText(String.valueOf(newsCommentModel
                .getLike_num()));
        Drawable drawable;
        // The icon and count color follow is_like, blue when liked and gray otherwise.
        if (newsCommentModel.getIs_like() == Const.IS_LIKE) {  //判断是否已赞
            drawable = context.getResources().getDrawable(
                    R.mipmap.icon_blue_like_small);
            newsCommentViewHolder.tvPraiseNum.setTextColor(context
                    .getResources().getColor(R.color.color_blue));
        } else {
            drawable = context.getResources().getDrawable(
                    R.mipmap.icon_gray_like_small);
            newsCommentViewHolder.tvPraiseNum.setTextColor(context
                    .getResources().getColor(R.color.color_gray_999));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first or the icon would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        newsCommentViewHolder.tvPraiseNum.setCompoundDrawables(drawable, null, null,
                null);
        // The listener is replaced on each bind so that it reads this row's model and position.
        newsCommentViewHolder.tvPraiseNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - mFLasttime >= 700) {
                    mFLasttime = System.currentTimeMillis();
                    // The tap toggles the like: a liked comment goes to cancleLike, any other to
                    // addLike, with -1 marking the top-level comment.
                    if (newsCommentModel.getIs_like() == Const.IS_LIKE) {
                        cancleLike(position, -1);
                    } else {
                        addLike(position, -1);
                    }
                }
            }
        });
        newsCommentViewHolder.etvContent.setText(newsCommentModel.getContent());
        newsCommentViewHolder.etvContent
                .setOnContentClickListener(new ExpandTextView.OnContentClickListener() {
                    @Override
                    public void onContentClick() {
                        // A logged-out user is sent to login; a tap on one's own comment does
                        // nothing; a tap on another user's comment opens the reply dialog.
                        if (!SCPreferences.getInstance().isLogin()) {
                            ActivityUtil
                                    .toLogInActivity((Activity) context);
                        } else if (!newsCommentModel.getC_uid().equals(
                                SCPreferences.getInstance().getLoginModelInfo().id)) {
                            showCommentDialog(position, -1);
                        }
                    }
                });
        newsCommentViewHolder.etvContent
                .setOnContentLongClickListener(new ExpandTextView.OnContentLongClickListener() {
                    @Override
                    public void onContentLongClick() {
                        if (!SCPreferences.getInstance().isLogin()) {
                            ActivityUtil
                                    .toLogInActivity((Activity) context);
                        } else {
                            // The first argument is true only when the commenter id equals the
                            // logged-in id, marking the comment as the user's own.
                            if (newsCommentModel.getC_uid().equals(
                                    SCPreferences.getInstance().getLoginModelInfo().id)) {
                                showCopyOrDeleteDialog(true,
                                        newsCommentModel.getContent(), position, -1);
                            } else {
                                showCopyOrDeleteDialog(false,
                                        newsCommentModel.getContent(), position, -1);
                            }

                        }
                    }
                });

        // A null or empty reply list hides both the reply block and its container.
        if (childCommentList == null || childCommentList.size() == 0) {
            newsCommentViewHolder.clv.setVisibility(View.GONE);
            newsCommentViewHolder.llComment.setVisibility(View.GONE);
        } else {
            newsCommentViewHolder.clv.setVisibility(View.VISIBLE);
            newsCommentViewHolder.llComment.setVisibility(View.VISIBLE);
            // The replies are copied into a fresh list before being handed to the list view.
            List<Object> objects = new ArrayList<Object>();
            objects.addAll(childCommentList);
            newsCommentViewHolder.clv.setDatas(objects);
            newsCommentViewHolder.clv.setOnPraiseClickListener(new CommentListView.OnPraiseClickListener() {
                @Override
                public void onPraiseClick(int commentPosition) {
                    // The reply list was captured at bind time, so commentPosition indexes the
                    // replies this row shows.
                    NewsChildCommentData.DataBean childCommentModel = childCommentList.get(commentPosition);
                    if (System.currentTimeMillis() - mCLasttime >= 700) {
                        mCLasttime = System.currentTimeMillis();
                        if (childCommentModel.getIs_like() == Const.IS_LIKE) {
                            cancleLike(position, commentPosition);
                        } else {
                            addLike(position, commentPosition);
                        }
                    }
                }
            });
            newsCommentViewHolder.clv.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int commentPosition) {
                    if (!SCPreferences.getInstance().isLogin()) {
                        ActivityUtil
                                .toLogInActivity((Activity) context);
                    }else {
                        // As for top-level comments, replying to one's own reply is skipped.
                        if (!newsCommentModel.getChild().getData().get(commentPosition).getC_uid()
                                .equals(SCPreferences.getInstance().getLoginModelInfo().id)){
                            showCommentDialog(position, commentPosition);
                        }
                    }
                }
            });
            newsCommentViewHolder.clv.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int commentPosition) {
                    if (!SCPreferences.getInstance().isLogin()) {
                        ActivityUtil
                                .toLogInActivity((Activity) context);
                    } else {
                        // The ownership check is the same as for top-level comments, using the
                        // reply's own uid and content.
                        if (childCommentList.get(commentPosition).getC_uid()
                                .equals(SCPreferences.getInstance().getLoginModelInfo().id)) {
                            showCopyOrDeleteDialog(true, childCommentList
                                    .get(commentPosition).getContent(), position, commentPosition);
                        } else {
                            showCopyOrDeleteDialog(false, childCommentList
                                    .get(commentPosition).getContent(), position, commentPosition);
                        }
                    }
                }
            });

            // The size is text parsed as an int, so "5" gives "查看全部5条回复详情", and text that is not a
            // number throws; the link is only checked when replies exist.
            if (Integer.parseInt(childModel.getSize()) <= 0) {
                newsCommentViewHolder.tvMore.setVisibility(View.GONE);
            } else {
                newsCommentViewHolder.tvMore.setVisibility(View.VISIBLE);
                newsCommentViewHolder.tvMore.setText("查看全部" + childModel.getSize() + "条回复详情");
                newsCommentViewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full reply list with the news id, the comment's c_id parsed as
                        // an int, this row position and the commenter's uid.
                        ActivityUtil.toNewsMoreCommentActivity((Activity) context, nId, Integer.parseInt(newsCommentModel.getC_id()),
                                position,newsCommentModel.getC_uid());
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Keeps the eight views of a comment row found when it was inflated.
     */
    class NewsCommentViewHolder {
        CircleImageView civAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvPraiseNum;
        ExpandTextView etvContent;
        CommentListView clv;
        TextView tvMore;
        LinearLayout llComment;
    }
}
