/*
 * Shows the user's own comments as a list that pages in from the server, with pull-to-refresh and
 * automatic load-more. The first delayed load, a pull and the footer each call getMineCommentData,
 * with 0 to reload or the last comment's int id to fetch the next page. Its callback replaces or
 * appends to mineCommentData and rebuilds or notifies the adapter. It shows the error page when
 * nothing is loaded and sets the footer's more-to-load state. Items cannot be opened or deleted
 * here. onPause stores the first comment's content in preferences.
 */
package com.obdafen.sc.scteacher.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.adapter.MineCommentAdapter;
import com.obdafen.sc.scteacher.model.MineCommentModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.LogUtil;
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
 * Implements PtrHandler so the refresh layout can ask whether a pull may start and trigger a
 * reload.
 */
public class MineCommentActivity extends BaseActivity implements PtrHandler {

    private ListView mineCommentList;

    /**
     * A reload replaces this with the server's list, or with an empty list when the server returns
     * none. Its last element's id is the cursor for the next page.
     */
    private List<MineCommentModel> mineCommentData = new ArrayList<>();

    private View erro_page;
    /**
     * Rebuilt on each reload and notified when a page is appended.
     */
    private MineCommentAdapter mineCommentAdapter;
    private TextView tvTitleCenter;
    private ImageView backIcon;
    private PtrClassicFrameLayout mineCommentRefresh;
    private LoadMoreListViewContainer mineCommentLoadMore;


    @Override
    protected void bindViews() {
        erro_page = findViewById(R.id.error_page);
        mineCommentList = (ListView) findViewById(R.id.mine_comment_list);
        tvTitleCenter = (TextView) findViewById(R.id.actionbar_center_text);
        backIcon = (ImageView) findViewById(R.id.actionbar_left_icon);
        mineCommentRefresh = (PtrClassicFrameLayout) findViewById(R.id.mine_comment_refresh);
        mineCommentLoadMore = (LoadMoreListViewContainer) findViewById(R.id.mine_comment_load_more);
    }

    @Override
    protected void setListeners() {
        //返回按钮点击事件
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //上拉加载回调接口
        mineCommentLoadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // With nothing loaded, the footer requests the first page, the same request as a
                // reload.
                if (mineCommentData.size() == 0) {
                    getMineCommentData(0);
                } else {
                    // Ids are ints here, so the cursor needs no parsing. A last id of 42 makes the
                    // call getMineCommentData(42).
                    int lastID = mineCommentData.get(mineCommentData.size() - 1).getId();
                    LogUtil.i("评论最后一条数据的ID", lastID + "");
                    getMineCommentData(lastID);
                }
            }
        });
    }

    @Override
    protected void initData() {

        tvTitleCenter.setText("我的评论");
        backIcon.setImageResource(R.mipmap.icon_back);

        mineCommentRefresh.setLastUpdateTimeRelateObject(this);
        mineCommentRefresh.setPtrHandler(this);
        mineCommentRefresh.setKeepHeaderWhenRefresh(true);
        //上拉加载
        mineCommentLoadMore.setAutoLoadMore(true);
        mineCommentLoadMore.useDefaultFooter();
        // Opens the footer for paging before the first load.
        mineCommentLoadMore.loadMoreFinish(false, true);
        // The first load is posted 150 ms later, then shows the header and requests page 0.
        mineCommentRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mineCommentRefresh.autoRefresh(false);
                getMineCommentData(0);
            }
        }, 150);
    }

    /**
     * 获取数据
     *
     * @param lastid 最后一条数据的ID，0 表示重新加载
     */
    private void getMineCommentData(final int lastid) {
        // Only the cursor is sent, and no token is read here.
        Call<ResponseModel<List<MineCommentModel>>> mineCommentModelDatas = ApiClient.getInstance().getMineCommentModel(lastid);
        mineCommentModelDatas.enqueue(new Callback<ResponseModel<List<MineCommentModel>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<MineCommentModel>>> call, Response<ResponseModel<List<MineCommentModel>>> response) {
                // The header is closed first on every response, whatever the body holds.
                refreshComplete();
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);

                } else {
                    if (response.body().getStatus_code() == 0) {
                        List<MineCommentModel> datas = response.body().getData();
                        // Null data on a reload or with nothing loaded empties the list, hides it,
                        // gives the error page a white background and returns early, so the
                        // footer state is left unchanged.
                        if (datas == null && (lastid == 0 || mineCommentData.size() == 0)) {
                            mineCommentData = new ArrayList<>();
                            mineCommentList.setVisibility(View.GONE);
                            erro_page.setBackgroundColor(Color.rgb(255, 255, 255));
                            setEmptyView(erro_page, Const.NOT_MINE_COMMENT_DATAS);
                            return;
                        }
                        // A reload shows the list again and binds a new adapter to the returned
                        // list.
                        if (lastid == 0) {
                            mineCommentList.setVisibility(View.VISIBLE);
                            mineCommentData = datas;
                            mineCommentAdapter = new MineCommentAdapter(mineCommentData, MineCommentActivity.this);
                            mineCommentList.setAdapter(mineCommentAdapter);
                        } else {
                            // A null page on load-more marks the end and returns before the last
                            // loadMoreFinish call, so the footer stays closed.
                            if (datas == null) {
                                mineCommentLoadMore.loadMoreFinish(false, false);
                                return;
                            }
                            // Appends the page without moving the scroll position.
                            mineCommentData.addAll(datas);
                            mineCommentAdapter.notifyDataSetChanged();
                        }
                    }
                    // Reached after a reload, an appended page or a non-zero status code, and each
                    // opens paging again. It is skipped when the body is null.
                    mineCommentLoadMore.loadMoreFinish(false, true);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<MineCommentModel>>> call, Throwable t) {
                // A failed request ends the footer's load. The error page replaces the list only
                // when no comments are loaded; loaded ones stay and a toast tells of the failure.
                refreshComplete();
                mineCommentLoadMore.loadMoreFinish(false, true);
                if (mineCommentData.size() == 0) {
                    mineCommentList.setVisibility(View.GONE);
                    setEmptyView(erro_page, Const.EMPTY_NO_NETWORK);
                } else {
                    ToastUtil.showToast(activity, R.string.check_net);
                }
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_mine_message;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

        // A pull may start only when mineCommentList is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mineCommentList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Reloads from the first page. The footer opens again only when the response reaches the
        // final loadMoreFinish call or the request fails.
        getMineCommentData(0);
    }

    /**
     * Closes the refresh header, and does nothing if the layout field has not been bound.
     */
    public void refreshComplete() {
        if (mineCommentRefresh != null) {
            mineCommentRefresh.refreshComplete();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The first comment's content is saved as the comment summary title, and a fixed
        // placeholder is saved when the list is empty.
        if (mineCommentData != null && mineCommentData.size() > 0) {
            String content = mineCommentData.get(0).getContent();
            LogUtil.i("获取到的content内容是", content);
            SCPreferences.getInstance().setMineCommentTitle(content);
        } else {
            SCPreferences.getInstance().setMineCommentTitle("暂时没有评论呢");
        }
    }
}
