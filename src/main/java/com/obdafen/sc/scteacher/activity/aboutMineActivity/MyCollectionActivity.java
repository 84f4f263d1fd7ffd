/*
 * Shows the user's collected news as a list that starts from a local cache and is then refreshed
 * page by page from the server, with an edit mode for removing several entries at once. initData
 * fills the list from the cache kept under DBName, then, when the network is up, asks the server
 * for page 1 through getData; later pages come from scrolling to the bottom. The activity and
 * MyCollectionAdapter share list, editMode and isCheckedMap: the row click marks rows in
 * isCheckedMap and ids, btn_delete sends ids to cancelCollection, and each removal, whether from
 * the detail screen's result or from cancelCollection, rewrites or deletes the cache so it matches
 * list.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.db.DataDaoUtil;
import com.obdafen.sc.scteacher.model.CollectionModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.DeviceUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCollectionActivity extends BaseActivity {

    private ListView mListView;
    private View error_page;
    private TextView my_collection_edit;
    private List<CollectionModel> list = new ArrayList<>();
    /*刪除進入編輯模式*/
    private TextView btn_delete;
    /**
     * True while rows show checkboxes; setListViewModel flips it, and while it is true a row click
     * marks the row instead of opening it, and scrolling loads no more pages.
     */
    private boolean editMode;
    private MyCollectionAdapter mSlideAdapter;
    /**
     * Keyed by news_id; the adapter's notifyDataSetChanged resets every row to false, the row
     * click sets it, and getView reads it to draw each checkbox.
     */
    private Map<Integer, Boolean> isCheckedMap = new HashMap<>();
    /**
     * The news_id of each row marked for deletion; entering edit mode clears it, and btn_delete
     * joins it into the request sent by cancelCollection.
     */
    private List<Integer> ids = new ArrayList<>();
    /**
     * Next server page to ask for; getData adds one only after a non-empty page, and the retry
     * listener sets it back to 1.
     */
    private int page = 1;
    /**
     * Position of the row opened in the detail screen, so onActivityResult knows which row to
     * drop, since only a result code comes back.
     */
    private int list_pos = 0;
    /**
     * Set true once the cache is shown, and false again when the list is asked of the server.
     * While true, scrolling to the bottom never calls loadMore.
     */
    private boolean isLocal = false;
    private View layout_btn_delete;
    /**
     * Key under which DataDaoUtil keeps the cached copy of list.
     */
    private String DBName = "mycollection";
    /**
     * 选中的条目数
     */
    private int checkedNum = 0;

    @Override
    protected void bindViews() {
        mListView = (ListView) findViewById(R.id.list);
        error_page = findViewById(R.id.error_page);
        my_collection_edit = (TextView) findViewById(R.id.my_collection_edit);
        btn_delete = (TextView) findViewById(R.id.btn_delete);
        layout_btn_delete = findViewById(R.id.layout_btn_delete);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode the click toggles the row's checkbox through the ViewHolder kept as
                // the row view's tag, then keeps checkedNum, isCheckedMap and ids in step with the
                // new state.
                if (editMode) {
                    MyCollectionAdapter.ViewHolder holder = (MyCollectionAdapter.ViewHolder) view.getTag();
                    holder.delete_checkbox.toggle();
                    if (holder.delete_checkbox.isChecked()) {
                        checkedNum++;
                        isCheckedMap.put(list.get(position).news_id, true);
                        ids.add(list.get(position).news_id);
                    } else {
                        checkedNum--;
                        isCheckedMap.put(list.get(position).news_id, false);
                        // Removes by index each entry of ids equal to this row's news_id.
                        for (int j = 0; j < ids.size(); j++) {
                            if (list.get(position).news_id == ids.get(j)) {
                                ids.remove(j);
                            }
                        }
                    }
                    // The label never shows a negative count; below zero it shows 0.
                    if (checkedNum >= 0) {
                        btn_delete.setText("删除" + " (" + checkedNum + ")");
                    } else {
                        btn_delete.setText("删除" + " (" + 0 + ")");
                    }
                } else {
                    // Outside edit mode the position is saved before the detail screen is opened
                    // for a result.
                    list_pos = position;
                    ActivityUtil.toNewsDetailForResult(MyCollectionActivity.this, list.get(position).news_id,list.get(position).go_url, true);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Loads the next page when scrolling stops with the last row on screen,
                        // unless edit mode is on or only the cache is shown.
                        if (mListView.getLastVisiblePosition() == mListView.getCount() - 1 && !editMode && !isLocal) {
                            loadMore();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        /*刪除--删除选中的列表*/
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ids.size() > 0) {
                    // Builds a comma-separated id string: ids [3, 7] gives "3,7," and the
                    // substring drops the last comma, so "3,7" is sent.
                    String st = "";
                    for (int id : ids) {
                        st = st + id + ",";
                    }
                    st = st.substring(0, st.length() - 1);
                    cancelCollection(st);
                } else {
                    // With nothing marked the button just leaves edit mode: editMode is true here,
                    // so setListViewModel turns it off.
                    setListViewModel(editMode);
                }
            }
        });
    }

    @Override
    protected void initData() {
        mSlideAdapter = new MyCollectionAdapter();
        mListView.setAdapter(mSlideAdapter);
        // Cached rows are shown at once; a page-1 answer from getData later replaces them.
        DataDaoUtil.getInstance(this);
        List<CollectionModel> dateList = DataDaoUtil.queryListDate(DBName, CollectionModel.class);
        isLocal = true;
        list.addAll(dateList);
        mSlideAdapter.notifyDataSetChanged();
        showEditBtn();
        // Without a network isLocal stays true, so the cached rows are never extended by
        // scrolling.
        if (DeviceUtil.isNetworkOK()) {
            isLocal = false;
            getData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 is handled, whatever the requestCode; it removes the row at list_pos
        // and rewrites the cache, or, when no row remains, deletes the cache and shows the empty
        // view.
        switch (resultCode) {
            case 1:
                list.remove(list.get(list_pos));
                mSlideAdapter.notifyDataSetChanged();
                if (list.size() == 0) {
                    my_collection_edit.setVisibility(View.GONE);
                    setEmptyView(error_page, Const.NO_COLLECT);
                    DataDaoUtil.getInstance(this);
                    DataDaoUtil.deleDataDB(DBName);
                } else {
                    DataDaoUtil.getInstance(this);
                    DataDaoUtil.updateListDateDB(DBName, list);
                }
                break;
        }
    }

    /**
     * Asks the server for the page held in page and merges the answer into list; called from
     * initData, from loadMore on scroll and from the retry listener.
     */
    private void getData() {
        mListView.setVisibility(View.VISIBLE);
        Call<ResponseModel<List<CollectionModel>>> call = ApiClient.getInstance().getCollectNewsList(page);
        call.enqueue(new Callback<ResponseModel<List<CollectionModel>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<CollectionModel>>> call, Response<ResponseModel<List<CollectionModel>>> response) {
                dissmissProgressDialog();
                if (response.body() == null) {
                    // A null body shows the retry page only on page 1 with no rows shown;
                    // otherwise the current rows stay and nothing is reported.
                    if (page == 1 && list.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        setShowError(error_page, listener);
                    }
                } else if (response.body().getStatus_code() == 0) {
                    // Reached only for status code 0; any other code leaves list and page as they
                    // are.
                    List<CollectionModel> data = response.body().getData();
                    if (data != null && data.size() > 0) {
                        error_page.setVisibility(View.GONE);
                        // Page 1 replaces whatever was shown, including the cached rows from
                        // initData.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(data);
                        mSlideAdapter.notifyDataSetChanged();
                        page++;
                        // Only the first two pages reach the cache: page becomes 2 after page 1
                        // and 3 after page 2, both below 4, but 4 after page 3, so the cache keeps
                        // the earlier copy.
                        if (page < 4) {
                            DataDaoUtil.getInstance(MyCollectionActivity.this);
                            DataDaoUtil.updateListDateDB(DBName, list);
                        }
                        showEditBtn();
                    } else {
                        // An empty later page changes nothing and leaves page as it is, so the
                        // next scroll asks for the same page. An empty first page drops the cached
                        // rows and the cache.
                        if (page == 1) {
                            list.clear();
                            mSlideAdapter.notifyDataSetChanged();
                            DataDaoUtil.deleDataDB(DBName);
                            my_collection_edit.setVisibility(View.GONE);
                            setEmptyView(error_page, Const.NO_COLLECT);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<CollectionModel>>> call, Throwable t) {
                dissmissProgressDialog();
                // On page 1 the no-network view replaces the list only when it is empty, so cached
                // rows stay visible; later pages only show a toast.
                if (page == 1){
                    if (list.size() == 0){
                        mListView.setVisibility(View.GONE);
                        setEmptyView(error_page, Const.EMPTY_NO_NETWORK);
                    }
                }else {
                    ToastUtil.showToast(MyCollectionActivity.this, getString(R.string.check_net));
                }
            }
        });
    }

    /**
     * Retry from the error page: starts over at page 1 with a progress dialog, which the callbacks
     * in getData dismiss.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressDialog(MyCollectionActivity.this, "加载中...");
            page = 1;
            getData();
        }
    };

    /**
     * Shows the edit button and binds its click, which enters or leaves edit mode only when there
     * is at least one row.
     */
    private void showEditBtn() {
        my_collection_edit.setVisibility(View.VISIBLE);
        my_collection_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() > 0) {
                    setListViewModel(editMode);
                } else {
                    ToastUtil.showToast(MyCollectionActivity.this, "您还没有收藏");
                }
            }
        });
    }

    /**
     * Takes the current editMode and switches to the other state: leaving resets checkedNum and
     * hides the delete bar, entering clears ids and the count label. The closing
     * notifyDataSetChanged redraws checkbox visibility and, through the adapter's override,
     * unchecks every row.
     */
    private void setListViewModel(boolean model) {
        if (model) {
            editMode = false;
            my_collection_edit.setText("编辑");
            checkedNum = 0;
            layout_btn_delete.setVisibility(View.GONE);
        } else {
            editMode = true;
            my_collection_edit.setText("取消");
            layout_btn_delete.setVisibility(View.VISIBLE);
            ids.clear();
            btn_delete.setText("删除" + " (" + 0 + ")");
        }
        mSlideAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for the current value of page, which getData has already advanced past the last
     * non-empty page.
     */
    private void loadMore() {
        getData();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_my_collection;
    }

    /*取消收藏*/
    private void cancelCollection(String n_id) {
        showProgressDialog(MyCollectionActivity.this, "取消收藏中...");
        Call<ResponseModel<Boolean>> call = ApiClient.getInstance().postCancleCollectionNew(n_id);
        call.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                dissmissProgressDialog();
                if (response.body() == null) {
                    ToastUtil.showToast(MyCollectionActivity.this, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {

                    // Drops from list each row whose news_id was in ids, then syncs the cache the
                    // same way onActivityResult does.
                    for (int id : ids) {
                        for (int i = 0; i < list.size(); i++) {
                            if (id == list.get(i).news_id) {
                                list.remove(list.get(i));
                            }
                        }
                    }
                    if (list.size() == 0) {
                        setEmptyView(error_page, Const.NO_COLLECT);
                        my_collection_edit.setVisibility(View.GONE);
                        DataDaoUtil.getInstance(MyCollectionActivity.this);
                        DataDaoUtil.deleDataDB(DBName);
                    } else {
                        DataDaoUtil.getInstance(MyCollectionActivity.this);
                        DataDaoUtil.updateListDateDB(DBName, list);
                    }
                    // editMode is true here, so this leaves edit mode and unchecks all rows.
                    setListViewModel(editMode);
                    ToastUtil.showToast(MyCollectionActivity.this, "取消成功");
                } else {
                    // A non-zero status keeps every row and edit mode as they are.
                    ToastUtil.showToast(MyCollectionActivity.this, "取消失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                dissmissProgressDialog();
                ToastUtil.showToast(MyCollectionActivity.this, getString(R.string.check_net));
            }
        });
    }

    /**
     * Draws rows from the activity's list and reads editMode and isCheckedMap, so changes to them
     * show only after notifyDataSetChanged.
     */
    public class MyCollectionAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        MyCollectionAdapter() {
            super();
            mInflater = getLayoutInflater();
        }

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
            // Row ids are positions, not news ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the ViewHolder in its tag; the row click reads the same tag to
            // reach the checkbox.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_mycollection, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            /**
             * 是否可編輯
             */
            if (editMode) {
                holder.delete_checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.delete_checkbox.setVisibility(View.GONE);
            }

            /**
             * 单选框的选定
             */
            int news_id = list.get(position).news_id;
            // notifyDataSetChanged puts an entry for every row's news_id into isCheckedMap, so the
            // lookup below reads this row's mark.
            if (isCheckedMap.isEmpty()) {
                holder.delete_checkbox.setChecked(false);
            } else {
                holder.delete_checkbox.setChecked(isCheckedMap.get(news_id));
            }
            holder.delete_checkbox.setTag(news_id);
            holder.title.setText(list.get(position).title);
            holder.time.setText(list.get(position).time);
            // Rows without a picture URL hide the image; otherwise ImageLoader loads it into the
            // reused view.
            if (TextUtils.isEmpty(list.get(position).pic)) {
                holder.img_collection.setVisibility(View.GONE);
            } else {
                holder.img_collection.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(list.get(position).pic, holder.img_collection);
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Before each refresh every row's mark is reset to false, so any refresh, such as
            // after a deletion or a new page, clears the marks getView draws; ids and checkedNum
            // are not touched here.
            for (int i = 0; i < getCount(); i++) {
                /**
                 * 设置Checked的初始值为false
                 */
                isCheckedMap.put(list.get(i).news_id, false);
            }
            super.notifyDataSetChanged();
        }

        /**
         * Holds a row's child views, looked up once when the row is inflated.
         */
        public class ViewHolder {
            public TextView title;
            public TextView time;
            public CheckBox delete_checkbox;
            public ImageView img_collection;

            ViewHolder(View view) {
                title = (TextView) view.findViewById(R.id.title);
                time = (TextView) view.findViewById(R.id.time);
                delete_checkbox = (CheckBox) view.findViewById(R.id.delete_checkbox);
                img_collection = (ImageView) view.findViewById(R.id.img_collection);
            }
        }
    }
}
