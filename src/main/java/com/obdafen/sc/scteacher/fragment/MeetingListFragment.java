/*
 * Shows one tab of a paged meeting list. The tab index comes from the "page" argument, and the
 * first pages are kept cached under "meetinglist" plus that index. bindView must run before
 * initData, because initData fills the list that the adapter wraps. initData shows cached rows
 * first and then, when the network is up, fetches page 1 through getData. Scrolling to the last
 * row calls loadMore for the next page, and the error page's retry listener starts again from page
 * 1. The page field and meetingList are shared by these paths and by getData's asynchronous
 * callbacks.
 */
package com.obdafen.sc.scteacher.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.adapter.MeetingListAdapter;
import com.obdafen.sc.scteacher.db.DataDaoUtil;
import com.obdafen.sc.scteacher.model.MeetingListModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.DeviceUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingListFragment extends BaseFragment {
    private ListView mListView;
    private View error_page;
    private MeetingListAdapter meetingListAdapter;
    private int tabPage = 0; //tab页面位置
    /**
     * Backing list of the adapter. It is only cleared and appended to, never replaced, and each
     * change is followed by notifyDataSetChanged, so the adapter keeps seeing it.
     */
    private List<MeetingListModel> meetingList = new ArrayList<>();
    /**
     * Last page number requested. It starts at 1 for the first fetch, loadMore raises it, and a
     * failed request lowers it again.
     */
    private int page = 1;
    private String DBName = "meetinglist";
    /**
     * True only when cached rows were found and the network is down, which keeps scrolling from
     * asking for more pages.
     */
    private boolean isLocal = false;

    @Override
    public View rootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_meeting_list, null);
    }

    @Override
    public void bindView(View view) {
        mListView = view.findViewById(R.id.listView);
        error_page = view.findViewById(R.id.error_page);
        meetingListAdapter = new MeetingListAdapter(getActivity(), meetingList);
        mListView.setAdapter(meetingListAdapter);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            tabPage = getArguments().getInt("page");
        }
        // getInstance is called, with its result dropped, before each static DataDaoUtil call in
        // this class.
        DataDaoUtil.getInstance(getActivity());
        List<MeetingListModel> listModels = DataDaoUtil.queryListDateDB(DBName + tabPage, MeetingListModel.class);
        if (!listModels.isEmpty()) {
            isLocal = true;
            meetingList.addAll(listModels);
            meetingListAdapter.notifyDataSetChanged();
        }

        // With a network, the cached rows stay on screen while page 1 is fetched, and a successful
        // page 1 then replaces them. isLocal goes back to false so that paging can run.
        if (DeviceUtil.isNetworkOK()) {
            isLocal = false;
            showProgressDialog(getActivity(), "加载中...");
            getData(page, tabPage);
        } else if (meetingList.isEmpty()) {
            // Offline with no cached rows, each of tabs 0 to 2 gets its own empty-view code. Any
            // other tab index gets no empty view; cached rows stay shown.
            switch (tabPage) {
                case 0:
                    ((BaseActivity) getActivity()).setEmptyView(error_page, Const.MEETING_MANAGEMENT_ALL);
                    break;
                case 1:
                    ((BaseActivity) getActivity()).setEmptyView(error_page, Const.MEETING_MANAGEMENT_PREPARE);
                    break;
                case 2:
                    ((BaseActivity) getActivity()).setEmptyView(error_page, Const.MEETING_MANAGEMENT_ALREADY);
                    break;
            }
        }
    }

    /**
     * The page parameter hides the field and is final, so each callback sees the page it asked
     * for, and writes to the field go through MeetingListFragment.this.page. Example: loadMore
     * sets the field to 2 and the request fails, so the callback sets the field to 1 and the next
     * loadMore asks for 2 again.
     */
    public void getData(final int page, int tabPage) {
        // Undoes the GONE set after an earlier failed first page, so a retry can show rows again.
        mListView.setVisibility(View.VISIBLE);
        Call<ResponseModel<List<MeetingListModel>>> getMeetingList = ApiClient.getInstance().getMeetingList(page, tabPage);
        getMeetingList.enqueue(new Callback<ResponseModel<List<MeetingListModel>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<MeetingListModel>>> call, Response<ResponseModel<List<MeetingListModel>>> response) {
                // Once the user has left the screen there is nothing to show the reply on.
                if (!isAdded()) return;
                dissmissProgressDialog();
                // A reply with no body gets the retry error page wired to listener. A thrown
                // failure goes to onFailure and gets the no-network view instead.
                if (response.body() == null) {
                    // A failed page is given back, so the next scroll asks for it again.
                    MeetingListFragment.this.page = page - 1;
                    // The error page replaces the list only when nothing at all is shown. A failed
                    // later page leaves the loaded rows in place.
                    if (meetingList.size() == 0 && page == 1) {
                        mListView.setVisibility(View.GONE);
                        ((BaseActivity) getActivity()).setShowError(error_page, listener);
                    }
                } else {
                    if (response.body().getStatus_code() == 0) {
                        List<MeetingListModel> data = response.body().getData();
                        if (data == null || data.size() == 0) {
                            // An empty later page changes nothing on screen.
                            if (page == 1) {
                                switch (tabPage) {
                                    case 0:
                                        ((BaseActivity) getActivity()).setEmptyView(error_page, Const.MEETING_MANAGEMENT_ALL);
                                        break;
                                    case 1:
                                        ((BaseActivity) getActivity()).setEmptyView(error_page, Const.MEETING_MANAGEMENT_PREPARE);
                                        break;
                                    case 2:
                                        ((BaseActivity) getActivity()).setEmptyView(error_page, Const.MEETING_MANAGEMENT_ALREADY);
                                        break;
                                }
                            }
                            return;
                        }
                        error_page.setVisibility(View.GONE);
                        // Page 1 replaces rather than appends, which drops the cached rows shown
                        // by initData and the old rows after a retry.
                        if (page == 1) {
                            meetingList.clear();
                        }
                        meetingList.addAll(data);
                        meetingListAdapter.notifyDataSetChanged();
                        // The whole accumulated list is written under this tab's key, so after
                        // page 3 the cache holds pages 1 to 3. From page 4 on, the cache is left
                        // as it was.
                        if (page < 4) { //小于或者等于三页时缓存数据
                            DataDaoUtil.getInstance(getActivity());
                            DataDaoUtil.updateListDateDB(DBName + tabPage, meetingList);
                        }
                    } else {
                        // A non-zero status also gives the page back and shows the server's
                        // message. The empty-string prefix turns a null message into the text
                        // "null".
                        MeetingListFragment.this.page = page - 1;
                        ToastUtil.showToast(getActivity(), "" + response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<MeetingListModel>>> call, Throwable t) {
                if (!isAdded()) return;
                dissmissProgressDialog();
                MeetingListFragment.this.page = page - 1;
                // Unlike a reply with no body, a transport failure shows the no-network view, and
                // no retry listener is passed to it.
                if (page == 1 && meetingList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    ((BaseActivity) getActivity()).setEmptyView(error_page, Const.EMPTY_NO_NETWORK);
                }
            }
        });
    }

    @Override
    public void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into meetingList, the adapter's backing list.
                ActivityUtil.toMeetingDetailsActivity(getActivity(), meetingList.get(position).getId());
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Paging starts only when scrolling comes to rest with the last row
                        // visible. The touch and fling states do nothing.
                        if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
                            if (!isLocal){
                                loadMore();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    public void loadMore() {
        // Pre-increment: page already holds the requested page number when getData runs. A failed
        // page is given back in getData's callbacks.
        getData(++page, tabPage);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts over from page 1, so the next successful reply replaces meetingList.
            showProgressDialog(getActivity(), "加载中...");
            page = 1;
            getData(page, tabPage);
        }
    };
}
