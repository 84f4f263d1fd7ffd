/*
 * Shows a paged list of videos. getData requests page `page` from ApiClient. It appends each
 * non-empty result to `list`, refreshes the adapter and advances the page. When scrolling stops
 * with the last row visible, loadMore is called, and it sends no request while isLoading is set.
 * On page 1, a null body shows an error page with a retry listener, a failed call shows a
 * no-network empty view, and later failures only toast. Tapping a row opens the details screen
 * with that video's id and picture.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.model.MemberResourcesModel;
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

public class VideoListActivity extends BaseActivity {
    private ListView listview;
    private VideoListAdapter mAdapter;
    private View error_page;

    /**
     * Shared by the adapter, the row click and the scroll check; rows are only ever appended, in
     * getData.
     */
    private List<MemberResourcesModel.DataBean> list = new ArrayList<>();
    /**
     * Defaults only; initData replaces both from the screen width before the first request, e.g.
     * 720 px wide gives 720 * 220 / 375 = 422 px high.
     */
    private int imgWidth = 0;
    private int imgHeight = 360;
    /**
     * Next page to request. It advances only after a non-empty page arrives, so after an empty or
     * failed page the same page is requested again on the next load.
     */
    private int page = 1;
    /**
     * True while a page request is under way; scrolling to the end asks for no other page then.
     */
    private boolean isLoading;

    @Override
    protected int setLayout() {
        return R.layout.activity_video_list;
    }

    @Override
    protected void bindViews() {
        listview = (ListView)findViewById(R.id.listview);
        error_page = findViewById(R.id.error_page);

        mAdapter = new VideoListAdapter();
        listview.setAdapter(mAdapter);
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
                // Position indexes list directly; no header views are added to this ListView.
                ActivityUtil.toVideoDetailsActivity(VideoListActivity.this,list.get(position).getId(),list.get(position).getPic());
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断当前状态。显然我们要在滚动空闲的时候判断
                switch(scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //表示滚动空闲时，这里判断最后一个可见的条目是否是最后一个条目（为什么要-1，因为下标从0开始）
                        if(listview.getLastVisiblePosition() == listview.getCount()-1){
                            // With an empty list (for example after page 1 failed) scrolling loads
                            // nothing, and only the error page's retry starts a new request.
                            if (list!=null && list.size()>0){
                                //加载更多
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

    @Override
    protected void initData() {
        imgWidth = DeviceUtil.getScreenWidth(this);
        imgHeight = DeviceUtil.getScreenWidth(this) * 220 / 375;

        getData();
    }

    /**
     * Retry for the error page: it resets to page 1 and fetches again.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //刷新
            page =1;
            getData();
        }
    };

    private void getData() {
        // Set before enqueueing and cleared in both callbacks. loadMore checks it, but initData
        // and the retry listener call getData directly.
        isLoading = true;
        Call<ResponseModel<List<MemberResourcesModel.DataBean>>> getVideoList = ApiClient.getInstance().getVideoList(page);
        getVideoList.enqueue(new Callback<ResponseModel<List<MemberResourcesModel.DataBean>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<MemberResourcesModel.DataBean>>> call, Response<ResponseModel<List<MemberResourcesModel.DataBean>>> response) {
                isLoading = false;
                // A null body is reported only on page 1; later pages fail silently.
                if (response.body() == null) {
                    if (page == 1) {
                        setShowError(error_page, listener);
                    }
                } else if (response.body().getStatus_code() == 0) {
                    List<MemberResourcesModel.DataBean> data = response.body().getData();
                    // Empty data changes nothing, not even the page number.
                    if (data != null && data.size() != 0) {
                        error_page.setVisibility(View.GONE);
                        list.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        page++;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<MemberResourcesModel.DataBean>>> call, Throwable t) {
                isLoading = false;
                // A failed first page replaces the list with the no-network view; later pages keep
                // what is loaded and only toast.
                if (page == 1) {
                    setEmptyView(error_page, Const.EMPTY_NO_NETWORK);
                } else {
                    ToastUtil.showToast(VideoListActivity.this, getString(R.string.check_net));
                }
            }
        });
    }

    private void loadMore(){
        if (!isLoading) {
            getData();
        }
    }

    public class VideoListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Renders straight from the activity's list, so notifyDataSetChanged after an append
            // is all a refresh needs.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: views found once per inflated row are kept in the row's tag and
            // reused when convertView comes back.
            HodlerView hodlerView = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.item_video_list, null);
                hodlerView = new HodlerView();
                hodlerView.video_icon = (ImageView) convertView.findViewById(R.id.video_icon);
                hodlerView.video_title = (TextView) convertView.findViewById(R.id.video_title);
                hodlerView.video_time = (TextView) convertView.findViewById(R.id.video_time);
                convertView.setTag(hodlerView);

            } else {
                hodlerView = (HodlerView) convertView.getTag();
            }

            // The image size is reapplied on every bind, including reused rows, so each thumbnail
            // uses the ratio computed in initData.
            ViewGroup.LayoutParams params = hodlerView.video_icon.getLayoutParams();
            params.width = imgWidth;
            params.height = imgHeight;
            hodlerView.video_icon.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(list.get(position).getPic(), hodlerView.video_icon);
            hodlerView.video_title.setText(list.get(position).getTitle());
            hodlerView.video_time.setText(list.get(position).getNewstime());
            return convertView;
        }

        class HodlerView {
            ImageView video_icon;
            TextView video_title, video_time;
        }
    }

}
