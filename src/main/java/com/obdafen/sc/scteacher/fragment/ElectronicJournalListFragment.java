/*
 * Shows one tab's journals in a grid, loading them page by page from the server and appending each
 * page when scrolling stops at the last cell. The tab number comes from the "page" argument, while
 * the field page counts result pages, and isLoading keeps at most one request in flight. A failure
 * on the first page puts an error view in place, while later failures only show a toast. Tapping a
 * cell opens its PDF address with an ACTION_VIEW intent.
 */
package com.obdafen.sc.scteacher.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.model.MemberResourcesModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 电子期刊列表下属Fragment
 */

public class ElectronicJournalListFragment extends BaseFragment {

    /**
     * Next page to request. It moves forward only after a page arrives with at least one item, so
     * an empty or failed page is requested again the next time.
     */
    private int page = 1;
    /**
     * Tab number taken from the "page" argument; it stays 0 when there are no arguments or no such
     * key.
     */
    private int tabPage;
    /**
     * True while a page request is pending, so another scroll stop does not ask for it again.
     */
    private boolean isLoading;

    private GridView gridView;

    private List<MemberResourcesModel.DataBean> list = new ArrayList<>();
    private ElectronicJournalListAdapter adapter;
    private View error_page;

    /**
     * Retry action handed to the first-page error view: it resets page to 1 and reloads the same
     * tab.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            page = 1;
            loadData(tabPage);
        }
    };


    @Override
    public View rootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_electroic_journal_list, null);
    }

    @Override
    public void bindView(View view) {
        gridView = (GridView) view.findViewById(R.id.gridview);
        error_page = view.findViewById(R.id.error_page);
        adapter = new ElectronicJournalListAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            tabPage = getArguments().getInt("page");
        }
        loadData(tabPage);
    }

    /**
     * 获取期刊列表
     *
     * @param tabPage
     */
    private void loadData(int tabPage) {
        // A call made while a request is pending returns at once and is not queued, so that scroll
        // stop triggers nothing.
        if (isLoading) return;
        isLoading = true;
        Call<ResponseModel<List<MemberResourcesModel.DataBean>>> call = ApiClient.getInstance().getPeriodicalList(tabPage, page);
        call.enqueue(new Callback<ResponseModel<List<MemberResourcesModel.DataBean>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<MemberResourcesModel.DataBean>>> call, Response<ResponseModel<List<MemberResourcesModel.DataBean>>> response) {
                // Cleared before the isAdded check, so loading can start again even when this
                // reply is discarded.
                isLoading = false;
                // Once the user has left the screen there is nothing to show the reply on.
                if (!isAdded()) return;
                if (response.body() == null) {
                    // Only the first page has no items on screen to fall back on, so only then is
                    // the error view shown, with listener as its retry action; for later pages a
                    // reply without a body is ignored.
                    if (page == 1) {
                        ((BaseActivity) getActivity()).setShowError(error_page, listener);
                    }
                } else if (response.body().getStatus_code() == 0) {
                    List<MemberResourcesModel.DataBean> data = response.body().getData();
                    // An empty or missing data list leaves page as it was, and a non-zero status
                    // code is ignored. For example, once pages 1 and 2 have arrived page is 3, and
                    // an empty page 3 leaves it at 3 for the next scroll stop.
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
                if (!isAdded()) return;
                // No network on page 1 shows the empty view in its no-network form; on later pages
                // the items already loaded stay and only a toast appears.
                if (page == 1) {
                    ((BaseActivity) getActivity()).setEmptyView(error_page, Const.EMPTY_NO_NETWORK);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.check_net));
                }
            }
        });
    }


    private void loadMore() {
        loadData(tabPage);
    }

    @Override
    public void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Position i indexes list directly, because the adapter maps each grid position to
                // the same list index; the item's pdf string is opened by whichever app handles
                // ACTION_VIEW for that URI.
                intent.setData(Uri.parse(list.get(i).getPdf()));
                startActivity(intent);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Loads more each time scrolling stops with the last cell visible, unless
                        // a page is still pending.
                        if (gridView.getLastVisiblePosition() == (gridView.getCount() - 1)) {
                            loadMore();//加载更多
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

    }


    /**
     * An inner class, so it reads the fragment's list and activity directly; any change to list
     * must be followed by notifyDataSetChanged.
     */
    public class ElectronicJournalListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HodlerView hodlerView;
            // A cell is inflated, and its child views looked up, only when no recycled view is
            // offered; a recycled view reuses the holder stored in its tag.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_electroic_journal, null);
                hodlerView = new HodlerView();
                hodlerView.ej_icon = (ImageView) view.findViewById(R.id.ej_icon);
                hodlerView.ej_title = (TextView) view.findViewById(R.id.ej_title);
                hodlerView.ej_number = (TextView) view.findViewById(R.id.ej_number);
                view.setTag(hodlerView);
            } else {
                hodlerView = (HodlerView) view.getTag();
            }

            // Image, title and period are set on every bind, so a recycled cell never keeps the
            // previous item's content; Universal Image Loader loads the pic URL into the icon
            // asynchronously.
            ImageLoader.getInstance().displayImage(list.get(i).getPic(), hodlerView.ej_icon);
            hodlerView.ej_title.setText(list.get(i).getTitle());
            hodlerView.ej_number.setText(list.get(i).getPeriod());

            return view;
        }

        /**
         * Holds one cell's child views so that findViewById runs only once per inflated cell.
         */
        class HodlerView {
            ImageView ej_icon;
            TextView ej_title;
            TextView ej_number;
        }
    }
}
