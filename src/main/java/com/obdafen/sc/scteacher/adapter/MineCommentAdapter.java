/*
 * Fills list rows that pair a comment with the topic or news item it belongs to, and lets the user
 * delete a row or open the item behind it. getView reuses each row's ViewHolder and hands it to
 * initData, which binds the avatar, texts, an optional picture and a colored "nickname:" prefix
 * before the user's own content. The delete icon opens a ChooseDialog, and its confirm button
 * calls deleteItem, which sends an asynchronous request and removes the row only when the reply
 * has status_code 0. The dialog field is shared between the click listener that creates it and the
 * network callback that dismisses it.
 */
package com.obdafen.sc.scteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.dialog.ChooseDialog;
import com.obdafen.sc.scteacher.model.MineCommentModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.LogUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineCommentAdapter extends DefaultBaseAdapter<MineCommentModel>{

    /**
     * Used to inflate rows and show toasts, and cast to Activity when a row tap opens a detail
     * screen, so row taps need an Activity here or the cast throws.
     */
    private Context context;
    /**
     * Holds the dialog opened by the most recent delete tap; deleteItem's success callback
     * dismisses whichever dialog is stored here at that moment.
     */
    private ChooseDialog dialog;
    public MineCommentAdapter(List<MineCommentModel> datas, Context context) {
        super(datas);
        this.context = context;
    }

    //展示的item的条目
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A recycled row already carries its ViewHolder in the tag, so the view lookups run only
        // once per inflated row.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_item_mine_comment, null);
            holder = new ViewHolder(convertView);
            //设置标记
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //填充数据
        initData(holder, datas, position);
        // The listener is replaced on each bind so that it captures the position this row shows
        // now.
        holder.delete_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is created on each tap and replaces the one stored in the field.
                dialog = new ChooseDialog(context, "是否删除此条评论？", "取消", "确定");
                dialog.show();
                dialog.setChooseListener(new ChooseDialog.ChooseListener() {
                    @Override
                    public void cancleClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void confirmClick() {
                        // Confirming does not close the dialog here; it closes only after a
                        // successful delete, so on failure or a non-zero status it stays on
                        // screen.
                        deleteItem(position);
                    }
                });

            }
        });

        return convertView;
    }

    /**
     * 删除评论
     * @param position
     */
    private void deleteItem(final int position) {
        //1. 取出模型的id
        MineCommentModel mineCommentModel = datas.get(position);
        // The model's id is the key the server deletes by.
        int id = mineCommentModel.getId();
        //2. 根据id删除数据
        Call<ResponseModel<Boolean>> deleteMineCommentMessage = ApiClient.getInstance().getDeleteMessage("3", id + "");
        // enqueue runs the request off the calling thread, and getView returns without waiting for
        // it.
        deleteMineCommentMessage.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                // A null body counts as a network problem; a body whose status_code is not 0 shows
                // nothing and leaves the row in place.
                if (response.body() != null) {

                    if (0 == response.body().status_code) {//删除成功
                        // The row is removed from the list first, then notifyDataSetChanged
                        // redraws the shortened list.
                        datas.remove(position);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                } else {
                    ToastUtil.showToast(context, R.string.net_unusual);
                }

            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                // Reached on transport errors, where no response body exists.
                ToastUtil.showToast(context, "删除失败");
            }
        });
    }

    /**
     * 填充数据
     * @param holder
     * @param datas
     * @param position
     */
    private void initData(ViewHolder holder, List<MineCommentModel> datas, final int position) {
        final MineCommentModel mineCommentModel = datas.get(position);
        // A null element is only logged, and the recycled views keep whatever they showed before.
        if (mineCommentModel == null){
            LogUtil.i("mineCommentModel的position",position+"");
            LogUtil.i("mineCommentModel数据为空",  "" +mineCommentModel);
        } else {
            ImageLoader.getInstance().displayImage(mineCommentModel.getHead_pic(), holder.comment_avatar);  //头像
            holder.comment_nickname.setText(mineCommentModel.getU_name());  //昵称
            holder.comment_time.setText(mineCommentModel.getTime());//评论时间
            holder.other_comment.setText(mineCommentModel.getContent());             //评论

            holder.topic_title.setText(mineCommentModel.getTitle());         //话题标题
            //设置评论我自己的
            if (mineCommentModel.getOwn_content() != null){
                holder.mine_nickname_comment.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder=new SpannableStringBuilder();
                // Builds the prefix from the logged-in nickname plus a colon, so a nickname "abc"
                // shows "abc:" in color, followed by the uncolored own content.
                String nickname = SCPreferences.getInstance().getLoginModelInfo().nickname+":";
                if (!TextUtils.isEmpty(nickname)){
                    builder.append(setColorSpan(nickname));
                }
                builder.append(mineCommentModel.getOwn_content());
                holder.mine_nickname_comment.setText(builder);
            } else {
                holder.mine_nickname_comment.setVisibility(View.GONE);
            }
            // Covers both null and empty URLs, so the picture view is hidden for either.
            if (!TextUtils.isEmpty(mineCommentModel.getPic_url())){//图片不为空
                holder.topic_image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mineCommentModel.getPic_url(), holder.topic_image); //图片地址
            } else {
                holder.topic_image.setVisibility(View.GONE);
            }

            //设置点击事件
            holder.all_content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type = mineCommentModel.getType();  //类型
                    int t_id = mineCommentModel.getId();
                    String r_id = mineCommentModel.getR_id();
                    // An empty r_id means the target no longer exists; type 1 reports a deleted
                    // comment, and every other type reports missing news.
                    if (TextUtils.isEmpty(r_id)){
                        if (type == 1){
                            ToastUtil.showToast(context,"该评论已删除");
                        } else {
                            ToastUtil.showToast(context,"该新闻不存在");
                        }
                    } else {
                        // The id is trimmed before parsing, so " 17 " gives 17; text that is not a
                        // number throws NumberFormatException.
                        Integer r_id1 = Integer.parseInt(r_id.trim());
                        String go_url = mineCommentModel.getGo_url();//新闻评论的url
                        // Type 1 opens the topic detail with r_id, the comment id and -1; type 2
                        // opens the news detail only when go_url is non-empty; any other type does
                        // nothing.
                        switch (type) {
                            case 1://话题
                                ActivityUtil.toTopicDynamicDetailActivity((Activity) context, r_id1, t_id, -1);
                                break;

                            case 2://新闻
                                if (!TextUtils.isEmpty(go_url)){
                                    ActivityUtil.toNewsDetailActivity((Activity) context, r_id1, go_url);
                                }
                                break;

                        }
                    }
                }
            });
        }

    }

    @NonNull
    private SpannableString setColorSpan(String textStr) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        // The whole string is colored; EXCLUSIVE_EXCLUSIVE keeps text appended after it, such as
        // the own content, in the default color.
        subjectSpanText.setSpan(new ForegroundColorSpan(Color.parseColor("#6699CC")), 0, subjectSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//文字颜色
        return subjectSpanText;
    }

    /**
     * Caches the views that findViewById returns for one inflated row, so binding a recycled row
     * needs no new lookups.
     */
    public static class ViewHolder{

        public RoundedImageView comment_avatar;
        public TextView comment_nickname;
        public ImageView delete_comment;
        public TextView comment_time;
        public TextView other_comment;
        public TextView mine_nickname_comment;
        public ImageView topic_image;
        public TextView topic_title;
        public LinearLayout topic_link;
        public View rootView; //根布局
        public LinearLayout all_content_layout;//所有内容的布局

        public ViewHolder(View rootView){
            this.rootView = rootView;
            this.comment_avatar = (RoundedImageView) rootView.findViewById(R.id.comment_avatar);
            this.comment_nickname = (TextView) rootView.findViewById(R.id.comment_nickname);
            this.delete_comment = (ImageView) rootView.findViewById(R.id.delete_comment);
            this.comment_time = (TextView) rootView.findViewById(R.id.comment_time);
            this.other_comment = (TextView) rootView.findViewById(R.id.other_comment);
            this.mine_nickname_comment = (TextView) rootView.findViewById(R.id.mine_nickname_comment);
            this.topic_image = (ImageView) rootView.findViewById(R.id.topic_image);
            this.topic_title = (TextView) rootView.findViewById(R.id.topic_title);
            this.topic_link = (LinearLayout) rootView.findViewById(R.id.topic_link);
            this.all_content_layout = (LinearLayout) rootView.findViewById(R.id.all_content_layout);
        }
    }
}
