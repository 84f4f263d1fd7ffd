/*
 * Shows the comment list for one news item, with pull-to-refresh and paged loading, and lets the
 * user like, collect, share or comment on that item. The starting state comes from the launching
 * intent. loadData fetches one page of comments, using a comment id as the cursor and 0 for the
 * first page, and each loaded page supplies the comment total and like count shown in the header
 * and bottom bar. Like and collect requests change the local flags and icons only after the server
 * answers with status code 0. Sticky EventBus events, received between onStart and onStop, patch
 * the list and total after comments change elsewhere, and finishActivity hands the final like,
 * collect and count state back to the caller.
 */
package com.obdafen.sc.scteacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.adapter.NewsDetailCommentAdapter;
import com.obdafen.sc.scteacher.event.NewsDetailCommentChangeEvent;
import com.obdafen.sc.scteacher.event.ReturnNewsChangeModelEvent;
import com.obdafen.sc.scteacher.model.NewsCommentData;
import com.obdafen.sc.scteacher.model.NewsDetailCommentModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.ShareInfoModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.DeviceUtil;
import com.obdafen.sc.scteacher.utils.ShareConfigUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;
import com.obdafen.sc.scteacher.view.loadmore.LoadMoreContainer;
import com.obdafen.sc.scteacher.view.loadmore.LoadMoreListViewContainer;
import com.obdafen.sc.scteacher.view.loadmore.handler.LoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity serves as its own click listener for the action bar and bottom bar, and as the
 * pull-to-refresh handler of pflRoot.
 */
public class NewsDetailCommentActivity extends BaseActivity implements View.OnClickListener, PtrHandler {
    private PtrClassicFrameLayout pflRoot;
    private LoadMoreListViewContainer lmContainer;
    private ListView lvNewsComment;
    private NewsDetailCommentAdapter newsDetailCommentAdapter;
    /**
     * The same list instance is handed to the adapter, so clearing or filling it and then calling
     * notifyDataSetChanged is how the ListView is updated.
     */
    private List<NewsCommentData> newsCommentList;
    private View headerView;
    private TextView tvCommentNum;
    private ImageView ivArticle, ivComment, ivCollect, ivPraise;
    private TextView tvPraiseNum, tvCommentBtn;
    private int newsId;
    private boolean isCollect, isLike;
    /**
     * Paging cursor: 0 asks for the first page; before each load-more it is set to the c_id of the
     * last loaded comment.
     */
    private int cId = 0;
    private Call<ResponseModel<NewsDetailCommentModel>> newsDetailCommentCall;
    /**
     * Model of the most recent successful page; it stays null until one loads, and finishActivity
     * and onRefreshEvent check for that.
     */
    private NewsDetailCommentModel newsDetailCommentModel;
    private Call<ResponseModel<Boolean>> addNewsLikeCall;
    private Call<ResponseModel<Boolean>> cancleNewsLikeCall;
    private Call<ResponseModel<Boolean>> addNewsCollectCall;
    private Call<ResponseModel<Boolean>> cancleNewsCollectCall;
    private View hintView;
    /**
     * Like count on screen: it is replaced by each loaded page and moved by one on each successful
     * like or unlike.
     */
    private int likeNum;

    /**
     * Times of the last accepted like and collect taps, used for the 700 ms tap throttle in
     * onClick; both start at 0, so the first tap always passes.
     */
    private long mLikeLasttime;
    private long mCollectLastTime;
    private ShareInfoModel shareInfoModel;

    @Override
    protected void bindViews() {
        pflRoot = (PtrClassicFrameLayout) findView(R.id.pfl_root);
        lmContainer = (LoadMoreListViewContainer) findView(R.id.lmcontainer);
        lvNewsComment = (ListView) findView(R.id.lv_news_comment);
        ivArticle = (ImageView) findView(R.id.iv_article);
        ivComment = (ImageView) findView(R.id.iv_comment);
        ivCollect = (ImageView) findView(R.id.iv_collect);
        ivPraise = (ImageView) findView(R.id.iv_praise);
        tvPraiseNum = (TextView) findView(R.id.tv_praise_num);
        tvCommentBtn = (TextView) findView(R.id.tv_comment);
        hintView = findView(R.id.error_page);
    }

    @Override
    protected void setListeners() {
        leftImgBtn.setOnClickListener(this);
        rightImgBtn.setOnClickListener(this);
        ivArticle.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        ivPraise.setOnClickListener(this);
        tvCommentBtn.setOnClickListener(this);
        lmContainer.useDefaultFooter();
        // The code passes false as the second argument only when a later page comes back empty, so
        // this argument tracks whether more pages may follow; the footer starts out allowing more.
        lmContainer.loadMoreFinish(false, true);
        lmContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The next page is requested after the last comment held; for example, if the last
                // item has c_id "120", loadData runs with cId 120 and isFresh false, so results
                // are appended.
                cId = Integer.parseInt(newsCommentList.get(newsCommentList.size() - 1).getC_id());
                loadData(cId, false);
            }
        });
    }

    @Override
    protected void initData() {
        cId = 0;
        // Missing extras give news id 0 and leave both the collect and like flags false.
        newsId = getIntent().getIntExtra("news_id", 0);
        isCollect = getIntent().getBooleanExtra("is_collect_news", false);
        isLike = getIntent().getBooleanExtra("is_like_news", false);
        shareInfoModel = (ShareInfoModel) getIntent().getSerializableExtra("share_info");
        leftImgBtn.setImageResource(R.mipmap.icon_back);
        rightImgBtn.setImageResource(R.mipmap.icon_share);
        centerTextBtn.setText("评论");
        ivArticle.setVisibility(View.VISIBLE);
        ivComment.setVisibility(View.GONE);
        newsCommentList = new ArrayList<>();
        // The header is inflated without a parent, and the comment count text lives in it rather
        // than in the activity layout, so it is looked up on headerView.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_news_detail_comment_header, null);
        tvCommentNum = (TextView) headerView.findViewById(R.id.tv_comment_num);
        newsDetailCommentAdapter = new NewsDetailCommentAdapter(newsCommentList, this, newsId);
        lvNewsComment.setAdapter(newsDetailCommentAdapter);
        // As a ListView header it takes row position 0, so ListView positions run one ahead of
        // indexes in newsCommentList.
        lvNewsComment.addHeaderView(headerView);
        // The first load is a refresh, so the list is cleared before the first page is added.
        loadData(cId, true);
        // Icons and like-count colour follow the intent flags until a like or collect request
        // succeeds.
        ivCollect.setImageResource(isCollect ? R.mipmap.icon_selected_collect : R.mipmap.icon_unselected_collect);
        ivPraise.setImageResource(isLike ? R.mipmap.icon_blue_like_big : R.mipmap.icon_gray_like_big);
        tvPraiseNum.setTextColor(getResources().getColor(isLike ? R.color.color_blue : R.color.color_gray_666));
        pflRoot.setLastUpdateTimeRelateObject(this);
        pflRoot.setPtrHandler(this);
        // Keeps the pull header showing while the refresh request runs; refreshComplete in
        // loadData closes it.
        pflRoot.setKeepHeaderWhenRefresh(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sticky events posted while the activity was stopped are delivered again on this
        // registration; each handler removes its event afterwards so it is applied only once.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One request serves the first load, pull-to-refresh and load-more. isFresh decides whether
     * the list is replaced or appended to, and the header total and like count are taken from the
     * server on every non-empty result.
     */
    private void loadData(final int cId, final boolean isFresh) {
        newsDetailCommentCall = ApiClient.getInstance().getNewsDetailComment(String.valueOf(newsId), cId);
        newsDetailCommentCall.enqueue(new Callback<ResponseModel<NewsDetailCommentModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<NewsDetailCommentModel>> call, Response<ResponseModel<NewsDetailCommentModel>> response) {
                // Called on every outcome, so the pull header closes whether this was a pull, the
                // first load or a load-more.
                pflRoot.refreshComplete();
                // Retrofit gives a null body for an unsuccessful HTTP response, which is reported
                // here with a fixed message while the list is left as it is.
                if (response.body() == null) {
                    lmContainer.loadMoreFinish(false, true);
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                } else {
                    if (response.body().getStatus_code() == 0) {
                        List<NewsCommentData> datas = response.body().getData().getData();
                        newsDetailCommentModel = response.body().getData();
                        // An empty later page only marks the end of the data and leaves list,
                        // header and like count unchanged. An empty refresh falls through, so the
                        // list is cleared and the no-comment hint is shown.
                        if (!isFresh && datas.size() == 0) {
                            lmContainer.loadMoreFinish(false, false);
                        } else {
                            if (isFresh) {
                                newsCommentList.clear();
                            }
                            newsCommentList.addAll(datas);
                            newsDetailCommentAdapter.notifyDataSetChanged();
                            if (newsCommentList.size() == 0) {
                                lvNewsComment.setVisibility(View.GONE);
                                hintView.setVisibility(View.VISIBLE);
                                setEmptyView(hintView, Const.NEWS_DYNAMIC_NO_COMMENT);
                            } else {
                                lvNewsComment.setVisibility(View.VISIBLE);
                                hintView.setVisibility(View.GONE);
                            }
                            // The header shows the server's total, not the number of comments
                            // loaded so far.
                            tvCommentNum.setText("最新评论（"+response.body().getData().getComment_num()+"）");
                            likeNum = response.body().getData().getLike_num();
                            // INVISIBLE rather than GONE keeps the space of the count, so the
                            // bottom bar layout does not shift when the count reaches or leaves
                            // zero.
                            if (likeNum != 0) {
                                tvPraiseNum.setVisibility(View.VISIBLE);
                            } else {
                                tvPraiseNum.setVisibility(View.INVISIBLE);
                            }
                            tvPraiseNum.setText(String.valueOf(likeNum));
                            lmContainer.loadMoreFinish(false, true);
                        }
                    } else {
                        // A non-zero status code keeps the current list; the server message is
                        // shown, or a stock network message when the message is empty.
                        lmContainer.loadMoreFinish(false, true);
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(NewsDetailCommentActivity.this, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(NewsDetailCommentActivity.this, response.body().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<NewsDetailCommentModel>> call, Throwable t) {
                pflRoot.refreshComplete();
                lmContainer.loadMoreFinish(false, true);
                // A failure keeps the comments already loaded. Only an empty list gives way to the
                // network-error hint; the toast is shown in both cases.
                if (newsCommentList.size() == 0) {
                    lvNewsComment.setVisibility(View.GONE);
                    setEmptyView(hintView, Const.EMPTY_NO_NETWORK);
                }
                ToastUtil.showToast(NewsDetailCommentActivity.this, R.string.check_net);
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_news_detail_comment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_icon:
                finishActivity();
                break;
            case R.id.actionbar_right_icon:
                // Sharing needs a network connection. The listener holds the activity only through
                // a weak reference.
                if (DeviceUtil.isNetworkOK()) {
                    ShareConfigUtil.shareConfig(this, shareInfoModel, new CustomShareListener(this));
                } else {
                    ToastUtil.showToast(this, R.string.check_net);
                }
                break;
            case R.id.iv_article:
                finishActivity();
                break;
            case R.id.iv_collect:
                // Collecting and commenting send the user to login first; the like branch below
                // makes no login check.
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity(this);
                } else {
                    // Taps closer than 700 ms to the last accepted tap are dropped, for example an
                    // accepted tap at t=1000, then t=1500 ignored (500 < 700) and t=1800 accepted;
                    // only accepted taps move the timestamp.
                    if((System.currentTimeMillis() - mCollectLastTime) >=700){
                        mCollectLastTime = System.currentTimeMillis();
                        // The request is chosen from the current flag, which changes only when the
                        // server confirms, so a failed request leaves the next tap sending the
                        // same request.
                        if (isCollect) {
                            postCancleNewsCollect();
                        } else {
                            postAddNewsCollect();
                        }
                    }
                }
                break;
            case R.id.iv_praise:
                if((System.currentTimeMillis() - mLikeLasttime) >=700){
                    mLikeLasttime = System.currentTimeMillis();
                    if (isLike) {
                        postCancleNewsLike();
                    } else {
                        postAddNewsLike();
                    }
                }

                break;
            case R.id.tv_comment:
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity(this);
                } else {
                    newsDetailCommentAdapter.showCommentDialog(-1, -1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On success the count view is shown if it was hidden at zero, then the count moves up, for
     * example 0 becomes 1 and turns blue.
     */
    private void postAddNewsLike() {
        addNewsLikeCall = ApiClient.getInstance().postAddNewsLike(newsId);
        addNewsLikeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                } else {
                    if (response.body().getStatus_code() == 0) {
                        ivPraise.setImageResource(R.mipmap.icon_blue_like_big);
                        if (likeNum == 0) {
                            tvPraiseNum.setVisibility(View.VISIBLE);
                        }
                        likeNum = likeNum + 1;
                        tvPraiseNum.setText(String.valueOf(likeNum));
                        tvPraiseNum.setTextColor(getResources().getColor(R.color.color_blue));
                        isLike = true;
                    } else {
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(NewsDetailCommentActivity.this, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(NewsDetailCommentActivity.this, response.body().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(NewsDetailCommentActivity.this, R.string.check_net);
            }
        });
    }

    /**
     * On success the count moves down, and reaching zero hides it, for example 1 becomes 0 and
     * turns grey.
     */
    private void postCancleNewsLike() {
        cancleNewsLikeCall = ApiClient.getInstance().postCancleNewsLike(newsId);
        cancleNewsLikeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                } else {
                    if (response.body().getStatus_code() == 0) {
                        ivPraise.setImageResource(R.mipmap.icon_gray_like_big);
                        likeNum = likeNum - 1;
                        if (likeNum == 0) {
                            tvPraiseNum.setVisibility(View.INVISIBLE);
                        }
                        tvPraiseNum.setText(String.valueOf(likeNum));
                        tvPraiseNum.setTextColor(getResources().getColor(R.color.color_gray_666));
                        isLike = false;
                    } else {
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(NewsDetailCommentActivity.this, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(NewsDetailCommentActivity.this, response.body().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(NewsDetailCommentActivity.this, R.string.check_net);
            }
        });
    }

    /**
     * Collect and uncollect change only the icon and the flag; no count is kept for collections.
     */
    private void postAddNewsCollect() {
        addNewsCollectCall = ApiClient.getInstance().postCollectNews(newsId);
        addNewsCollectCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                } else {
                    if (response.body().getStatus_code() == 0) {
                        ivCollect.setImageResource(R.mipmap.icon_selected_collect);
                        isCollect = true;
                    } else {
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(NewsDetailCommentActivity.this, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(NewsDetailCommentActivity.this, response.body().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(NewsDetailCommentActivity.this, R.string.check_net);
            }
        });
    }

    private void postCancleNewsCollect() {
        cancleNewsCollectCall = ApiClient.getInstance().postCancleCollectNews(newsId);
        cancleNewsCollectCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                } else {
                    if (response.body().getStatus_code() == 0) {
                        ivCollect.setImageResource(R.mipmap.icon_unselected_collect);
                        isCollect = false;
                    } else {
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(NewsDetailCommentActivity.this, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(NewsDetailCommentActivity.this, response.body().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(NewsDetailCommentActivity.this, R.string.check_net);
            }
        });
    }

    /**
     * A result is set only once a page has loaded, since the comment total comes from the model;
     * otherwise the caller gets the default result with no data. The comment total is sent as a
     * string and the like count as an int.
     */
    private void finishActivity() {
        if (null != newsDetailCommentModel) {
            Intent intent = new Intent();
            intent.putExtra("is_like_news", isLike);
            intent.putExtra("is_collect_news", isCollect);
            intent.putExtra("news_like_num", likeNum);
            intent.putExtra("news_comment_num", newsDetailCommentModel.getComment_num() + "");
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
        super.onBackPressed();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is allowed only when the comment list is scrolled to its top; the list is
        // checked in place of the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvNewsComment, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull restarts from the first page and replaces the list.
        cId = 0;
        loadData(cId, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results of screens opened by the Umeng share SDK so that it can complete the
        // share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies an edit to one comment made elsewhere. pos indexes newsCommentList directly, a
     * delete removes that item, and otherwise every element equal to the one at pos is replaced
     * with the new data. The total moves by the change size, which may be negative; for example, a
     * total of 5 and a change size of -1 shows 4.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshItemEvent(ReturnNewsChangeModelEvent event) {
        int pos = event.getPos();
        if (event.isHasChange()) {
            if (event.isDelete()) {
                newsCommentList.remove(pos);
            } else {
                NewsCommentData commentData = event.getNewsCommentData();
                Collections.replaceAll(newsCommentList, newsCommentList.get(pos), commentData);
            }
            // The no-comment hint is set up only when the list has emptied and the hint is not
            // already showing.
            if (newsCommentList.size() <= 0 && hintView.getVisibility() == View.GONE) {
                lvNewsComment.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
                setEmptyView(hintView, Const.NEWS_DYNAMIC_NO_COMMENT);
            }
            newsDetailCommentModel.setComment_num(newsDetailCommentModel.getComment_num() + event.getChangeSize());
            tvCommentNum.setText("最新评论（"+newsDetailCommentModel.getComment_num()+"）");
            newsDetailCommentAdapter.notifyDataSetChanged();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(NewsDetailCommentChangeEvent event) {
        // Brings hint and list back in line with the list size: a non-empty list with the hint
        // showing gets the list back, and an empty list with the hint hidden gets the hint.
        if (newsCommentList.size() > 0 && hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.GONE);
            lvNewsComment.setVisibility(View.VISIBLE);
        }
        if (newsCommentList.size() <= 0 && hintView.getVisibility() == View.GONE) {
            lvNewsComment.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            setEmptyView(hintView, Const.NEWS_DYNAMIC_NO_COMMENT);
        }
        int size = event.getSize();
        // The size is added to the server total, in the same way as the change size in
        // onRefreshItemEvent. Before a comment page has loaded there is no total yet, and the
        // next page that loads brings one that already counts the change.
        if (newsDetailCommentModel != null) {
            newsDetailCommentModel.setComment_num(newsDetailCommentModel.getComment_num() + size);
            System.out.println("");
            tvCommentNum.setText("最新评论（"+newsDetailCommentModel.getComment_num()+"）");
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Static with a weak reference, so a pending share callback does not keep a closed activity in
     * memory.
     */
    private static class CustomShareListener implements UMShareListener {
        private WeakReference<NewsDetailCommentActivity> mActivity;

        private CustomShareListener(NewsDetailCommentActivity activity) {
            mActivity = new WeakReference(activity);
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
            // The error toast appends the SDK's exception message to a fixed prefix.
            Toast.makeText(mActivity.get(), "分享失败" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity.get(), "分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
