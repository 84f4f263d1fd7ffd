/*
 * Renders a comment line by rebuilding its own text on every draw from a stored model: the
 * commenter's name in blue, a dark " 回复 " separator, the reply target's name in blue, then ": "
 * and the content. Either setter stores the model as a plain Object, and onDraw picks fields by
 * checking its runtime type. Topic models supply names and content. News models supply only the
 * names, so their content part stays empty.
 */
package com.obdafen.sc.scteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdafen.sc.scteacher.model.NewsMoreCommentModel;
import com.obdafen.sc.scteacher.model.TopicDynamicDetailCommentModel;

public class CommentTextView extends TextView {

    private Object commentModel;

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTopicTextContent(TopicDynamicDetailCommentModel commentModel) {
        this.commentModel = commentModel;
    }

    public void setNewsTextContent(NewsMoreCommentModel newsMoreCommentModel){
        this.commentModel = newsMoreCommentModel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The empty defaults mean that with no model, or an unrecognized one, the text still
        // becomes " 回复 : ".
        String commentName = "", toReplyName = "", content = "";
        if (commentModel instanceof TopicDynamicDetailCommentModel){
            commentName = ((TopicDynamicDetailCommentModel)commentModel).getC_uname();
            toReplyName = ((TopicDynamicDetailCommentModel)commentModel).getReply_uname();
            content = ((TopicDynamicDetailCommentModel)commentModel).getContent();
        }else if (commentModel instanceof NewsMoreCommentModel){
            commentName = ((NewsMoreCommentModel)commentModel).getC_uname();
            toReplyName = ((NewsMoreCommentModel)commentModel).getReply_uname();
        }

        // This base color applies to the parts without their own span, which are ": " and the
        // content.
        this.setTextColor(Color.parseColor("#333333"));

        if (!TextUtils.isEmpty(commentName)) {
            builder.append(setColorSpan(commentName,"#4990e2"));
        }

        // The separator is appended whether or not a reply name exists. Name "A", no reply name
        // and content "hi" give "A 回复 : hi".
        builder.append(setColorSpan(" 回复 ","#2a2a2a"));

        if (!TextUtils.isEmpty(toReplyName)) {
            builder.append(setColorSpan(toReplyName,"#4990e2"));
        }

        builder.append(": ");
        if (!TextUtils.isEmpty(content)) {
            builder.append(content);
        }

        this.setText(builder);
    }

    @NonNull
    private SpannableString setColorSpan(String textStr,String color) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        subjectSpanText.setSpan(new ForegroundColorSpan(Color.parseColor(color))
                , 0, subjectSpanText.length()
                , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return subjectSpanText;
    }

}
