/*
 * Lists evaluation items with pull-to-refresh and load-on-scroll paging. getEvaluationData(id) is
 * the only request path: id 0 loads the first page and replaces the list and adapter, while a
 * nonzero id is the id of the last loaded item and appends the next page. The refresh header calls
 * it with 0 and the load-more footer with the last id; both the success and failure paths end the
 * header through refreshComplete. evaluationDatas is shared by the item click, the footer and
 * onPause, which saves the first title to preferences. Empty results and errors replace the list
 * with the panel from BaseActivity.setEmptyView.
 */
package com.obdafen.sc.scteacher.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.adapter.EvaluationAdapter;
import com.obdafen.sc.scteacher.model.EvaluationModel;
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
 *
 * 评测界面
 */
public class EvaluationActivity extends BaseActivity implements PtrHandler {
    private ImageView backIcon;
    private TextView tvTitleCenter;
    private PtrClassicFrameLayout evalutionRefresh;
    private LoadMoreListViewContainer evalutionLoadMore;
    /**
     * Replaced rather than cleared on a first-page load, so the adapter and any holder of the old
     * list stop seeing updates.
     */
    private List<EvaluationModel> evaluationDatas;
    private EvaluationAdapter evaluationAdapter;
    private ListView evaluationList;
    private View erro_page;
    private TextView erro_hint_comment;
    private ImageView bg_erro_or_empty;
    @Override
    protected void bindViews() {
        erro_page = findViewById(R.id.error_page);
        bg_erro_or_empty = (ImageView) findViewById(R.id.bg_err_image);
        erro_hint_comment = (TextView) findViewById(R.id.text_err);
        backIcon = (ImageView) findViewById(R.id.actionbar_left_icon);
        tvTitleCenter = (TextView) findViewById(R.id.actionbar_center_text);
        evaluationList = (ListView) findViewById(R.id.evaluation_list);
        evalutionRefresh = (PtrClassicFrameLayout) findViewById(R.id.pfl_root);
        evalutionLoadMore = (LoadMoreListViewContainer) findViewById(R.id.evaluation_load_more);


    }

    @Override
    protected void initData() {
        evalutionRefresh.setLastUpdateTimeRelateObject(this);
        evalutionRefresh.setPtrHandler(this);
        evalutionRefresh.setKeepHeaderWhenRefresh(true); // 刷新期间依然呈现头布局
        // With auto loading on, the footer calls the LoadMoreHandler when the list reaches its
        // end, and with an empty list that handler requests the first page.
        evalutionLoadMore.setAutoLoadMore(true);
        evalutionLoadMore.useDefaultFooter();
        // Starts with paging open (second argument true), the same state that success and
        // onRefreshBegin restore.
        evalutionLoadMore.loadMoreFinish(false, true);
        backIcon.setImageResource(R.mipmap.icon_back);
        tvTitleCenter.setText("测评");
        evaluationDatas = new CopyOnWriteArrayList<>();
        evalutionRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 150 ms delay lets the layout attach before the header is shown; the first
                // page is then requested with id 0.
                evalutionRefresh.autoRefresh(false);
                getEvaluationData(0);
            }
        },150);

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_evaluation;
    }

    /**
     * 初始化进入数据
     * @param id
     */
    private void getEvaluationData(int id) {

        // id 0 asks for the first page; any other value is the numeric id of the last loaded item.
        Call<ResponseModel<List<EvaluationModel>>> evaluationModelData =
                ApiClient.getInstance().getEvaluationModel(id);
        evaluationModelData.enqueue(new Callback<ResponseModel<List<EvaluationModel>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<EvaluationModel>>> call, Response<ResponseModel<List<EvaluationModel>>> response) {
                LogUtil.i("用户名",SCPreferences.getInstance().getLoginModelInfo().id);
               refreshComplete();
                // A null body gives a toast and leaves the list, footer state and error panel as
                // they were.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    int status_code = response.body().getStatus_code();
                    // A nonzero status_code is dropped with no message; the header has already
                    // been closed above.
                    if (status_code == 0) {
                        List<EvaluationModel> datas = response.body().getData();
                        // Only null data counts as empty. A first page that returns an empty list
                        // shows an empty list, not the empty view. Null data on a reload empties the
                        // list as well.
                        if (datas == null && (id == 0 || evaluationDatas.size() == 0)) {
                            evaluationDatas = new CopyOnWriteArrayList<>();
                            evaluationList.setVisibility(View.GONE);
                            setEmptyView(erro_page, Const.NOT_EVALUATION_DATAS);
                        } else {
                            if (id == 0) {
                                evaluationList.setVisibility(View.VISIBLE);
                                // The returned list itself becomes the backing list, so later
                                // pages are added into it.
                                evaluationDatas = datas;
                                evaluationAdapter = new EvaluationAdapter(evaluationDatas, EvaluationActivity.this);
                                evaluationList.setAdapter(evaluationAdapter);
                            } else {
                                if (datas == null) {
                                    // Null data after items are loaded marks the end: false as the
                                    // second argument keeps the footer from asking again until a
                                    // refresh reopens it.
                                    evalutionLoadMore.loadMoreFinish(false, false);
                                } else {
                                    evaluationDatas.addAll(datas);
                                    evaluationAdapter.notifyDataSetChanged();
                                    evalutionLoadMore.loadMoreFinish(false, true);
                                }
                            }
                        }
                    }
                }
             }

            @Override
            public void onFailure(Call<ResponseModel<List<EvaluationModel>>> call, Throwable t) {
                refreshComplete();
                // A failure ends the footer's load. The network-error view replaces the list only
                // when nothing is loaded; loaded items stay and a toast tells of the failure.
                evalutionLoadMore.loadMoreFinish(false, true);
                if (evaluationDatas.size() == 0) {
                    evaluationList.setVisibility(View.GONE);
                    setEmptyView(erro_page, Const.EMPTY_NO_NETWORK);
                } else {
                    ToastUtil.showToast(activity, R.string.check_net);
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        evalutionLoadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // With nothing loaded, the footer retries the first page. Otherwise the last
                // item's id is the cursor; if the last item has id "57", the request is
                // getEvaluationData(57).
                if (evaluationDatas.size() == 0) {
                    getEvaluationData(0);
                } else {
                    String lastID = evaluationDatas.get(evaluationDatas.size() - 1).getId();
                    LogUtil.i("最后一条数据的ID",lastID);
                    getEvaluationData(Integer.valueOf(lastID));
                }
            }
        });

        evaluationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EvaluationModel evaluationModel = evaluationDatas.get(position);
                String type = evaluationModel.getType();
                String goUrl = evaluationModel.getGo_url();
                String title = evaluationModel.getTitle();
                LogUtil.i("type的值是","-----"+ type +"--------");
                // Type "1" opens its URL in a web view only when the URL is non-empty and does
                // nothing otherwise. Any other type, null included, opens the detail screen, and
                // no item data is passed to it.
                if ("1".equals(type)) {
                    if (!TextUtils.isEmpty(goUrl)) {
                       ActivityUtil.toWebViewActivity(EvaluationActivity.this,goUrl,title);
                    }
                } else {
                    ActivityUtil.toEvaluationDetailActivity(EvaluationActivity.this);
                }
            }
        });
    }
    public void refreshComplete() {
        // Called on both the success and failure paths, so the refresh header closes whatever the
        // outcome.
        if (evalutionRefresh != null)
            evalutionRefresh.refreshComplete();
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the list cannot scroll further up, so pulling down in the middle
        // of the list scrolls it instead of refreshing.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, evaluationList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A reload opens paging again, also after the end was reached.
        evalutionLoadMore.loadMoreFinish(false, true);
        getEvaluationData(0);
    }

    /**
     * 把第一条数据的标题保存为测评标题
     */
    @Override
    protected void onPause() {
        super.onPause();
        // With no items loaded, a fixed placeholder message is stored instead of a title, so the
        // preference is written on every pause.
        if (evaluationDatas != null && evaluationDatas.size() > 0) {
            String title = evaluationDatas.get(0).getTitle();
            SCPreferences.getInstance().setEvaluationTitle(title);
        } else SCPreferences.getInstance().
                setEvaluationTitle("暂时没有测评相关的消息呢");
    }

}
