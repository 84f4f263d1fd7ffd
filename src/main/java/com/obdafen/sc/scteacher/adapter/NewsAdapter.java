/*
 * Renders a news list in two row layouts, picked per item by comparing its layout string with
 * Const.NEWS_ONE_PIC. getViewTypeCount and getItemViewType tell ListView that there are two kinds
 * of rows, so a convertView it passes in always comes from the same kind of row; that is why each
 * builder can cast the tag to its own holder class. bindData only swaps the list reference, so the
 * caller must trigger a refresh afterwards.
 */
package com.obdafen.sc.scteacher.adapter;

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
import com.obdafen.sc.scteacher.model.NewsDataModel;
import com.obdafen.sc.scteacher.utils.Const;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewsDataModel> mNewsDataBeanList;
    /**
     * These constants double as view type ids, so they must stay within 0 to getViewTypeCount() -
     * 1.
     */
    public static final int NEWS_TAG_NO_PIC = 0;
    public static final int NEWS_TAG_ONE_PIC = 1;
    public NewsAdapter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * The list is stored as given, not copied, and no notify call follows.
     */
    public void bindData(List<NewsDataModel> newsDataBeanList){
        mNewsDataBeanList = newsDataBeanList;
    }

    @Override
    public int getCount() {
        // Before bindData runs, or after null is bound, the list shows no rows.
        return mNewsDataBeanList == null ? 0: mNewsDataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsDataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across changes to the data.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than NEWS_ONE_PIC gives the no-picture layout; a null layout throws
        // here.
        String layout = mNewsDataBeanList.get(position).getLayout();
        if (layout.equals(Const.NEWS_ONE_PIC)){
            return NEWS_TAG_ONE_PIC;
        } else {
            return NEWS_TAG_NO_PIC;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Both branches return their convertView, so a valid view type always yields a non-null
        // row.
        switch (getItemViewType(position)) {
            case NEWS_TAG_NO_PIC:
                view = getNoPicLayoutView(position,convertView,parent);
                break;
            case NEWS_TAG_ONE_PIC:
                view = getOnePicLayoutView(position,convertView,parent);
                break;
        }
        return view;
    }

    /**
     * 有一张图资讯的view
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getOnePicLayoutView(int position, View convertView, ViewGroup parent) {
        NewsOnePicHolder newsOnePicHolder;
        if (convertView == null) {
            // Inflated rows get their holder filled once and stored in the tag for later reuse.
            newsOnePicHolder = new NewsOnePicHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news, null);
            newsOnePicHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            newsOnePicHolder.tvNewsTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
            newsOnePicHolder.ivNewsPic = (ImageView) convertView.findViewById(R.id.iv_news_pic);
            newsOnePicHolder.tvHitNum = (TextView) convertView.findViewById(R.id.tv_hit_num);
            newsOnePicHolder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
            convertView.setTag(newsOnePicHolder);
        }else {
            newsOnePicHolder = (NewsOnePicHolder) convertView.getTag();
        }

        NewsDataModel bean = mNewsDataBeanList.get(position);
        // The tag label is hidden for a null or empty type name and shown again when a recycled
        // row gets one.
        if (TextUtils.isEmpty(bean.getType_name())){
            newsOnePicHolder.tvTag.setVisibility(View.GONE);
        }else {
            newsOnePicHolder.tvTag.setVisibility(View.VISIBLE);
            newsOnePicHolder.tvTag.setText(bean.getType_name());
        }
        newsOnePicHolder.tvNewsTitle.setText(bean.getTitle());
        // Only the first URL is shown, so a one-picture item needs at least one entry in pic_url.
        ImageLoader.getInstance().displayImage(bean.getPic_url().get(0),newsOnePicHolder.ivNewsPic);
        newsOnePicHolder.tvHitNum.setText(bean.getHit_num());
        newsOnePicHolder.tvCommentNum.setText(bean.getComment_num());
        return convertView;
    }

    /**
     * 无图资讯的view
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getNoPicLayoutView(int position, View convertView, ViewGroup parent) {
        NewsNoPicHolder newsNoPicHolder;
        if (convertView == null) {
            newsNoPicHolder = new NewsNoPicHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_no_pic, null);
            newsNoPicHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            newsNoPicHolder.tvNewsTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
            newsNoPicHolder.tvHitNum = (TextView) convertView.findViewById(R.id.tv_hit_num);
            newsNoPicHolder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
            convertView.setTag(newsNoPicHolder);
        } else {
            newsNoPicHolder = (NewsNoPicHolder) convertView.getTag();
        }

        NewsDataModel bean = mNewsDataBeanList.get(position);
        // With no tag the title may use two lines, and with a tag one line, both cut with an
        // ellipsis; both states are set explicitly because the row may be recycled from the other
        // case.
        if (TextUtils.isEmpty(bean.getType_name())){
            newsNoPicHolder.tvTag.setVisibility(View.GONE);
            newsNoPicHolder.tvNewsTitle.setMaxLines(2);
            newsNoPicHolder.tvNewsTitle.setEllipsize(TextUtils.TruncateAt.END);
        }else {
            newsNoPicHolder.tvTag.setVisibility(View.VISIBLE);
            newsNoPicHolder.tvTag.setText(bean.getType_name());
            newsNoPicHolder.tvNewsTitle.setMaxLines(1);
            newsNoPicHolder.tvNewsTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
        newsNoPicHolder.tvNewsTitle.setText(bean.getTitle());
        newsNoPicHolder.tvHitNum.setText(bean.getHit_num());
        newsNoPicHolder.tvCommentNum.setText(bean.getComment_num());
        return convertView;
    }

    /**
     * 有一张图资讯的ViewHolder
     */
    class NewsOnePicHolder {
        TextView tvTag;
        TextView tvNewsTitle;
        ImageView ivNewsPic;
        TextView tvHitNum;
        TextView tvCommentNum;
    }

    /**
     * 无图资讯的ViewHolder
     */
    class NewsNoPicHolder {
        TextView tvTag;
        TextView tvNewsTitle;
        TextView tvHitNum;
        TextView tvCommentNum;
    }
}
