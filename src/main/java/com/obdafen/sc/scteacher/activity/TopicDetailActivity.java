/*
 * Shows one topic: a header with its picture, title and expandable content above a paged list of
 * its dynamics, with pull-to-refresh and load-more. initData reads topic_id from the intent, puts
 * the header and adapter on the list, and starts two independent requests: the topic info and the
 * first dynamics page (dynamic id 0). Load-more asks for the next page using the d_id of the last
 * dynamic. A refresh resets the cursor and reloads both. Two sticky EventBus subscriptions keep
 * the list in sync with other screens; they are registered between onStart and onStop. One puts a
 * newly posted dynamic at the top. The other applies a deletion, or new comment and like data, at
 * a given index. Each removes its sticky event after applying it.
 */
package com.obdafen.sc.scteacher.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.adapter.TopicDetailAdapter;
import com.obdafen.sc.scteacher.event.AddtopicDynamicModeEvent;
import com.obdafen.sc.scteacher.event.ReturnTopicChangeModelEvent;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.TopicDynamicCommentDatasModel;
import com.obdafen.sc.scteacher.model.TopicDynamicDetailCommentModel;
import com.obdafen.sc.scteacher.model.TopicDynamicDetailModel;
import com.obdafen.sc.scteacher.model.TopicDynamicModel;
import com.obdafen.sc.scteacher.model.TopicInfoModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.ToastUtil;
import com.obdafen.sc.scteacher.view.ExpandTextView;
import com.obdafen.sc.scteacher.view.loadmore.LoadMoreContainer;
import com.obdafen.sc.scteacher.view.loadmore.LoadMoreListViewContainer;
import com.obdafen.sc.scteacher.view.loadmore.handler.LoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener , PtrHandler, LoadMoreHandler {

    private PtrClassicFrameLayout pflRoot;
    private LoadMoreListViewContainer lmContainer;
    private View headerView;
    private ImageView ivTopicPic;
    private TextView tvTopicTitle;
    private ExpandTextView etvContent;
    private ListView lvTopicDetail;
    private FrameLayout flIssueDynamic;
    /**
     * The paging cursor for dynamics. 0 asks for the first page; otherwise it holds the d_id of
     * the last loaded dynamic.
     */
    private int dId = 0;
    /**
     * Read from the intent extra "topic_id", which defaults to 0 when absent.
     */
    private int topicId;
    private Call<ResponseModel<TopicInfoModel>> topInfoModelCall;
    private Call<ResponseModel<List<TopicDynamicModel>>> topDynamicCall;
    private TopicDetailAdapter topicDetailAdapter;
    /**
     * The adapter's data. It is the same list object for the activity's lifetime: it is cleared
     * and refilled, never replaced.
     */
    private List<TopicDynamicModel> topicDynamicModelList;
    /**
     * The error page that stands in for the list when a first load fails.
     */
    private View hintView;

    @Override
    protected void bindViews() {
        pflRoot = (PtrClassicFrameLayout) findView(R.id.pfl_root);
        lmContainer = (LoadMoreListViewContainer) findView(R.id.lmcontainer);

        headerView = LayoutInflater.from(this).inflate(R.layout.layout_topic_detail_header, null);
        ivTopicPic = (ImageView) headerView.findViewById(R.id.iv_topic_detail_pic);
        tvTopicTitle = (TextView) headerView.findViewById(R.id.tv_topic_title);
        etvContent = (ExpandTextView) headerView.findViewById(R.id.etv_content);
        lvTopicDetail = (ListView) findView(R.id.lv_topic_detail);
        flIssueDynamic = (FrameLayout) findView(R.id.fl_issue_dynamic);
        hintView = findView(R.id.error_page);

    }

    @Override
    protected void setListeners() {
        leftImgBtn.setOnClickListener(this);
        flIssueDynamic.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        topicId = getIntent().getIntExtra("topic_id", 0);
        dId = 0;
        centerTextBtn.setText("话题详情");
        leftImgBtn.setImageResource(R.mipmap.icon_back);

        topicDynamicModelList = new ArrayList<>();
        topicDetailAdapter = new TopicDetailAdapter(topicDynamicModelList, this,topicId);
        // The header is added before setAdapter, the order older platform versions require for
        // list headers.
        lvTopicDetail.addHeaderView(headerView);
        lvTopicDetail.setAdapter(topicDetailAdapter);

        // Only the topic-info callbacks dismiss this progress dialog. The dynamics request does
        // not wait on it.
        showProgressDialog(activity, "");
        loadTopicInfoDatas(topicId);
        loadTopicDynamicDatas(topicId, true, dId);

        //设置刷新
        pflRoot.setLastUpdateTimeRelateObject(this);
        pflRoot.setPtrHandler(this);
        pflRoot.setKeepHeaderWhenRefresh(true);
        //设置加载更多
        lmContainer.useDefaultFooter();
        lmContainer.loadMoreFinish(false, true);
        lmContainer.setLoadMoreHandler(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_topic_detail;
    }

    private void loadTopicInfoDatas(int topicId) {
        topInfoModelCall = ApiClient.getInstance().getTopicInfoModel(topicId);
        topInfoModelCall.enqueue(new Callback<ResponseModel<TopicInfoModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<TopicInfoModel>> call, Response<ResponseModel<TopicInfoModel>> response) {

                // Dismissed on every response, even when the body cannot be read.
                dissmissProgressDialog();
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {
                    TopicInfoModel model = response.body().getData();
                    if (model != null) {
                        ImageLoader.getInstance().displayImage(model.getPic(),ivTopicPic);
                        tvTopicTitle.setText(model.getTitle());
                        etvContent.setText(model.getContent());
                        // The adapter also receives the topic's title once it is known.
                        topicDetailAdapter.appendTopicTitle(model.getTitle());

                        // A successful info load brings the list back if a failed dynamics load
                        // had hidden it.
                        if(lvTopicDetail.getVisibility() == View.GONE) {
                            lvTopicDetail.setVisibility(View.VISIBLE);
                            hintView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Shows the server's message when there is one; otherwise it falls back to the
                    // generic network-unusual text.
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(activity, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(activity, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<TopicInfoModel>> call, Throwable t) {
                dissmissProgressDialog();
                ToastUtil.showToast(TopicDetailActivity.this, R.string.check_net);
            }
        });
    }

    private void loadTopicDynamicDatas(int topicId, final boolean isFresh, int dynamicId) {

        topDynamicCall = ApiClient.getInstance().getTopicDynamicModel(topicId, dynamicId);
        topDynamicCall.enqueue(new Callback<ResponseModel<List<TopicDynamicModel>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<TopicDynamicModel>>> call, Response<ResponseModel<List<TopicDynamicModel>>> response) {
                // The refresh header closes on any response, so the pull gesture never stays open.
                pflRoot.refreshComplete();

                if(response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if(response.body().getStatus_code() == 0) {
                    List<TopicDynamicModel> list = response.body().getData();

                    // A refresh clears the old dynamics only once a successful response arrives. A
                    // failed refresh keeps what was shown.
                    if (isFresh) {
                        topicDynamicModelList.clear();
                    }
                    // A non-empty page keeps load-more open. A null or empty page closes it. For
                    // example, 10 items are appended and paging continues; 0 items end paging.
                    if (list != null && list.size() != 0) {
                        topicDynamicModelList.addAll(list);
                        lmContainer.loadMoreFinish(false, true);
                    } else {
                        lmContainer.loadMoreFinish(false, false);
                    }

                    topicDetailAdapter.notifyDataSetChanged();
                    // The loaded dynamics replace the error page left by a failed load.
                    lvTopicDetail.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.GONE);
                } else {
                    // A non-zero status leaves load-more open, so the same page can be tried
                    // again.
                    lmContainer.loadMoreFinish(false, true);

                    if(TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(activity, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(activity, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<TopicDynamicModel>>> call, Throwable t) {

                // Both the refresh header and the load-more footer are released on failure.
                // Otherwise they would stay in their loading state.
                pflRoot.refreshComplete();
                lmContainer.loadMoreFinish(false, true);
                // The network-error page replaces the list only when no dynamics are loaded; loaded ones
                // stay after a failed load-more.
                if (topicDynamicModelList.size() == 0) {
                    lvTopicDetail.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);

                    setEmptyView(hintView, Const.EMPTY_NO_NETWORK);
                }
                ToastUtil.showToast(TopicDetailActivity.this, R.string.check_net);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_issue_dynamic:
                // Posting a dynamic needs a login. Without one, the login screen opens instead.
                if(!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity(this);
                } else {
                    ActivityUtil.toIssueDynamicActivity(this, topicId);
                }
                break;
            case R.id.actionbar_left_icon:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // With no dynamics loaded there is no cursor, so the footer is closed as an empty result
        // and no request is sent.
        if (topicDynamicModelList.size() ==0) {
            lmContainer.loadMoreFinish(true, false);
        } else {
            // The last dynamic's d_id becomes the cursor. For example, if the last d_id is 120,
            // the request asks for dynamics after it, and isFresh=false appends the result.
            dId = topicDynamicModelList.get(topicDynamicModelList.size() - 1).getD_id();
            loadTopicDynamicDatas(topicId, false, dId);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down starts only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvTopicDetail, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh resets the cursor to the first page, reopens load-more after the end was
        // reached, and reloads the header info too.
        dId = 0;
        lmContainer.loadMoreFinish(false, true);
        loadTopicInfoDatas(topicId);
        loadTopicDynamicDatas(topicId, true, dId);
    }

    /**
     * Sticky delivery lets an event posted while this activity was stopped arrive when it
     * registers again in onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshDynamicEvent(AddtopicDynamicModeEvent event) {
        TopicDynamicModel topicDynamicModel = event.getTopicDynamicModel();

        // A newly posted dynamic goes to the top, above all loaded ones.
        topicDynamicModelList.add(0,topicDynamicModel);
        topicDetailAdapter.notifyDataSetChanged();

        if(lvTopicDetail.getVisibility() == View.GONE) {
            lvTopicDetail.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        }
        // Removing the sticky event stops it from being delivered again on the next onStart.
        EventBus.getDefault().removeStickyEvent(event);
    }

    //同步动态详情中的删除、评论和点赞变化
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshCommentEvent(ReturnTopicChangeModelEvent event) {

        TopicDynamicDetailModel topicDynamicDetailModel = event.getTopicDynamicDetailModel();

        // pos is used directly as the index into topicDynamicModelList for both deletion and
        // update.
        int pos = event.getPos();
        if (event.isDelete()) {
            topicDynamicModelList.remove(pos);
            topicDetailAdapter.notifyDataSetChanged();
            EventBus.getDefault().removeStickyEvent(event);
        } else {
            // Without changes, the event is only cleared, so a later onStart does not deliver it
            // again.
            if (!event.isHasChange()) {
                System.out.println("-------没有改变-----");
                EventBus.getDefault().removeStickyEvent(event);
            } else {
                System.out.println("-------有改变-----");
                //列表中最多显示前两条评论
                int childSize = topicDynamicDetailModel.getComment().size();
                if (childSize >= 2) {
                    childSize = 2;
                }

                List<TopicDynamicCommentDatasModel> list = new ArrayList<>();

                for (int i = 0; i < childSize; i++) {
                    // Each detail comment is copied field by field into the list's comment type,
                    // because the list holds a different model class than the detail screen.
                    TopicDynamicCommentDatasModel model = new TopicDynamicCommentDatasModel();
                    TopicDynamicDetailCommentModel comment = topicDynamicDetailModel.getComment().get(i);

                    model.setC_id(comment.getC_id());
                    model.setC_uname(comment.getC_uname());
                    model.setReply_uname(comment.getReply_uname());
                    model.setContent(comment.getContent());
                    model.setType(comment.getType());
                    model.setF_id(comment.getF_id());
                    model.setC_uid(comment.getC_uid());

                    list.add(model);
                }

                // The entry's shown comments are replaced by the copied ones. The size is set to
                // the total comment_num, not to the number shown: for example, comment_num 5 with
                // only two copied.
                topicDynamicModelList.get(pos).getComment().getData().clear();
                topicDynamicModelList.get(pos).getComment().setData(list);
                topicDynamicModelList.get(pos).getComment().setSize(topicDynamicDetailModel.getComment_num());
                topicDynamicModelList.get(pos).setLike_num(topicDynamicDetailModel.getLike_num());
                topicDynamicModelList.get(pos).setComment_num(topicDynamicDetailModel.getComment_num());
                topicDynamicModelList.get(pos).setIs_like(topicDynamicDetailModel.getIs_like());

                topicDetailAdapter.notifyDataSetChanged();
                EventBus.getDefault().removeStickyEvent(event);
            }

        }
    }
}
