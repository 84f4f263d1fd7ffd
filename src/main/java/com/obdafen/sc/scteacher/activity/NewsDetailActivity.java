/*
 * Shows one news item: the WebView loads the page from the intent's URL, while a separate API call
 * fetches the item's share text, its comment and like counts, and the user's collect and like
 * flags. The fields isCollect, isLike and likeNum hold that state. Click handlers read them to
 * choose between the add and cancel requests, and each successful response writes them back along
 * with the matching icon and counter. A comment goes from NewsCommentDialog to onClickSend, then
 * postAddNewsComment, and on success opens the comment screen; that screen and the share library
 * both report back through onActivityResult.
 */
package com.obdafen.sc.scteacher.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.dialog.NewsCommentDialog;
import com.obdafen.sc.scteacher.model.AddNewsCommentModel;
import com.obdafen.sc.scteacher.model.NewsDetailModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.ShareInfoModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.DeviceUtil;
import com.obdafen.sc.scteacher.utils.ShareConfigUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 信息详情界面
 */

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, NewsCommentDialog.OnSendClickListener {
    /**
     * Bottom bar views: the comment entry, the link to all comments with its count badge, the
     * collect icon, and the like icon with its count label.
     */
    private TextView tvComment;
    private RelativeLayout rlComment;
    private ImageView ivComment;
    private TextView tvCommentNum;
    private ImageView ivCollect;
    private RelativeLayout rlPraise;
    private ImageView ivPraise;
    private TextView tvPraiseNum;

    /**
     * One Call field per request kind; each new click of that kind replaces the previous Call in
     * its field.
     */
    private Call<ResponseModel<NewsDetailModel>> newsDetailCall;
    private Call<ResponseModel<Boolean>> newsAddLikeCall;
    private Call<ResponseModel<Boolean>> newCancleCollectCall;
    private Call<ResponseModel<Boolean>> newsCancleLikeCall;
    private Call<ResponseModel<Boolean>> newsAddCollectCall;
    private Call<ResponseModel<AddNewsCommentModel>> addNewsCommentCall;

    /**
     * Defaults to 0 when the intent has no "news_id" extra, and is sent as it is to every request
     * below.
     */
    private int newsId;//信息id
    private String newsUrl;//信息url
    /**
     * Set from the intent first, then overwritten by the detail response, by each successful
     * collect or cancel response, and by the comment screen's result; the back handlers read it to
     * decide whether to set a result.
     */
    private boolean isCollect;//是否收藏
    private boolean isLike;//是否点赞
    private NewsCommentDialog newsCommentDialog;//评论文章的dialog

    private ShareInfoModel shareInfoModel;

    private CustomShareListener umShareListener;

    private ProgressBar progressBar;

    private WebView wvNewsContent;

    /**
     * Click times for a 700 ms throttle. For example, a click at 1000 ms passes and stores 1000;
     * one at 1500 ms is ignored because 500 < 700; one at 1800 ms passes and stores 1800.
     */
    private long mCollectLasttime = 0;//上一次点击收藏的时间
    private long mLikeLasttime = 0;//上一次点击点赞的时间
    /**
     * Local copy of the like count, seeded from the detail response and then adjusted by one on
     * each successful like or cancel instead of being reloaded.
     */
    private int likeNum = 0;

    /**
     * Hidden in initData and shown only when the detail request fails.
     */
    private View erroView;

    @Override
    protected void bindViews() {
        wvNewsContent = findView(R.id.wv_news_detail);
        tvComment = findView(R.id.tv_comment);
        rlComment = findView(R.id.rl_comment);
        ivComment = findView(R.id.iv_comment);
        tvCommentNum = findView(R.id.tv_comment_num);
        ivCollect = findView(R.id.iv_collect);
        rlPraise = findView(R.id.rl_praise);
        ivPraise = findView(R.id.iv_praise);
        tvPraiseNum = findView(R.id.tv_praise_num);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        erroView = findViewById(R.id.error_page);
        // setWebview uses both wvNewsContent and progressBar, so it must run after both are found.
        setWebview();
    }


    private void setWebview() {
        //覆写shouldOverrideUrlLoading实现内部显示网页
        wvNewsContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link loads in this same WebView; returning true tells the WebView
                // that the load was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        //设置WebView属性, 能够执行JavaScript脚本
         wvNewsContent.getSettings().setJavaScriptEnabled(true);

        //设置WebView的客户端
        wvNewsContent.setWebChromeClient(new WebChromeClient() {
            // 载入进度改变而触发
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, and the bar hides only at exactly 100; a value such
                // as 80 keeps it visible and sets it to 80.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }

            }
        });
    }

    @Override
    protected void setListeners() {
        // All six listeners go to onClick, which switches on the view id; the two action bar
        // buttons match the ids actionbar_left_icon and actionbar_right_icon.
        leftImgBtn.setOnClickListener(this);
        rightImgBtn.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        ivPraise.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        erroView.setVisibility(View.GONE);
        leftImgBtn.setImageResource(R.mipmap.icon_back);
        centerTextBtn.setText("详情");
        rightImgBtn.setImageResource(R.mipmap.icon_share);

        // Created before the intent is read, so the URL can be stored now and the title, synopsis
        // and picture added later by loadDatas; until that response arrives it holds only the URL.
        shareInfoModel = new ShareInfoModel();
        if (getIntent() != null) {
            newsUrl = getIntent().getStringExtra("news_url");
            newsId = getIntent().getIntExtra("news_id", 0);
            isCollect = getIntent().getBooleanExtra("is_collection", false);

            shareInfoModel.setShareNewsUrl(newsUrl);

            // The caller's collect flag colours the icon at once, before the detail response,
            // which may replace it.
            if (isCollect) {
                ivCollect.setImageResource(R.mipmap.icon_selected_collect);
            }
        }

        // The page load and the detail request run side by side: page content comes from newsUrl,
        // while counts and flags come from the API by newsId.
        wvNewsContent.loadUrl(newsUrl);

        //文章内容
        loadDatas();

        // The dialog and the share listener are created here, so the click cases that use them
        // depend on initData having run.
        newsCommentDialog = new NewsCommentDialog(NewsDetailActivity.this, false);
        newsCommentDialog.setOnSendClickListener(this);

        umShareListener = new CustomShareListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_news_detail;
    }

    //文章内容
    private void loadDatas() {

        newsDetailCall = ApiClient.getInstance().getNewsDetail(newsId);
        newsDetailCall.enqueue(new Callback<ResponseModel<NewsDetailModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<NewsDetailModel>> call, Response<ResponseModel<NewsDetailModel>> response) {

                // Three outcomes: no body gives a fixed service-error toast, status 0 is success,
                // and any other status shows the server message, or a generic one when that
                // message is empty.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");

                } else if (response.body().getStatus_code() == 0) {


                    NewsDetailModel newsDetailModel = response.body().getData();

                    shareInfoModel.setShareTitle(newsDetailModel.getTitle());//分享标题
                    shareInfoModel.setShareDescribe(newsDetailModel.getSynopsis());//分享简介
                    shareInfoModel.setSharePic(newsDetailModel.getPic());//分享的图片

                    // The comment count arrives as a String. An empty value or "0" hides the badge
                    // with GONE, freeing its space, while a zero like count below uses INVISIBLE
                    // and keeps its room.
                    if (TextUtils.isEmpty(newsDetailModel.getComment_num()) || newsDetailModel.getComment_num().equals("0")) {
                        tvCommentNum.setVisibility(View.GONE);
                    } else {
                        tvCommentNum.setVisibility(View.VISIBLE);
                        tvCommentNum.setText(newsDetailModel.getComment_num());
                    }
                    // Seeds the local count that postAddNewsLike and postCancleNewsLike adjust;
                    // for example, 5 from the server becomes 6 after a successful like.
                    likeNum = newsDetailModel.getLike_num();
                    if (newsDetailModel.getLike_num() != 0) {
                        tvPraiseNum.setVisibility(View.VISIBLE);
                        tvPraiseNum.setText("" + newsDetailModel.getLike_num());
                    } else {
                        tvPraiseNum.setVisibility(View.INVISIBLE);
                    }

                    // The server's flag replaces whatever the intent's "is_collection" extra set.
                    if (newsDetailModel.getIs_collect() == Const.IS_COLLECT) {
                        isCollect = true;
                        ivCollect.setImageResource(R.mipmap.icon_selected_collect);
                    } else {
                        isCollect = false;
                        ivCollect.setImageResource(R.mipmap.icon_unselected_collect);
                    }

                    // The icon, the label colour and isLike are always set together, blue when
                    // liked and gray otherwise.
                    if (newsDetailModel.getIs_like() == Const.IS_LIKE) {
                        isLike = true;
                        ivPraise.setImageResource(R.mipmap.icon_blue_like_big);
                        tvPraiseNum.setTextColor(getResources().getColor(R.color.color_blue));
                    } else {
                        isLike = false;
                        tvPraiseNum.setTextColor(getResources().getColor(R.color.color_gray_666));
                        ivPraise.setImageResource(R.mipmap.icon_gray_like_big);
                    }

                } else {
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(NewsDetailActivity.this, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(NewsDetailActivity.this, response.body().getMessage());
                    }
                }
            }

            // Only a transport failure reaches here; a reply carrying an error status goes to
            // onResponse instead.
            @Override
            public void onFailure(Call<ResponseModel<NewsDetailModel>> call, Throwable t) {

                //加载异常界面
                erroView.setVisibility(View.VISIBLE);
                setEmptyView(erroView,Const.EMPTY_NO_NETWORK);
                ToastUtil.showToast(NewsDetailActivity.this, R.string.check_net);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment://点击评论中的
                // Commenting needs a login; without one the user is sent to the login screen and
                // no dialog opens.
                if (SCPreferences.getInstance().isLogin()) {
                    newsCommentDialog.show();
                    // The keyboard is requested 200 ms after the dialog shows, from a one-shot
                    // Timer that cancels itself after running, so its thread ends.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            newsCommentDialog.showKeyboard();
                            timer.cancel();
                        }
                    }, 200);
                } else {

                    ActivityUtil.toLogInActivity(this);

                }
                break;
            case R.id.iv_praise://点击文章内容中的点赞、取消点赞
                // Same 700 ms throttle as for collect, with its own timestamp, so a like click
                // does not block a collect click.
                if (System.currentTimeMillis() - mLikeLasttime >= 700) {
                    mLikeLasttime = System.currentTimeMillis();
                    // isLike changes only when a response succeeds, so the icon does not flip
                    // before the server confirms, and a second click within the throttle window
                    // sends the same kind of request again.
                    if (isLike) {//已点赞，则进行取消
                        postCancleNewsLike();
                    } else {//未点赞，则进行点赞
                        postAddNewsLike();
                    }
                }
                break;
            case R.id.actionbar_left_icon://左上角返回按钮
                // Result code 1 is set only when the item is not collected; when it is collected,
                // no result is set before finishing.
                if (!isCollect) {
                    setResult(1, null);
                }
                this.finish();
                break;
            case R.id.actionbar_right_icon://右上角分享按钮
                // The share panel opens only when DeviceUtil reports a working network; otherwise
                // a check-network toast shows.
                if (DeviceUtil.isNetworkOK()) {
                    ShareConfigUtil.shareConfig(this, shareInfoModel, umShareListener);
                } else {
                    ToastUtil.showToast(this, R.string.check_net);
                }
                break;
            case R.id.rl_comment://点击全部评论

                // The current collect and like state is passed in, and the updated state comes
                // back through request REQUEST_NEWS_LIST_COMMENT.
                ActivityUtil.toNewsDetailCommentActivity(this, Const.REQUEST_NEWS_LIST_COMMENT, newsId, isCollect, isLike, shareInfoModel);
                break;
            case R.id.iv_collect://点击文章内容中的收藏、取消收藏
                //未登录跳到登录界面
                if (!SCPreferences.getInstance().isLogin()) {

                    ActivityUtil.toLogInActivity(this);

                    // Returns rather than breaking, which leaves onClick at once without touching
                    // the throttle time.
                    return;
                }

                // The time is stored before the request is sent, so a failed request still blocks
                // clicks for the next 700 ms.
                if (System.currentTimeMillis() - mCollectLasttime >= 700) {
                    mCollectLasttime = System.currentTimeMillis();
                    if (isCollect) {//已收藏，则进行取消
                        postCancleNewsCollect();
                    } else {//未收藏，则进行收藏
                        postAddNewsCollect();
                    }

                }
                break;
        }
    }

    /**
     * 增加点赞
     */
    private void postAddNewsLike() {
        // Fire-and-forget: the response alone updates the flag, the icon and the count; nothing
        // changes while the request is pending.
        newsAddLikeCall = ApiClient.getInstance().postAddNewsLike(newsId);
        newsAddLikeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {

                if (response.body() == null) {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                } else if (response.body().getStatus_code() == 0) {
                    isLike = true;
                    ivPraise.setImageResource(R.mipmap.icon_blue_like_big);
                    // A count of 0 left the label INVISIBLE, so it is shown before counting up;
                    // for example, 0 becomes visible and then reads 1.
                    if (likeNum == 0) {
                        tvPraiseNum.setVisibility(View.VISIBLE);
                    }
                    likeNum++;
                    tvPraiseNum.setTextColor(getResources().getColor(R.color.color_blue));
                    tvPraiseNum.setText(String.valueOf(likeNum));
                } else {
                    // Unlike the other handlers, a non-zero status here always shows the generic
                    // message and ignores the server text.
                    ToastUtil.showToast(NewsDetailActivity.this, R.string.net_unusual);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(NewsDetailActivity.this, R.string.check_net);
            }
        });
    }


    /**
     * 返回键关闭界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the action bar back button: same result rule, then finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isCollect) {
                setResult(1, null);
            }
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消点赞
     */
    private void postCancleNewsLike() {
        // Mirrors postAddNewsLike: the count, colour and icon change only after status 0.
        newsCancleLikeCall = ApiClient.getInstance().postCancleNewsLike(newsId);
        newsCancleLikeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                } else if (response.body().getStatus_code() == 0) {
                    ivPraise.setImageResource(R.mipmap.icon_gray_like_big);

                    // For example, a count of 1 becomes 0: the text is set to "0" and then hidden
                    // with INVISIBLE, keeping its room as loadDatas does.
                    likeNum--;
                    tvPraiseNum.setText(String.valueOf(likeNum));
                    tvPraiseNum.setTextColor(getResources().getColor(R.color.color_gray_666));
                    if (likeNum == 0) {
                        tvPraiseNum.setVisibility(View.INVISIBLE);
                    }

                    isLike = false;
                } else {
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(NewsDetailActivity.this, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(NewsDetailActivity.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(NewsDetailActivity.this, R.string.check_net);
            }
        });
    }

    /**
     * 信息收藏
     */
    private void postAddNewsCollect() {
        // Success only sets the flag and the icon; there is no collect counter to update.
        newsAddCollectCall = ApiClient.getInstance().postCollectNews(newsId);
        newsAddCollectCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {

                if (response.body() == null) {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                } else if (response.body().getStatus_code() == 0) {
                    isCollect = true;
                    ivCollect.setImageResource(R.mipmap.icon_selected_collect);
                } else {
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(NewsDetailActivity.this, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(NewsDetailActivity.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(NewsDetailActivity.this, R.string.check_net);
            }
        });
    }

    /**
     * 取消信息收藏
     */
    private void postCancleNewsCollect() {
        // Same response handling as postAddNewsCollect, with the opposite flag and the unselected
        // icon.
        newCancleCollectCall = ApiClient.getInstance().postCancleCollectNews(newsId);
        newCancleCollectCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {

                if (response.body() == null) {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                } else if (response.body().getStatus_code() == 0) {
                    isCollect = false;
                    ivCollect.setImageResource(R.mipmap.icon_unselected_collect);
                } else {
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(NewsDetailActivity.this, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(NewsDetailActivity.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(NewsDetailActivity.this, R.string.check_net);
            }
        });

    }

    /**
     * 发表信息评论
     */
    private void postAddNewsComment() {
        // The comment text is read from the dialog when the request is built; onClickSend has
        // already checked that it is between 1 and 500 characters.
        addNewsCommentCall = ApiClient.getInstance().postAddNewsComment(newsCommentDialog.getEtComment().getText().toString(), newsId, 0, 0);
        addNewsCommentCall.enqueue(new Callback<ResponseModel<AddNewsCommentModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<AddNewsCommentModel>> call, Response<ResponseModel<AddNewsCommentModel>> response) {
                // The send button is re-enabled on every response and on failure, undoing the
                // disable in onClickSend so the user can send again.
                newsCommentDialog.getBtnSend().setClickable(true);
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {
                    // On success the dialog closes and its text is cleared, and the comment screen
                    // opens with the same request code as the all-comments link, so
                    // onActivityResult handles its return the same way.
                    newsCommentDialog.dismiss();
                    newsCommentDialog.getEtComment().setText("");
                    //跳转到信息评论界面
                    ActivityUtil.toNewsDetailCommentActivity(NewsDetailActivity.this, Const.REQUEST_NEWS_LIST_COMMENT, newsId, isCollect, isLike, shareInfoModel);
                } else {
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(NewsDetailActivity.this, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(NewsDetailActivity.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<AddNewsCommentModel>> call, Throwable t) {
                newsCommentDialog.getBtnSend().setClickable(true);
                ToastUtil.showToast(NewsDetailActivity.this, R.string.check_net);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView.onResume and onPause exist only from HONEYCOMB on, hence the version check in
        // both lifecycle methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wvNewsContent.onResume();
        }
    }

    @Override
    public void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wvNewsContent.onPause();
        } else {
            // Below HONEYCOMB there is no WebView.onPause, so the view is cleared and the page
            // reloaded instead.
            wvNewsContent.clearView();
            wvNewsContent.reload();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        //清空缓存
        wvNewsContent.clearCache(true);
        // The back-forward history is dropped on each stop as well, together with the cache
        // cleared just above.
        wvNewsContent.clearHistory();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and only when bindViews has assigned
        // it.
        if (wvNewsContent != null) {
            wvNewsContent.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onClickSend() {
        // Checked in order: empty text shows one toast, and more than 500 characters shows
        // another, so 500 characters pass and 501 are rejected; only text that passes both reaches
        // the request.
        if (TextUtils.isEmpty(newsCommentDialog.getEtComment().getText().toString())) {
            ToastUtil.showToast(this, "发送的内容不能为空");
        } else if (newsCommentDialog.getEtComment().getText().toString().length() > 500) {
            ToastUtil.showToast(this, "评论最多500字");
        } else {
            // The button stays unclickable until postAddNewsComment's callback re-enables it, so
            // this dialog sends one request at a time.
            newsCommentDialog.getBtnSend().setClickable(false);
            postAddNewsComment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share library first, whatever its request code, so share
        // callbacks still arrive. Only REQUEST_NEWS_LIST_COMMENT is handled below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both calls to toNewsDetailCommentActivity use this same request code.
            // The comment screen sends back the collect and like state, the comment count and the
            // like count, and this screen adopts them as they are.
            if (requestCode==Const.REQUEST_NEWS_LIST_COMMENT) {
                // A missing extra reads as false; both icons are redrawn from the returned flags,
                // and nothing is recounted.
                isCollect = data.getBooleanExtra("is_collect_news", false);
                isLike = data.getBooleanExtra("is_like_news", false);
                ivCollect.setImageResource(isCollect ? R.mipmap.icon_selected_collect : R.mipmap.icon_unselected_collect);
                ivPraise.setImageResource(isLike ? R.mipmap.icon_blue_like_big : R.mipmap.icon_gray_like_big);
                String commentNum = data.getStringExtra("news_comment_num");
                if (commentNum.equals("0")) {
                    tvCommentNum.setVisibility(View.GONE);
                } else {
                    tvCommentNum.setVisibility(View.VISIBLE);
                    tvCommentNum.setText(commentNum);
                }
                likeNum = data.getIntExtra("news_like_num", 0);
                // Same rule as in loadDatas: a count of 0 is hidden but keeps its room.
                tvPraiseNum.setVisibility(likeNum != 0 ? View.VISIBLE : View.INVISIBLE);
                // The text is set even when the count is 0 and the label is hidden, so it reads
                // "0" if shown later.
                tvPraiseNum.setText(""+likeNum);
                tvPraiseNum.setTextColor(getResources().getColor(isLike ? R.color.color_blue : R.color.color_gray_666));
            }
        }
    }

    /**
     * A static class holding only a WeakReference, so the share library's hold on this listener
     * does not keep the activity alive; each result callback shows its toast through
     * mActivity.get().
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<NewsDetailActivity> mActivity;

        private CustomShareListener(NewsDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(mActivity.get(), "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            // The failure toast appends the throwable's message to the fixed text.
            Toast.makeText(mActivity.get(), "分享失败" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity.get(), "分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

}
