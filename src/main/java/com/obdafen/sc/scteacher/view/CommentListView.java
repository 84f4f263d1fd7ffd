/*
 * Shows a list of comments as LinearLayout children and rebuilds every row whenever data changes
 * instead of recycling rows. setDatas stores the list and calls notifyDataSetChanged, which clears
 * the children and inflates one row per item through getView. Items are plain Objects. News child
 * comments get a praise label with a count and a like icon, topic comments hide that label, and
 * any other type keeps the layout defaults. Row clicks and long clicks reach the listeners with
 * the row's position only when that row's CircleMovementMethod reports isPassToTv.
 */
package com.obdafen.sc.scteacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.NewsChildCommentData;
import com.obdafen.sc.scteacher.model.TopicDynamicCommentDatasModel;
import com.obdafen.sc.scteacher.widget.CircleMovementMethod;

import java.util.ArrayList;
import java.util.List;

public class CommentListView extends LinearLayout {

    private int itemSelectorColor;
    private List<Object> mDatas;
    private LayoutInflater layoutInflater;
    private Context mContext;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnPraiseClickListener onPraiseClickListener;
    private OnSpanningClickListener onSpanningClickListener;
    private boolean mHavePraise;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnPraiseClickListener(OnPraiseClickListener onPraiseClickListener) {
        this.onPraiseClickListener = onPraiseClickListener;
    }

    public void setOnSpanningClickListener(OnSpanningClickListener onSpanningClickListener) {
        this.onSpanningClickListener = onSpanningClickListener;
    }

    public void setDatas(List<Object> datas) {
        // A null argument becomes an empty list. Before the first call, mDatas is still null.
        mDatas = datas == null ? new ArrayList<Object>() : datas;
        notifyDataSetChanged();
    }

    public void havePraise(boolean praise){
        this.mHavePraise = praise;
    }
    public List<Object> getDatas() {
        return mDatas;
    }

    public CommentListView(Context context) {
        super(context);
        mContext = context;
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(attrs);
    }

    protected void initAttrs(AttributeSet attrs) {
        // item_selector_color, defaulting to color_gray_666, is used for both
        // CircleMovementMethod colors. recycle runs in finally so the array is returned even if
        // reading fails. The one-argument constructor skips this, leaving the color 0.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CommentTextView, 0, 0);
        try {
            itemSelectorColor = typedArray.getColor(R.styleable.CommentTextView_item_selector_color, getResources().getColor(R.color.color_gray_666));
        } finally {
            typedArray.recycle();
        }
    }

    public void notifyDataSetChanged() {

        // Clearing first means each call recreates every row, so the positions captured by
        // listeners always match the current list.
        this.removeAllViews();
        // An empty or unset list leaves the layout with no children.
        if (mDatas == null || mDatas.size() == 0)return;



        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mDatas.size(); i++) {
            View view = getView(i);
            if (view==null){
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            // Adding at index i keeps child order equal to list order.
            this.addView(view, i, layoutParams);
        }
    }

    private View getView(final int position){

        if (layoutInflater==null){
            layoutInflater = LayoutInflater.from(getContext());
        }

        // Inflating with a null parent ignores the root's XML layout params. The MATCH_PARENT ×
        // WRAP_CONTENT params from notifyDataSetChanged apply instead.
        View convertView = layoutInflater.inflate(R.layout.item_comment, null, false);
        final TextView commentTv = (TextView) convertView.findViewById(R.id.tv_item_comment);
        TextView tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
        // Each row gets its own movement method using the selector color for both arguments. The
        // click listeners below query this same instance.
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(itemSelectorColor, itemSelectorColor);

        Object object = mDatas.get(position);

        if (object instanceof NewsChildCommentData.DataBean) {

            tvPraise.setVisibility(VISIBLE);

            String commentName = ((NewsChildCommentData.DataBean) object).getC_uname();
            String toReplyName = "";

            // A null reply name becomes "", so the reply segment is skipped.
            if (((NewsChildCommentData.DataBean) object).getReply_uname() != null){
                toReplyName = ((NewsChildCommentData.DataBean) object).getReply_uname();
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();

            // The text is built as name, optional reply, then content. For example, "A", "B" and
            // "hi" give "A 回复 B: hi" with both names colored. Without a reply name it gives "A:
            // hi", and without either name it gives ": hi".
            if (!TextUtils.isEmpty(commentName)) {
                builder.append(setColorSpan(commentName));
            }

            if (!TextUtils.isEmpty(toReplyName)) {
                builder.append(" 回复 ");
                builder.append(setColorSpan(toReplyName));
            }

            builder.append(": ");
            builder.append(((NewsChildCommentData.DataBean) object).getContent());
            commentTv.setText(builder);

            Drawable drawable;
            // Only the value 1 gives the blue icon and text. Any other value gives gray.
            if (((NewsChildCommentData.DataBean) object).getIs_like()==1) {
                drawable = mContext.getResources().getDrawable(R.mipmap.icon_blue_like_mini);
                tvPraise.setTextColor(mContext.getResources().getColor(R.color.color_blue));
            } else {
                drawable = mContext.getResources().getDrawable(R.mipmap.icon_gray_like_mini);
                tvPraise.setTextColor(mContext.getResources().getColor(R.color.color_gray_999));
            }

            // setCompoundDrawables draws using the drawable's current bounds, so the intrinsic
            // size must be set first or the icon has no size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvPraise.setCompoundDrawables(drawable, null, null, null);

            // Concatenating with "" turns the count into text. Passing the int to setText directly
            // would treat it as a string resource id.
            tvPraise.setText(""+((NewsChildCommentData.DataBean) object).getLike_num());
            tvPraise.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onPraiseClickListener!=null){
                            onPraiseClickListener.onPraiseClick(position);
                        }
                    }
                });

        } else if (object instanceof TopicDynamicCommentDatasModel) {

            // Topic comments have no praise label, so it is hidden and receives no listener.
            tvPraise.setVisibility(GONE);

            String commentName = ((TopicDynamicCommentDatasModel) object).getC_uname();
            String toReplyName = "";
            if (((TopicDynamicCommentDatasModel) object).getReply_uname() != null){
                toReplyName = ((TopicDynamicCommentDatasModel) object).getReply_uname();
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();

            if (!TextUtils.isEmpty(commentName)) {
                builder.append(setColorSpan(commentName));
            }

            if (!TextUtils.isEmpty(toReplyName)) {
                builder.append(" 回复 ");
                builder.append(setColorSpan(toReplyName));
            }

            builder.append(": ");
            builder.append(((TopicDynamicCommentDatasModel) object).getContent());

            commentTv.setText(builder);

        }
        // The movement method is set for every row, whatever its model type, before the click
        // listeners that depend on it are attached.
        commentTv.setMovementMethod(circleMovementMethod);
        commentTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the click to the item listener only when the movement method reports
                // isPassToTv.
                if (circleMovementMethod.isPassToTv()) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            }
        });

        commentTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (circleMovementMethod.isPassToTv()) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(view, position);
                    }
                }
                // Returning true consumes the long press, so releasing it does not also fire the
                // click listener.
                return true;
            }
        });

        return convertView;
    }

    @NonNull
    private SpannableString setColorSpan(String textStr) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        subjectSpanText.setSpan(new ForegroundColorSpan(Color.parseColor("#6699CC"))
                , 0, subjectSpanText.length()
                , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return subjectSpanText;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);

    }

    public interface OnItemLongClickListener {

        void onItemLongClick(View view, int position);

    }
    /**
     * Called with the row position when a news comment's praise label is tapped.
     */
    public interface OnPraiseClickListener {

        void onPraiseClick(int position);

    }
    public interface OnSpanningClickListener {

        void onSpanningClick(String msg);

    }
}
