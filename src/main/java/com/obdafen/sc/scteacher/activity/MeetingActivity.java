/*
 * Shows the user's meetings as a list that pages in from the server, with pull-to-refresh and
 * automatic load-more. initData posts the first request, the refresh header calls onRefreshBegin,
 * and the load-more footer calls onLoadMore. All of these go through getMeetingData, which takes 0
 * to reload or the last loaded item's id as the paging cursor. Its callback swaps, appends to or
 * empties meetingData and sets the footer's more-to-load state. A tap opens a receipt or a details
 * screen, and a confirmed long press deletes the item on the server before removing it here.
 * onPause stores the first meeting's content in preferences.
 */
package com.obdafen.sc.scteacher.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.adapter.MeetingAdapter;
import com.obdafen.sc.scteacher.dialog.DeleteItemDialog;
import com.obdafen.sc.scteacher.model.MeetingModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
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

/**
 * Implements PtrHandler so the refresh layout asks this activity whether a pull may start and what
 * a pull should load.
 */
public class MeetingActivity extends BaseActivity implements PtrHandler {
    private ListView meetingList;
    private View erro_page;
    private ImageView backIcon;
    private TextView tvTitleCenter;
    private MeetingAdapter meetingAdapter;
    /**
     * Refers to the most recent delete dialog, and the delete callbacks dismiss whichever dialog
     * it holds when the response arrives.
     */
    private DeleteItemDialog dialog;
    /**
     * Holds the loaded meetings in display order. List positions index into it for clicks, deletes
     * and the paging cursor. A reload replaces it with the list the server returned, or with an
     * empty list when the server returns none.
     */
    private List<MeetingModel> meetingData = new CopyOnWriteArrayList<>();
    private PtrClassicFrameLayout meetingRefresh;
    private LoadMoreListViewContainer meetingLoadMore;

    @Override
    protected void bindViews() {
        erro_page = findViewById(R.id.error_page);
        meetingList = (ListView) findViewById(R.id.meeting_list);
        backIcon = (ImageView) findViewById(R.id.actionbar_left_icon);
        tvTitleCenter = (TextView) findViewById(R.id.actionbar_center_text);
        meetingRefresh = (PtrClassicFrameLayout) findViewById(R.id.meeting_refresh);
        meetingLoadMore = (LoadMoreListViewContainer) findViewById(R.id.meeting_load_more);
    }

    @Override
    protected void setListeners() {
        meetingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes meetingData directly, the same list the adapter displays.
                MeetingModel meetingModel = meetingData.get(position);
                String type = meetingModel.getType();
                String goUrl = meetingModel.getGo_url();
                String meet_id = meetingModel.getMeet_id();
                // Type "2" opens the receipt screen with go_url. Any other type, null included,
                // opens details, so meet_id must then parse as an int or parseInt throws
                // NumberFormatException.
                if ("2".equals(type)) {
                    //跳转到会议回执
                    ActivityUtil.toMeetingReceiptActivity(MeetingActivity.this, goUrl);
                } else {
                    //跳转到对应的会议详情
                    ActivityUtil.toMeetingDetailsActivity(MeetingActivity.this, Integer.parseInt(meet_id));
                }
            }
        });
        meetingList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new dialog is built on each long press, and position is captured final so its
                // confirmation deletes the row that was pressed.
                dialog = new DeleteItemDialog(MeetingActivity.this);
                dialog.show();
                dialog.setDeleteItemListener(new DeleteItemDialog.DeleteItemListener() {
                    @Override
                    public void deleteItem() {
                        meetingItemDelete(position);
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        //返回按钮点击事件
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //上拉加载回调接口
        meetingLoadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // With nothing loaded, the footer requests the first page, the same request as a
                // reload.
                if (meetingData.size() == 0) {
                    getMeetingData(0);
                } else {
                    // The last item's string id is the cursor and must be numeric for
                    // Integer.valueOf. If the last id is "57", the call is getMeetingData(57).
                    String lastID = meetingData.get(meetingData.size() - 1).getId();
                    LogUtil.i("会议最后一条数据的ID", lastID);
                    getMeetingData(Integer.valueOf(lastID));
                }
            }
        });
    }

    /**
     * Sends a delete request with "2" and the item's id, and closes the dialog on any outcome. The
     * row is removed only on status_code 0. A null body shows a toast, and a non-zero status
     * leaves the list as it is.
     */
    private void meetingItemDelete(final int position) {
        MeetingModel meetingModel = meetingData.get(position);
        String id = meetingModel.getId();
        Call<ResponseModel<Boolean>> deleteMessageCall = ApiClient.getInstance().getDeleteMessage("2", id);
        deleteMessageCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                dialog.dismiss();
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    if (response.body().status_code == 0) {
                        meetingData.remove(position);
                        meetingAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showToast(MeetingActivity.this, "删除失败");
            }
        });
    }

    @Override
    protected void initData() {
        meetingRefresh.setLastUpdateTimeRelateObject(this);
        meetingRefresh.setPtrHandler(this);
        // Keeps the header visible while the refresh runs, until refreshComplete closes it.
        meetingRefresh.setKeepHeaderWhenRefresh(true);
        meetingLoadMore.setAutoLoadMore(true);
        meetingLoadMore.useDefaultFooter();
        // Marks the footer as having more to load; loadMoreFinish(false, false) below marks the
        // end, until a refresh opens paging again.
        meetingLoadMore.loadMoreFinish(false, true);
        // The first load is posted 150 ms later, then shows the header and requests page 0.
        meetingRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                meetingRefresh.autoRefresh(false);
                getMeetingData(0);
            }
        }, 150);
        tvTitleCenter.setText("会议");
        backIcon.setImageResource(R.mipmap.icon_back);
    }

    /**
     * 获取数据
     *
     * @param id 最后一条数据的ID，0 表示重新加载
     */
    private void getMeetingData(final int id) {
        // The token comes from the stored login info, which must be present for this line to
        // succeed.
        final String token = SCPreferences.getInstance().getLoginModelInfo().token;
        Call<ResponseModel<List<MeetingModel>>> meetingModelDatas = ApiClient.getInstance().getMeetingModel(id, token);
        meetingModelDatas.enqueue(new Callback<ResponseModel<List<MeetingModel>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<MeetingModel>>> call, Response<ResponseModel<List<MeetingModel>>> response) {
                // The header is closed first on every response, including ones with a null body or
                // a non-zero status.
                refreshComplete();
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        List<MeetingModel> datas = response.body().getData();
                        //第一次加载或重新加载时，没有会议数据
                        if (datas == null && (id == 0 || meetingData.size() == 0)) {
                            meetingData = new CopyOnWriteArrayList<>();
                            meetingList.setVisibility(View.GONE);
                            setEmptyView(erro_page, Const.NOT_MEETING_DATAS);
                        } else {
                            // Only a reload binds a new adapter; later pages append to the
                            // existing list and notify the current adapter.
                            if (id == 0) {
                                meetingList.setVisibility(View.VISIBLE);
                                meetingData = datas;
                                meetingAdapter = new MeetingAdapter(meetingData, MeetingActivity.this);
                                meetingList.setAdapter(meetingAdapter);
                            } else {
                                //上拉加载时，没有更多数据
                                if (datas == null) {
                                    // A null page on load-more marks the footer as having nothing
                                    // more to load.
                                    meetingLoadMore.loadMoreFinish(false, false);
                                } else {
                                    meetingData.addAll(datas);
                                    meetingAdapter.notifyDataSetChanged();
                                    // Opens paging again so the next scroll to the end can fetch
                                    // the following page.
                                    meetingLoadMore.loadMoreFinish(false, true);
                                    // Moves the selection one row past the current first visible
                                    // row. If row 10 is first visible, row 11 becomes the
                                    // selection.
                                    meetingList.setSelection(meetingList.getFirstVisiblePosition() + 1);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<MeetingModel>>> call, Throwable t) {
                // A failed request ends the footer's load. The error page replaces the list only
                // when nothing is loaded; loaded items stay and a toast tells of the failure.
                meetingLoadMore.loadMoreFinish(false, true);
                if (meetingData.size() == 0) {
                    meetingList.setVisibility(View.GONE);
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
        return R.layout.activity_meeting;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull may start only when meetingList is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, meetingList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh always reloads from the first page, and opens paging again.
        meetingLoadMore.loadMoreFinish(false, true);
        getMeetingData(0);
    }

    /**
     * Closes the refresh header, and does nothing if the layout field has not been bound.
     */
    public void refreshComplete() {
        if (meetingRefresh != null) {
            meetingRefresh.refreshComplete();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The first item's content is saved as the meeting summary title, and a fixed placeholder
        // is saved when the list is empty.
        if (meetingData != null && meetingData.size() > 0) {
            String content = meetingData.get(0).getContent();
            SCPreferences.getInstance().setMeetingTitle(content);
        } else {
            SCPreferences.getInstance().setMeetingTitle("暂时没有会议相关的消息呢");
        }
    }
}
