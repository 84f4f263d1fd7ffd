/*
 * Shows one news category as a ListView that grows page by page as the user scrolls to its end.
 * bindView finds the list and its load-more container, and initData, which needs those views,
 * reads the category id, attaches the adapter and installs the load-more handler. The first page
 * comes in from outside through bindDatas, which replaces the list and resets page to 1. Each
 * later page is fetched by loadDatas, whose callback appends it and only then records its number
 * in page.
 */
package com.obdafen.sc.scteacher.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.MainActivity;
import com.obdafen.sc.scteacher.adapter.NewsAdapter;
import com.obdafen.sc.scteacher.model.NewsDataModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.LogUtil;
import com.obdafen.sc.scteacher.utils.ScrollableHelper;
import com.obdafen.sc.scteacher.utils.ToastUtil;
import com.obdafen.sc.scteacher.view.loadmore.LoadMoreContainer;
import com.obdafen.sc.scteacher.view.loadmore.LoadMoreListViewContainer;
import com.obdafen.sc.scteacher.view.loadmore.handler.LoadMoreHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, ScrollableHelper.ScrollableContainer
{

    /**
     * Starts empty and stays so until bindDatas supplies a list; while it is empty, onLoadMore
     * fetches nothing.
     */
    private List<NewsDataModel> newsDataBeanList = new ArrayList<>();
    private ListView lvNews;
    private NewsAdapter newsAdapter;
    private MainActivity activity;
    private LoadMoreListViewContainer lmContainer;
    private Call<ResponseModel<List<NewsDataModel>>> classifyNewsCall;
    /**
     * Category id read from the arguments in initData and sent with every page request.
     */
    private int mFId;
    private int page = 1; // 加载更多 时候page++

    public NewsFragment() {}

    /**
     * The location is stored under Const.NEWS_TYPE_LOCATION. initData reads it back as the category id
     * passed to getClassifyNews.
     */
    public static NewsFragment newInstance(int location)
    {
        final NewsFragment newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Const.NEWS_TYPE_LOCATION, location);
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    /**
     * Keeps the given list by reference, so later pages are appended into that same list object.
     * It may run before initData: the null checks skip the views, and initData then binds whatever
     * list is held.
     */
    public void bindDatas(List<NewsDataModel> newsDataList)
    {
        newsDataBeanList = newsDataList;
        page = 1; // 重置page
        if (newsAdapter != null)
        {
            newsAdapter.bindData(this.newsDataBeanList);
            newsAdapter.notifyDataSetChanged();
        }

        if (lmContainer != null)
        {
            // Uses the same flags as the callback after an appended page, so scrolling can load
            // again from the new list.
            lmContainer.loadMoreFinish(false, true);
        }
    }

    @Override
    public View rootView(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.frag_news, null);
    }

    @Override
    public void bindView(View view)
    {
        // Throws ClassCastException if the host is not MainActivity; this reference is used for
        // the toast on a reply with no body.
        activity = (MainActivity) getActivity();
        lmContainer = (LoadMoreListViewContainer) view.findViewById(R.id.lmcontainer);
        lvNews = (ListView) view.findViewById(R.id.lv_news);
    }

    @Override
    public void initData()
    {
        page = 1; // 重置page
        // getArguments is null unless setArguments was called, as newInstance does, and then this
        // line throws.
        mFId = getArguments().getInt(Const.NEWS_TYPE_LOCATION);
        newsAdapter = new NewsAdapter(getActivity());
        newsAdapter.bindData(newsDataBeanList);
        lvNews.setAdapter(newsAdapter);

        lmContainer.setAutoLoadMore(true);
        lmContainer.useDefaultFooter();
        lmContainer.loadMoreFinish(false, true);
        lmContainer.setLoadMoreHandler(new LoadMoreHandler()
        {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer)
            {
                // With no first page there is nothing to continue from, so the container finishes
                // with the same flags as a network failure.
                if (newsDataBeanList.size() == 0)
                {
                    lmContainer.loadMoreFinish(true, false);
                }
                else
                {
                    // Asks for the next page. page itself advances only when that page arrives.
                    loadDatas(mFId, page + 1);
                }
            }
        });

    }

    @Override
    public void setListeners()
    {
        lvNews.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Position i indexes newsDataBeanList directly, so the ListView must show exactly that
        // list with no header rows. Rows with an empty id are ignored, and a non-numeric id makes
        // parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(newsDataBeanList.get(i).getNews_id()))
        {
            ActivityUtil.toNewsDetailActivity(getActivity(), Integer.parseInt(newsDataBeanList.get(i).getNews_id()), newsDataBeanList.get(i).getGo_url());
        }
    }

    /**
     * The page parameter shadows the field; the callback writes the field through
     * NewsFragment.this.
     */
    private void loadDatas(int fId, int page)
    {
        LogUtil.i("获取到page", "" + page);
        classifyNewsCall = ApiClient.getInstance().getClassifyNews(fId, page);
        classifyNewsCall.enqueue(new Callback<ResponseModel<List<NewsDataModel>>>()
        {
            @Override
            public void onResponse(Call<ResponseModel<List<NewsDataModel>>> call, Response<ResponseModel<List<NewsDataModel>>> response)
            {
                // Once the user has left the screen there is nothing to show the reply on.
                if (!isAdded()) return;
                // This runs before the body checks, so a reply without a body still ends the
                // loading state.
                lmContainer.loadMoreFinish(false, true);
                if (response.body() == null)
                {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                    return;
                }

                // A status_code of 0 means success; any other value shows the network toast and
                // leaves the list as it was.
                if (response.body().getStatus_code() == 0)
                {
                    if (response.body().getData() == null || response.body().getData().size() == 0)
                    {
                        // An empty page finishes with other flags and does not advance page.
                        lmContainer.loadMoreFinish(false, false);
                    }
                    else
                    {
                        final List<NewsDataModel> datas = response.body().getData();
                        newsDataBeanList.addAll(datas);
                        newsAdapter.bindData(newsDataBeanList);
                        newsAdapter.notifyDataSetChanged();
                        // Example: with page at 1 the handler asks for 2. When page 2 arrives it
                        // is appended and page becomes 2, so the next scroll asks for 3. After a
                        // failure or an empty page, page stays at 1 and the next try asks for 2
                        // again.
                        NewsFragment.this.page = page;
                        lmContainer.loadMoreFinish(false, true);
                    }

                }
                else
                {
                    lmContainer.loadMoreFinish(false, true);
                    ToastUtil.showToast(getActivity(), R.string.net_unusual);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<NewsDataModel>>> call, Throwable t)
            {
                if (!isAdded()) return;
                // A failed request finishes with the same flags as an empty list in onLoadMore,
                // then asks the user to check the network.
                lmContainer.loadMoreFinish(true, false);
                ToastUtil.showToast(getActivity(), R.string.check_net);
            }
        });
    }

    /**
     * Returns the ListView as this fragment's scrollable view; it is null until bindView has run.
     */
    @Override
    public View getScrollableView()
    {
        return lvNews;
    }
}
