/*
 * Shows one topic post with its author, text, pictures, like count, view count, comment count and
 * comments, and lets the user like, comment on or delete it. A header view for the post sits above
 * the comment ListView, and one adapter holds both the comment list and the current post model.
 * The like, comment and delete actions all go through that adapter. loadDatas fetches the post
 * asynchronously and fills the header and comment list, or shows an error page when the post is
 * deleted or the request fails. On leaving, finishActivity posts a sticky
 * ReturnTopicChangeModelEvent carrying the list position, the adapter's change and delete flags,
 * and the latest model. While the screen is started, a successful DelDynamicEvent closes it.
 */
package com.obdafen.sc.scteacher.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.adapter.TopicDynamicDetailCommentAdapter;
import com.obdafen.sc.scteacher.event.DelDynamicEvent;
import com.obdafen.sc.scteacher.event.ReturnTopicChangeModelEvent;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.TopicDynamicDetailCommentModel;
import com.obdafen.sc.scteacher.model.TopicDynamicDetailModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.GalleryFinal.GalleryFinal;
import com.obdafen.sc.scteacher.utils.ToastUtil;
import com.obdafen.sc.scteacher.view.ExpandTextView;
import com.obdafen.sc.scteacher.view.MultiImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicDynamicDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "dynamic_id" extra and passed to both the adapter and loadDatas; it stays 0 if
     * the extra is absent.
     */
    private int dId = 0;  //动态ID
    private int tId; //主题ID
    /**
     * Only -1 stops finishActivity from posting the result event. A missing "topic_pos" extra
     * gives 0, so an event is still posted for position 0.
     */
    private int pos; //退回年年集合中所在的位置

    private View headerView;

    private RoundedImageView rivAvatar;
    private TextView tvName;
    private ExpandTextView etvContent;
    private MultiImageView mivPics;
    private TextView tvTime;
    private TextView tvDelete;
    private TextView tvViewNum;
    private TextView tvPraiseNum;
    private TextView tvCommentNum;
    private TextView tvComment;

    private View hintView;
    private ListView lvTopicDynamicDetail;
    /**
     * Appended to by the response handler, which then calls notifyDataSetChanged on the adapter
     * built over this list.
     */
    private List<TopicDynamicDetailCommentModel> commentBeanList;
    private TopicDynamicDetailCommentAdapter topicDynamicDetailCommentAdapter;
    private Call<ResponseModel<TopicDynamicDetailModel>> topicDynamicDetailCall;

    /**
     * Starts as an empty placeholder so the click handlers have a model before the response
     * arrives. A successful load replaces it with the server's copy.
     */
    private TopicDynamicDetailModel topicDynamicDetailModel;

    /**
     * Stays null until a response contains at least one picture. The preview click checks for null
     * before using it.
     */
    private List<String> previewUrls;

    @Override
    protected void bindViews() {
        // Inflated without a parent. It joins the layout only when initData adds it as the list's
        // header.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_topic_dynamic_detail_header, null);

        rivAvatar = (RoundedImageView) headerView.findViewById(R.id.riv_avatar);
        tvName = (TextView) headerView.findViewById(R.id.tv_name);
        etvContent = (ExpandTextView) headerView.findViewById(R.id.etv_content);
        mivPics = (MultiImageView) headerView.findViewById(R.id.miv_pic);
        tvTime = (TextView) headerView.findViewById(R.id.tv_time);
        tvDelete = (TextView) headerView.findViewById(R.id.tv_delete);
        tvViewNum = (TextView) headerView.findViewById(R.id.tv_view_num);
        tvPraiseNum = (TextView) headerView.findViewById(R.id.tv_praise_num);
        tvCommentNum = (TextView) headerView.findViewById(R.id.tv_comment_num);

        hintView = findView(R.id.error_page);
        lvTopicDynamicDetail = (ListView) findView(R.id.lv_topic_dynamic_detail);
        tvComment = (TextView) findView(R.id.tv_comment);
    }

    @Override
    protected void setListeners() {
        leftImgBtn.setOnClickListener(this);
        tvCommentNum.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvPraiseNum.setOnClickListener(this);

        mivPics.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards taps made before any picture list has loaded.
                if (null != previewUrls) {
                    GalleryFinal.openPreviewPhoto(TopicDynamicDetailActivity.this, (ArrayList<String>) previewUrls, position, false, false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Each missing extra falls back to 0.
        dId = getIntent().getIntExtra("dynamic_id", 0);
        tId = getIntent().getIntExtra("topic_id", 0);
        pos = getIntent().getIntExtra("topic_pos", 0);
        hintView.setVisibility(View.GONE);
        leftImgBtn.setImageResource(R.mipmap.icon_back);
        centerTextBtn.setText("动态详情");
        commentBeanList = new ArrayList<>();

        // The header is added before setAdapter, which older ListView versions require.
        lvTopicDynamicDetail.addHeaderView(headerView);
        topicDynamicDetailModel = new TopicDynamicDetailModel();
        topicDynamicDetailCommentAdapter = new TopicDynamicDetailCommentAdapter(
                commentBeanList, this, dId, lvTopicDynamicDetail, headerView);
        // The adapter gets the placeholder model now and is bound again once the real model loads.
        topicDynamicDetailCommentAdapter.bindTopicDynamicDetailCommentModel(topicDynamicDetailModel);
        lvTopicDynamicDetail.setAdapter(topicDynamicDetailCommentAdapter);

        loadDatas(dId);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_topic_dynamic_detail;
    }

    private void loadDatas(final int dId) {
        topicDynamicDetailCall = ApiClient.getInstance().getTopicDynamicDetail(dId);
        topicDynamicDetailCall.enqueue(new Callback<ResponseModel<TopicDynamicDetailModel>>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(Call<ResponseModel<TopicDynamicDetailModel>> call, Response<ResponseModel<TopicDynamicDetailModel>> response) {
                // Retrofit returns a null body for unsuccessful HTTP responses and for bodies it
                // could not convert, so both cases end in the generic network toast.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        TopicDynamicDetailModel detail = response.body().getData();
                        // Replaces the placeholder so the click handlers and finishActivity work
                        // on the loaded post.
                        topicDynamicDetailModel = detail;
                        ImageLoader.getInstance().displayImage(detail.getHead_pic(), rivAvatar);
                        tvName.setText(detail.getU_name());

                        // For a title "Math" the tag is "#Math# ", 7 characters, so the span
                        // colours indexes 0 to 7. Because the span is SPAN_EXCLUSIVE_EXCLUSIVE,
                        // the content appended after it keeps the default colour.
                        String topicTag =  "#" + detail.getTitle() + "# ";
                        SpannableStringBuilder builder = new SpannableStringBuilder(topicTag);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#468AFF"));
                        builder.setSpan(span,0, topicTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(detail.getContent());
                        etvContent.setText(builder);

                        //动态中的图片集合
                        if (detail.getPic() == null || detail.getPic().size() == 0) {
                            // With no pictures the grid is hidden and previewUrls keeps whatever
                            // value it had before.
                            mivPics.setVisibility(View.GONE);
                        } else {
                            mivPics.setVisibility(View.VISIBLE);
                            mivPics.setList(detail.getPic());
                            //在预览大图的时候，要用到此集合
                            previewUrls = detail.getPic();
                        }

                        tvTime.setText(detail.getTime());
                        //是否点赞
                        Drawable drawable = getResources().getDrawable(
                                detail.getIs_like() == Const.IS_LIKE
                                        ? R.mipmap.icon_blue_like_nm : R.mipmap.icon_gray_like_nm);
                        // setCompoundDrawables draws using the drawable's existing bounds, so the
                        // bounds are set to its intrinsic size first, or nothing would show.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvPraiseNum.setCompoundDrawables(drawable, null, null, null);
                        // Concatenating the count into a String keeps setText from treating a
                        // number as a string resource id.
                        tvPraiseNum.setText("" + detail.getLike_num());
                        tvPraiseNum.setTextColor(
                                detail.getIs_like() == Const.IS_LIKE ?
                                        getResources().getColor(R.color.color_blue) :
                                        getResources().getColor(R.color.color_gray_999)
                        );
                        //查看次数
                        tvViewNum.setText(detail.getHits());
                        //通过id来判断是否能删除
                        if (TextUtils.isEmpty(SCPreferences.getInstance().getLoginModelInfo().id)) {
                            // An empty login id hides delete. Otherwise delete shows only when the
                            // parsed login id equals the post author's id.
                            tvDelete.setVisibility(View.GONE);
                        } else
                        tvDelete.setVisibility(
                                Integer.parseInt(SCPreferences.getInstance().getLoginModelInfo().id)
                                        == detail.getU_id() ?
                                        View.VISIBLE : View.GONE
                        );
                        //评论数
                        tvCommentNum.setText(detail.getComment_num());
                        // The field now points to a new object, so the adapter is rebound to it.
                        topicDynamicDetailCommentAdapter.bindTopicDynamicDetailCommentModel(
                                topicDynamicDetailModel);
                        //评论集合
                        List<TopicDynamicDetailCommentModel> comments = detail.getComment();
                        // A null comment list is treated as empty so addAll does not fail.
                        comments = comments == null ? new ArrayList<TopicDynamicDetailCommentModel>() : comments;
                        commentBeanList.addAll(comments);
                        topicDynamicDetailCommentAdapter.notifyDataSetChanged();

                    } else if (response.body().getStatus_code() == 201) {
                        // Status 201 means the post is gone. The list is replaced by the
                        // deleted-topic page and the comment button stops taking clicks.
                        hintView.setVisibility(View.VISIBLE);
                        lvTopicDynamicDetail.setVisibility(View.GONE);
                        setEmptyView(hintView, Const.EMPTY_TOPIC_DELETE);
                        tvComment.setClickable(false);
                    } else {
                        // For any other status, the server's message is shown if present,
                        // otherwise the generic network text.
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(TopicDynamicDetailActivity.this, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(TopicDynamicDetailActivity.this, response.body().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<TopicDynamicDetailModel>> call, Throwable t) {
                // A transport or conversion failure shows the no-network page, disables commenting
                // and asks the user to check the network.
                hintView.setVisibility(View.VISIBLE);
                lvTopicDynamicDetail.setVisibility(View.GONE);
                setEmptyView(hintView, Const.EMPTY_NO_NETWORK);
                tvComment.setClickable(false);
                ToastUtil.showToast(TopicDynamicDetailActivity.this, R.string.check_net);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the comment button and the comment count open the same dialog when logged in,
            // passing -1. Logged-out users are sent to login instead.
            case R.id.tv_comment:

                if (SCPreferences.getInstance().isLogin()) {
                    topicDynamicDetailCommentAdapter.showCommentDialog(
                            topicDynamicDetailModel, -1
                    );
                } else {
                    ActivityUtil.toLogInActivity(this);
                }
                break;
            // The adapter's dialog handles deletion, given the topic id. The screen itself closes
            // only when a successful DelDynamicEvent arrives.
            case R.id.tv_delete:
                // 删除
                topicDynamicDetailCommentAdapter.showChooseDialog(tId);
                break;

            case R.id.tv_praise_num:
                // Chooses unlike or like from the current model's is_like, which is the
                // placeholder's value if no load has succeeded.
                if (topicDynamicDetailModel.getIs_like() == Const.IS_LIKE) {
                    topicDynamicDetailCommentAdapter.cancleLike(topicDynamicDetailModel);
                } else {
                    topicDynamicDetailCommentAdapter.addLike(topicDynamicDetailModel);
                }
                break;
            case R.id.tv_comment_num:
                // 评论
                if (SCPreferences.getInstance().isLogin()) {
                    topicDynamicDetailCommentAdapter.showCommentDialog(
                            topicDynamicDetailModel, -1);
                } else {
                    ActivityUtil.toLogInActivity(this);
                }
                break;
            // The toolbar back icon goes through finishActivity, so the result event is posted
            // just as with the system back key.
            case R.id.actionbar_left_icon:
                finishActivity();
                break;
        }
    }

    /**
     * The event is posted sticky, so a subscriber that registers after this screen closes still
     * receives it.
     */
    private void finishActivity(){
        // With pos == -1, no event is posted; the screen is closed either way.
        if(pos != -1){
            ReturnTopicChangeModelEvent returnTopicChangeModelEvent = new ReturnTopicChangeModelEvent();
            returnTopicChangeModelEvent.setPos(pos);
            returnTopicChangeModelEvent.setHasChange(topicDynamicDetailCommentAdapter.hasChange);
            returnTopicChangeModelEvent.setDelete(topicDynamicDetailCommentAdapter.isDelete);
            returnTopicChangeModelEvent.setTopicDynamicDetailModel(topicDynamicDetailModel);
            EventBus.getDefault().postSticky(returnTopicChangeModelEvent);
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop. A sticky DelDynamicEvent posted
        // meanwhile is delivered on the next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(DelDynamicEvent event) {
        // Only a successful deletion closes the screen. A failed one is consumed without any
        // effect.
        if(event.isDelSucc()){
            finishActivity();
        }
        // Removing the sticky event stops it from being delivered again on later registrations.
        EventBus.getDefault().removeStickyEvent(event);
    }


    @Override
    public void onBackPressed() {
        // Posts the result event before the default back handling runs.
        finishActivity();
        super.onBackPressed();
    }
}
