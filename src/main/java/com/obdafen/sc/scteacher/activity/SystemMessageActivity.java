/*
 * Shows the system messages in a list with pull-to-refresh and automatic load-more, and lets the
 * user delete one with a long press. initData creates the message list, sets up the refresh and
 * footer views, and after 150 ms asks for the first page with id 0. Load-more asks for the next
 * page using the id of the last loaded message. getSystemMessageData's callback then does one of
 * three things: it replaces the list and adapter for a first page, appends a later page, or shows
 * the empty or network-error page. onPause saves the first message's content to preferences.
 */
package com.obdafen.sc.scteacher.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.adapter.SystemMessageAdapter;
import com.obdafen.sc.scteacher.dialog.DeleteItemDialog;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.SystemMessageModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemMessageActivity extends BaseActivity implements PtrHandler {

    private PtrClassicFrameLayout systemMessageRefresh;
    private LoadMoreListViewContainer systemMessageLoadMore;
    private ListView systemMessageList;
    private TextView tvTitleCenter;
    private ImageView backIcon;
    private SystemMessageAdapter systemMessageAdapter;
    /**
     * Starts as an empty CopyOnWriteArrayList in initData. A first-page response replaces it with
     * the server's own list, and a new adapter is built on that list. The listeners read this
     * field only when they fire.
     */
    private List<SystemMessageModel> systemMessageData;
    /**
     * Holds the most recent delete dialog. Both delete callbacks dismiss it.
     */
    private DeleteItemDialog dialog;
    /**
     * The shared empty and error page. It stands in for the list when there is nothing to show.
     */
    private View erro_page;

    @Override
    protected void bindViews() {
        erro_page = findViewById(R.id.error_page);
        systemMessageList = (ListView) findViewById(R.id.system_message_list);
        tvTitleCenter = (TextView) findViewById(R.id.actionbar_center_text);
        backIcon = (ImageView) findViewById(R.id.actionbar_left_icon);
        systemMessageRefresh = (PtrClassicFrameLayout) findViewById(R.id.system_message_refresh);
        systemMessageLoadMore = (LoadMoreListViewContainer) findViewById(R.id.system_message_load_more);
    }

    @Override
    protected void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 上拉加载监听
        systemMessageLoadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                // With nothing loaded, load-more falls back to the first page (id 0).
                if (systemMessageData.size() == 0) {
                    getSystemMessageData(0);
                } else {

                    // The last message's id is the paging cursor. For example, if the last loaded
                    // id is "57", the next request is getSystemMessageData(57).
                    String lastID = systemMessageData.get(systemMessageData.size() - 1).getId();
                    LogUtil.i("会议最后一条数据的ID", lastID);
                    getSystemMessageData(Integer.valueOf(lastID));
                }
            }
        });

        // 点击事件
        systemMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this list in this class, so position indexes
                // systemMessageData directly.
                String type = systemMessageData.get(position).getType();
                // Only type "1" has a click action: it opens the member zone for the logged-in
                // user's login info.
                if("1".equals(type)) {
                    ActivityUtil.toMemberZoneActivity(SystemMessageActivity.this, SCPreferences.getInstance().getLoginModelInfo());
                }
            }
        });

        // 删除Item
        systemMessageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // 弹出Dialog，确认是否删除
                dialog = new DeleteItemDialog(SystemMessageActivity.this);
                dialog.show();
                dialog.setDeleteItemListener(new DeleteItemDialog.DeleteItemListener() {
                    @Override
                    public void deleteItem() {
                        // The row's position is captured when the long press happens. The deletion
                        // runs only after the dialog confirms it.
                        deleteSystemMessage(position);
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * 删除系统消息
     */
    private void deleteSystemMessage(final int position) {

        // Sends the message's id with a fixed first argument to the delete API. The row is removed
        // locally only after the server confirms.
        SystemMessageModel systemMessageModel = systemMessageData.get(position);
        String id = systemMessageModel.getId();
        Call<ResponseModel<Boolean>> deleteSystemMessageModel = ApiClient.getInstance().getDeleteMessage("4", id);
        deleteSystemMessageModel.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {

                dialog.dismiss();
                // A null body means the response could not be read. A non-zero status_code only
                // dismisses the dialog and leaves the row in place.
                if(response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if(response.body().status_code == 0) {
                    /*删除Item成功*/
                    systemMessageData.remove(position);
                    systemMessageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {

                dialog.dismiss();
                ToastUtil.showToast(SystemMessageActivity.this, "删除失败");
            }
        });
    }

    @Override
    protected void initData() {

        tvTitleCenter.setText("系统消息");
        backIcon.setImageResource(R.mipmap.icon_back);

        // The list must exist before any callback or listener reads its size.
        systemMessageData = new CopyOnWriteArrayList<>();

        //设置刷新
        systemMessageRefresh.setLastUpdateTimeRelateObject(this);
        systemMessageRefresh.setPtrHandler(this);
        //设置下拉刷新时不复位
        systemMessageRefresh.setKeepHeaderWhenRefresh(true);

        //设置加载更多
        systemMessageLoadMore.setAutoLoadMore(true);
        systemMessageLoadMore.useDefaultFooter();
        systemMessageLoadMore.loadMoreFinish(false, true);

        // 延迟刷新
        systemMessageRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                systemMessageRefresh.autoRefresh(false);
                // Id 0 requests the first page, which the callback treats as a full replacement of
                // the list.
                getSystemMessageData(0);
            }
        }, 150);
    }

    private void getSystemMessageData(final int id) {

        Call<ResponseModel<List<SystemMessageModel>>> systemMessageModeData =
                ApiClient.getInstance().getSystemMessageMode(id);
        systemMessageModeData.enqueue(new Callback<ResponseModel<List<SystemMessageModel>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<SystemMessageModel>>> call,
                                   Response<ResponseModel<List<SystemMessageModel>>> response) {

                // The refresh header is closed first, whatever the outcome below.
                refreshComplete();

                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {

                    List<SystemMessageModel> datas = response.body().getData();
                    // Shows the empty page when the server returns no data for the first
                    // page, or when nothing is shown yet; the list then holds no messages.
                    if(datas == null && (id == 0 || systemMessageData.size() == 0)) {

                        // Resets to an empty list, so later size checks (load-more, onFailure,
                        // onPause) see no messages.
                        systemMessageData = new CopyOnWriteArrayList<>();
                        systemMessageList.setVisibility(View.GONE);
                        erro_page.setBackgroundColor(Color.rgb(255, 255, 255));
                        setEmptyView(erro_page, Const.NOT_SYSTEM_MESSAGE_DATAS);

                    } else if (id == 0) {

                        systemMessageList.setVisibility(View.VISIBLE);
                        // Takes the server's list object as the data, and a fresh adapter is set
                        // on the list view. Any older adapter is dropped.
                        systemMessageData = datas;
                        systemMessageAdapter = new SystemMessageAdapter(systemMessageData, SystemMessageActivity.this);
                        systemMessageList.setAdapter(systemMessageAdapter);

                    } else {
                        // For a later page, null data means the end was reached, so load-more is
                        // closed. Otherwise the page is appended and load-more stays open.
                        if (datas == null) {
                            systemMessageLoadMore.loadMoreFinish(false, false);
                        } else {
                            systemMessageData.addAll(datas);
                            systemMessageAdapter.notifyDataSetChanged();
                            systemMessageLoadMore.loadMoreFinish(false, true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<SystemMessageModel>>> call, Throwable t) {

                // A failure ends the footer's load. The network-error page replaces the list only when
                // nothing is loaded; loaded messages stay and a toast tells of the failure.
                systemMessageLoadMore.loadMoreFinish(false, true);
                if (systemMessageData.size() == 0) {
                    systemMessageList.setVisibility(View.GONE);
                    setEmptyView(erro_page, Const.EMPTY_NO_NETWORK);
                } else {
                    ToastUtil.showToast(activity, R.string.check_net);
                }
                refreshComplete();
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_system_message;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down starts only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, systemMessageList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A reload opens paging again, also after the end was reached.
        systemMessageLoadMore.loadMoreFinish(false, true);
        getSystemMessageData(0);
    }

    /**
     * The null check allows this to be called before bindViews has set the layout.
     */
    public void refreshComplete() {
        if (systemMessageRefresh != null) {
            systemMessageRefresh.refreshComplete();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the newest message's content, that is, the first item, in preferences. With no
        // messages, a fixed placeholder text is stored instead.
        if(systemMessageData != null && systemMessageData.size() > 0) {
            String content = systemMessageData.get(0).getContent();
            SCPreferences.getInstance().setSystemMessageTitle(content);
        } else {
            SCPreferences.getInstance().setSystemMessageTitle("暂无系统通知");
        }
    }
}
