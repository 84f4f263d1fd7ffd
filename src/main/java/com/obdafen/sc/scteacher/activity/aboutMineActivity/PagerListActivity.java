/*
 * Lists member papers from the server page by page and opens a row's link in a web screen when it
 * is tapped. initData binds PagerListAdapter and asks for page 1 through loadInformationList;
 * scrolling to the end of a non-empty list asks for the next page, and the error page's retry asks
 * for the current page again. Each successful page-1 answer also shows a notice dialog. page moves
 * forward only after a non-empty page, so an empty or failed answer leaves the next scroll asking
 * for the same page.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.dialog.ChooseDialog;
import com.obdafen.sc.scteacher.model.MemberResourcesModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PagerListActivity extends BaseActivity {

    private PagerListAdapter adapter;
    private ListView listview;
    private List<MemberResourcesModel.DataBean> list = new ArrayList<>();
    /**
     * Next page to request; starts at 1 and grows by one after each non-empty page.
     */
    private int page = 1;
    /**
     * True while a page request is under way; scrolling to the end asks for no other page then.
     */
    private boolean isLoading;
    private View error_page;

    @Override
    protected void bindViews() {
        listview = (ListView) findViewById(R.id.listview);
        error_page = findViewById(R.id.error_page);
        adapter = new PagerListAdapter();
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped row's gourl in the member resources web screen.
                ActivityUtil.toMemberResourcesWebActivity(PagerListActivity.this, list.get(position).getGourl());
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Requires a non-empty list, so the first page comes only from initData or
                        // a retry, never from scrolling. A page still under way is not asked again.
                        if (listview.getLastVisiblePosition() == listview.getCount() - 1 && list != null && list.size() > 0 && !isLoading) {
                            loadInformationList();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void initData() {
        listview.setAdapter(adapter);
        // First request; its page-1 handling chooses between showing rows, the error page and the
        // notice dialog.
        loadInformationList();
    }

    //论文仅供会员交流和使用弹窗
    private void showDialog() {
        // Both buttons only close the dialog, so it acts as a notice and records no choice.
        final ChooseDialog chooseDialog = new ChooseDialog(activity, "论文仅供会员交流和使用", "取消", "确定");
        chooseDialog.show();
        chooseDialog.setChooseListener(new ChooseDialog.ChooseListener() {
            @Override
            public void cancleClick() {
                chooseDialog.dismiss();
            }

            @Override
            public void confirmClick() {
                chooseDialog.dismiss();
            }
        });
    }

    private void loadInformationList() {
        // Set before the call and cleared in both callbacks, so the scroll listener skips requests
        // while one is pending.
        isLoading = true;
        Call<ResponseModel<List<MemberResourcesModel.DataBean>>> call = ApiClient.getInstance().getPaperList(page);
        call.enqueue(new Callback<ResponseModel<List<MemberResourcesModel.DataBean>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<MemberResourcesModel.DataBean>>> call, Response<ResponseModel<List<MemberResourcesModel.DataBean>>> response) {
                isLoading = false;
                if (response.body() == null) {
                    // A null body shows the retry page only on page 1; on later pages it is
                    // silent.
                    if (page == 1) {
                        setShowError(error_page, listener);
                    }
                } else if (response.body().getStatus_code() == 0) {
                    // Shown on each status-0 answer while page is still 1, including one with no
                    // rows or one after a retry.
                    if (page == 1) {
                        showDialog();
                    }
                    List<MemberResourcesModel.DataBean> data = response.body().getData();
                    // Rows are appended and page advances only for a non-empty list, so while page
                    // is 1 list is still empty and a retry never repeats rows.
                    if (data != null && data.size() != 0) {
                        error_page.setVisibility(View.GONE);
                        list.addAll(data);
                        adapter.notifyDataSetChanged();
                        page++;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<MemberResourcesModel.DataBean>>> call, Throwable t) {
                isLoading = false;
                // Failure on page 1 shows the no-network view; on later pages only a toast, with
                // page unchanged so the next scroll asks again.
                if (page == 1) {
                    setEmptyView(error_page, Const.EMPTY_NO_NETWORK);
                }else {
                    ToastUtil.showToast(PagerListActivity.this, getString(R.string.check_net));
                }
            }
        });
    }

    /**
     * 重新加载
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks for the same page again; the error page it belongs to is shown only while page
            // is 1.
            loadInformationList();
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_pager_list;
    }

    public class PagerListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Creates the holder with its two TextViews once per inflated row and takes it back
            // from the tag on recycled rows.
            HodlerView hodlerView;
            if (convertView == null) {
                convertView = LayoutInflater.from(PagerListActivity.this).inflate(R.layout.item_pager_list, null);
                hodlerView = new HodlerView();
                hodlerView.pager_title = (TextView)convertView.findViewById(R.id.pager_title);
                hodlerView.pager_content = (TextView)convertView.findViewById(R.id.pager_content);
                convertView.setTag(hodlerView);
            }else {
                hodlerView = (HodlerView)convertView.getTag();
            }
            hodlerView.pager_title.setText(list.get(position).getTitle());
            hodlerView.pager_content.setText(list.get(position).getContent());
            return convertView;
        }

        class HodlerView{
            TextView pager_title, pager_content;
        }
    }
}
