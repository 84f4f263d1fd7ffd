/*
 * Shows, in a pull-to-refresh list with a load-more footer, the comment thread fetched page by
 * page for the cId intent extra, and lets a logged-in user reply through the adapter's dialog.
 * loadData is the one fetch path: refresh asks for page 1 and replaces the list, load-more asks
 * for page + 1 and appends, and page moves forward only when a page arrives with status 0. Leaving
 * by the back icon or the back key runs finishActivity, which posts a sticky
 * ReturnNewsChangeModelEvent that always carries pos. When the adapter reports a change, that
 * event also carries a summary rebuilt from the first loaded item, treated as the parent comment,
 * and the items after it, treated as its replies. While started, the activity also takes a sticky
 * DelMoreCommentEvent that can switch it to the empty hint.
 */
package com.obdafen.sc.scteacher.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.adapter.NewsMoreMoreCommentAdapter;
import com.obdafen.sc.scteacher.event.DelMoreCommentEvent;
import com.obdafen.sc.scteacher.event.ReturnNewsChangeModelEvent;
import com.obdafen.sc.scteacher.model.NewsChildCommentData;
import com.obdafen.sc.scteacher.model.NewsCommentData;
import com.obdafen.sc.scteacher.model.NewsMoreCommentModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.ToastUtil;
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

public class NewsMoreCommentActivity extends BaseActivity implements View.OnClickListener, PtrHandler, LoadMoreHandler {
    private PtrClassicFrameLayout pflRoot;
    private LoadMoreListViewContainer lmContainer;
    private ListView lvMoreComment;
    private NewsMoreMoreCommentAdapter newsMoreCommentAdapter;
    private List<NewsMoreCommentModel> newsMoreCommentModelList;
    private TextView tvComment;
    private Call<ResponseModel<List<NewsMoreCommentModel>>> moreCommentCall;
    /**
     * Last page that arrived with status 0. It starts at 1, and the first request also asks for
     * page 1, so a failed first load leaves load-more asking for page 2.
     */
    private int page = 1;
    private int newsId;
    private int cId;
    /**
     * Read from the "news_pos" extra with -1 as the default, and handed back unchanged in the
     * event that finishActivity posts.
     */
    private int pos;
    private String cuid;
    private View hintView;

    @Override
    protected void bindViews() {
        pflRoot= (PtrClassicFrameLayout) findView(R.id.pfl_root);
        lmContainer= (LoadMoreListViewContainer) findView(R.id.lmcontainer);
        lvMoreComment= (ListView) findView(R.id.lv_more_comment);
        tvComment=(TextView)findView(R.id.tv_comment);
        hintView=findView(R.id.error_page);
    }

    @Override
    protected void setListeners() {
        tvComment.setOnClickListener(this);
        leftImgBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        newsId=getIntent().getIntExtra("comment_more_news_id",0);
        cId=getIntent().getIntExtra("comment_more_cid",0);
        pos=getIntent().getIntExtra("news_pos",-1);
        cuid=getIntent().getStringExtra("comment_more_cuid");
        leftImgBtn.setImageResource(R.mipmap.icon_back);
        centerTextBtn.setText("评论详情");
        pflRoot.setLastUpdateTimeRelateObject(this);
        pflRoot.setPtrHandler(this);
        pflRoot.setKeepHeaderWhenRefresh(true);
        lmContainer.useDefaultFooter();
        // The second argument is true everywhere except after a page that comes back null or
        // empty. The footer starts out ready to load more before any data has arrived.
        lmContainer.loadMoreFinish(false, true);
        lmContainer.setLoadMoreHandler(this);
        // The comment button is hidden when the logged-in user's id equals cuid. If the extra is
        // missing or no one is logged in (id null), the button stays visible.
        tvComment.setVisibility(cuid != null && cuid.equals(SCPreferences.getInstance().getLoginModelInfo().id)?View.GONE:View.VISIBLE);
        newsMoreCommentModelList=new ArrayList<>();
        // The adapter shares this list, so every clear or addAll in loadData must be followed by
        // notifyDataSetChanged.
        newsMoreCommentAdapter=new NewsMoreMoreCommentAdapter(newsMoreCommentModelList,this,newsId,cId);
        lvMoreComment.setAdapter(newsMoreCommentAdapter);
        loadData(page,true);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_news_more_comment;
    }

    /**
     * isFresh clears the list before adding the new page. Without it, pages are appended. Example:
     * pages 1 to 3 are loaded, so load-more asks for 4. If 4 fails, page stays 3 and the next pull
     * asks for 4 again.
     */
    private void loadData(final int page, final boolean isFresh) {
        moreCommentCall = ApiClient.getInstance().getNewsMoreComment(cId, page);
        moreCommentCall.enqueue(new Callback<ResponseModel<List<NewsMoreCommentModel>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<NewsMoreCommentModel>>> call, Response<ResponseModel<List<NewsMoreCommentModel>>> response) {
                pflRoot.refreshComplete();
                // A response with no body leaves the list and page untouched and only resets the
                // footer.
                if (response.body()==null) {
                    lmContainer.loadMoreFinish(false, true);
                    ToastUtil.showToast(activity, R.string.net_unusual);
                    return;
                }
                if (response.body().getStatus_code() == 0) {
                    // The page counts as read only once it arrives, so a failed page is asked for
                    // again.
                    NewsMoreCommentActivity.this.page = page;
                    List<NewsMoreCommentModel> list = response.body().getData();
                    if (isFresh) {
                        newsMoreCommentModelList.clear();
                    }
                    if (list!=null) {
                        newsMoreCommentModelList.addAll(list);
                    }
                    // This checks the merged list, not the new page. An empty later page keeps the
                    // rows already shown, and only a thread with nothing loaded shows the
                    // deleted-comment hint and stops taps on the comment button.
                    if (newsMoreCommentModelList.size()==0) {
                        lvMoreComment.setVisibility(View.GONE);
                        hintView.setVisibility(View.VISIBLE);
                        setEmptyView(hintView,Const.EMPTY_COMMENT_DELETE);
                        tvComment.setClickable(false);
                    }else{
                        hintView.setVisibility(View.GONE);
                        lvMoreComment.setVisibility(View.VISIBLE);
                    }
                    newsMoreCommentAdapter.notifyDataSetChanged();
                    // A null or empty page is the only case that passes false as the second
                    // argument, which ends load-more until the next refresh.
                    if (list == null||list.size()==0) {
                        lmContainer.loadMoreFinish(false, false);
                    } else {
                        lmContainer.loadMoreFinish(false, true);
                    }
                } else {
                    // A non-zero status code keeps the current rows. The server message is shown
                    // when it has text, otherwise the generic network string.
                    lmContainer.loadMoreFinish(false, true);
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(NewsMoreCommentActivity.this, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(NewsMoreCommentActivity.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<NewsMoreCommentModel>>> call, Throwable t) {
                pflRoot.refreshComplete();
                lmContainer.loadMoreFinish(false, true);
                // The list gives way to the network hint (setEmptyView shows it) only when no
                // comment is loaded.
                if (newsMoreCommentModelList.size()==0) {
                    lvMoreComment.setVisibility(View.GONE);
                    setEmptyView(hintView,Const.EMPTY_NO_NETWORK);
                }
                ToastUtil.showToast(NewsMoreCommentActivity.this, R.string.check_net);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_comment:
                if(SCPreferences.getInstance().isLogin()) {
                    // Replying needs a login. A user who is not logged in is sent to the login
                    // screen instead of seeing the dialog.
                    newsMoreCommentAdapter.showCommentDialog(0);
                }else{
                    ActivityUtil.toLogInActivity(NewsMoreCommentActivity.this);
                }
                break;
            case R.id.actionbar_left_icon:
                finishActivity();
                break;
            default:break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Passes lvMoreComment rather than the content argument, so the pull-down check is made
        // against the list itself.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, lvMoreComment, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // page becomes 1 when page 1 arrives, so the next load-more requests page 2.
        loadData(1,true);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        loadData(page + 1,false);
    }

    @Override
    public void onBackPressed() {
        // finishActivity posts the return event and calls finish() before the default back
        // handling runs.
        finishActivity();
        super.onBackPressed();
    }

    /**
     * The event is always posted with pos. Its change fields are filled only when the adapter's
     * hasChange is set. If comments remain, a NewsCommentData is rebuilt from item 0. If none
     * remain, the event is marked as a delete.
     */
    private void finishActivity(){
        ReturnNewsChangeModelEvent event=new ReturnNewsChangeModelEvent();
        event.setPos(pos);
        if(newsMoreCommentAdapter.hasChange){
            event.setHasChange(newsMoreCommentAdapter.hasChange);
            event.setChangeSize(newsMoreCommentAdapter.changeSize);
            if(newsMoreCommentModelList.size()!=0) {
                NewsMoreCommentModel fModel = newsMoreCommentModelList.get(0);
                NewsCommentData commentData = new NewsCommentData();
                commentData.setC_id(fModel.getC_id());
                commentData.setC_uname(fModel.getC_uname());
                commentData.setIs_like(fModel.getIs_like());
                commentData.setLike_num(fModel.getLike_num());
                commentData.setContent(fModel.getContent());
                commentData.setC_uid(fModel.getC_uid());
                commentData.setF_id(fModel.getF_id());
                commentData.setTime(fModel.getTime());
                commentData.setHead_pic(fModel.getHead_pic());

                NewsChildCommentData childCommentData=new NewsChildCommentData();
                // Child size is the count of loaded items after the first, not a total from the
                // server. Example: 5 loaded items give "4".
                childCommentData.setSize((newsMoreCommentModelList.size()-1)+"");
                List<NewsChildCommentData.DataBean> dataList=new ArrayList<>();
                // Caps the reply preview at two: 1 item gives 0, 2 items give 1, 3 or more give 2.
                // The loop copies indices 1 to size, so with 5 items it copies items 1 and 2.
                int size=newsMoreCommentModelList.size()==1?0:(newsMoreCommentModelList.size()==2?1:2);
                for(int i=1;i<size+1;i++){
                    NewsChildCommentData.DataBean dataBean=new NewsChildCommentData.DataBean();
                    dataBean.setC_id(newsMoreCommentModelList.get(i).getC_id());
                    dataBean.setC_uname(newsMoreCommentModelList.get(i).getC_uname());
                    dataBean.setContent(newsMoreCommentModelList.get(i).getContent());
                    dataBean.setIs_like(newsMoreCommentModelList.get(i).getIs_like());
                    dataBean.setLike_num(newsMoreCommentModelList.get(i).getLike_num());
                    dataBean.setC_uid(newsMoreCommentModelList.get(i).getC_uid());
                    dataBean.setF_id(newsMoreCommentModelList.get(i).getF_id());
                    dataBean.setReply_uid(newsMoreCommentModelList.get(i).getReply_uid());
                    dataBean.setReply_uname(newsMoreCommentModelList.get(i).getReply_uname());
                    dataList.add(dataBean);
                }
                childCommentData.setData(dataList);
                commentData.setChild(childCommentData);
                event.setNewsCommentData(commentData);
            }else{
                event.setDelete(true);
            }
        }
        // Posted sticky, so a subscriber that registers after this activity has finished still
        // receives it.
        EventBus.getDefault().postSticky(event);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows onStart and onStop, so a sticky DelMoreCommentEvent posted while
        // the screen is stopped is delivered at the next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes views. A data size of 0 puts the screen in the
     * same empty state that loadData uses.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(DelMoreCommentEvent event){
        if(event.getDataSize()==0){
            lvMoreComment.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            setEmptyView(hintView,Const.EMPTY_COMMENT_DELETE);
            tvComment.setClickable(false);
        }
        // Removing the sticky event stops it from being delivered again at the next onStart.
        EventBus.getDefault().removeStickyEvent(event);
    }
}
