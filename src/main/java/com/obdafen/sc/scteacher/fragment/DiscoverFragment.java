/*
 * Shows a topic list with pull-to-refresh and load-more, fetched page by page from the server,
 * with page 1 also cached locally. On creation it shows any cached page 1 at once, then requests
 * page 1 as a refresh. A refresh clears the list and rewrites the cache, while a load-more appends
 * and advances page. The callbacks in loadData drive both the pull header and the load-more
 * footer.
 */
package com.obdafen.sc.scteacher.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.MainActivity;
import com.obdafen.sc.scteacher.adapter.DiscoverTopicListAdapter;
import com.obdafen.sc.scteacher.db.DataDaoUtil;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.TopicListModel;
import com.obdafen.sc.scteacher.network.ApiClient;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 介绍： 首页里的发现页面
 */

public class DiscoverFragment extends BaseFragment implements View.OnClickListener,
        PtrHandler, LoadMoreHandler {

    private MainActivity activity;
    private LoadMoreListViewContainer lmContainer;
    private TextView tvTitleCenter;
    private ListView lvDiscover;
    private List<TopicListModel> topicListModelList;
    private static DiscoverFragment discoverFragment;
    private Call<ResponseModel<List<TopicListModel>>> topicListModelCall;
    private DiscoverTopicListAdapter discoverTopicListAdapter;
    private PtrClassicFrameLayout pflRoot;
    private View hintView;
    /**
     * Last page loaded successfully; load-more asks for page + 1, and only a successful reply
     * moves it forward.
     */
    private int page = 1;

    /**
     * Keeps one instance in a static field, so every call after the first returns the same
     * fragment along with whatever state it still holds.
     */
    public static DiscoverFragment getInstance() {
        if (discoverFragment == null) {
            discoverFragment = new DiscoverFragment();
        }

        return discoverFragment;
    }

    @Override
    public View rootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.frag_discover, null);
    }

    @Override
    public void bindView(View view) {
        pflRoot = (PtrClassicFrameLayout) view.findViewById(R.id.pfl_root);
        lmContainer = (LoadMoreListViewContainer) view.findViewById(R.id.lmcontainer);
        tvTitleCenter = (TextView) view.findViewById(R.id.actionbar_center_text);
        lvDiscover = (ListView) view.findViewById(R.id.lv_discover);
        hintView = view.findViewById(R.id.error_page);
    }

    @Override
    public void initData() {
        activity = (MainActivity) getActivity();
        tvTitleCenter.setText("话题");

        topicListModelList = new ArrayList<>();

        pflRoot.setLastUpdateTimeRelateObject(this);
        pflRoot.setPtrHandler(this);
        pflRoot.setKeepHeaderWhenRefresh(true);

        // Starts the footer in the same state used after a non-empty page, and sends load-more
        // requests to onLoadMore.
        lmContainer.useDefaultFooter();
        lmContainer.loadMoreFinish(false, true);
        lmContainer.setLoadMoreHandler(this);

        // The adapter is built on topicListModelList itself, so the list is changed in place with
        // addAll and clear and then notifyDataSetChanged is called; it is never replaced.
        discoverTopicListAdapter = new DiscoverTopicListAdapter(activity, topicListModelList);
        lvDiscover.setAdapter(discoverTopicListAdapter);

        showData();

    }

    /**
     * 初始化数据
     */
    private void showData() {
        //1 查缓存
        DataDaoUtil.getInstance(activity);
        // The cached first page is shown at once. A successful refresh below clears the list
        // before adding the new page, which replaces it; if the request fails, it stays on screen.
        List<TopicListModel> list = DataDaoUtil.queryListDate("tb_discover", 1, TopicListModel.class);
        if (list != null) {
            initUIData(list);
        }

        //2 初始化下拉刷新
        loadData(page, true);
    }

    /**
     * 初始化话题界面
     *
     * @param list
     */
    private void initUIData(List<TopicListModel> list) {
        // A null or empty list means there is nothing more to load. Items are appended, so a
        // refresh clears the list first.
        if (list != null && list.size() != 0) {
            topicListModelList.addAll(list);
            lmContainer.loadMoreFinish(false, true);
        } else {
            lmContainer.loadMoreFinish(false, false);
        }
        discoverTopicListAdapter.notifyDataSetChanged();
    }

    /**
     * loadData data数据
     */
    private void loadData(int pageNum, final boolean isFresh) {
        topicListModelCall = ApiClient.getInstance().getTopicListModel(pageNum);
        topicListModelCall.enqueue(new Callback<ResponseModel<List<TopicListModel>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<TopicListModel>>> call,
                                   Response<ResponseModel<List<TopicListModel>>> response) {
                // The pull header is closed first on every reply, whatever it holds, so a refresh
                // never stays spinning.
                pflRoot.refreshComplete();
                // A reply without a body only shows a toast; page, the list and the cache are left
                // as they were.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        List<TopicListModel> list = response.body().getData();
                        // Trace: page starts at 1; onLoadMore requests 2 and success sets page to
                        // 2, so the next request is for 3. A refresh resets page to 1, stores the
                        // new list as cached page 1 and clears the shown items before the new ones
                        // are added.
                        if (isFresh) {
                            //下拉刷新需要缓存
                            page = 1;
                            DataDaoUtil.getInstance(activity);
                            DataDaoUtil.updateListDateDB("tb_discover", 1, list);
                            topicListModelList.clear();
                        } else {
                            page += 1;
                        }
                        initUIData(list);
                    } else {
                        // A non-zero status code leaves page unchanged and keeps load-more open,
                        // so the same page can be requested again. The server's message is shown,
                        // or a generic one when that message is empty.
                        lmContainer.loadMoreFinish(false, true);
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(activity, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(activity, response.body().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<TopicListModel>>> call, Throwable t) {
                pflRoot.refreshComplete();
                // On a network failure page is not advanced, so a later load-more or refresh asks
                // for the same page number again.
                lmContainer.loadMoreFinish(true, false);
                ToastUtil.showToast(activity, R.string.check_net);
            }

        });
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // With nothing shown there is no page to continue from, so the footer is finished with no
        // more to load and no request is sent.
        if (topicListModelList.size() == 0) {
            lmContainer.loadMoreFinish(false, false);
        } else {
            loadData(page + 1, false);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when lvDiscover cannot scroll further up, so pulling down
        // in the middle of the list just scrolls it.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvDiscover, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        //下拉刷新所有
        page = 1;
        // Reopens load-more, which an empty page may have closed, before page 1 is refreshed.
        lmContainer.loadMoreFinish(false, true);
        loadData(page, true);
    }
}
