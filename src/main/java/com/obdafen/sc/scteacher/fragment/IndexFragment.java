/*
 * Builds the home screen: a pull-to-refresh container that holds a carousel banner, a member
 * entry, a test entry, and three news tabs paged inside a view with sticky tabs. On startup it
 * first shows the cached IndexModel from the local database, then requests fresh index data. A
 * successful response updates the UI and overwrites the cache. The test fields (testStep, testUrl,
 * testMessage) are filled by initUIData and loadTestData and read by onClick. Sticky EventBus
 * events, delivered only between onStart and onStop, trigger reloads after a login or a test
 * change.
 */
package com.obdafen.sc.scteacher.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.activity.MainActivity;
import com.obdafen.sc.scteacher.adapter.IndexNewsAdapter;
import com.obdafen.sc.scteacher.db.DataDaoUtil;
import com.obdafen.sc.scteacher.event.LoginSuccessEvent;
import com.obdafen.sc.scteacher.event.RefrestTestEvent;
import com.obdafen.sc.scteacher.model.IndexModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.TestModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.DeviceUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;
import com.obdafen.sc.scteacher.view.CustomSuspendTabsView;
import com.obdafen.sc.scteacher.view.DrawableCenterTextView;
import com.obdafen.sc.scteacher.view.carousel.CarouselBanner;
import com.obdafen.sc.scteacher.view.carousel.holder.CBViewHolderCreator;
import com.obdafen.sc.scteacher.view.carousel.holder.CarouselBannerViewHolder;
import com.obdafen.sc.scteacher.view.carousel.listener.OnItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IndexFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, PtrHandler {

    /**
     * Error page view; a successful index load hides it and shows pflRoot again if it was visible.
     */
    private View hintView;
    private PtrClassicFrameLayout pflRoot;
    private LinearLayout layout_head_tab;
    private View layout_tab;
    private CustomSuspendTabsView suspendTabsView;
    private CarouselBanner cbHeader;
    private FrameLayout flMember;
    private DrawableCenterTextView tvTest;
    private ImageView ivRedPoint;
    private TabLayout tabNews;
    private ViewPager vpNews;
    /**
     * Pages 0, 1 and 2 of the news pager; initUIData binds news entries 0, 1 and 2 to them in that
     * order.
     */
    private NewsFragment fristNewsFragment;
    private NewsFragment secondNewsFragment;
    private NewsFragment thridNewsFragment;


    /**
     * The same list instance goes to IndexNewsAdapter, and initUIData clears and refills it in
     * place rather than replacing it.
     */
    private List<String> tabTitle;
    private List<NewsFragment> fragList;
    private IndexNewsAdapter indexNewsAdapter;
    private int memberAndTestWidth;
    private RelativeLayout.LayoutParams lptv;
    /**
     * Handed to cbHeader.setPages and refilled in place; the banner click listener also reads it
     * by position to find the target URL.
     */
    private List<IndexModel.BannerBean> bannerBeenLists;
    private MainActivity activity;
    /**
     * Holds the single instance that getInstance creates and returns on every later call.
     */
    private static IndexFragment indexFragment;
    private Call<ResponseModel<IndexModel>> indexCall;
    /**
     * Null until cached or network data arrives; onClick ignores test taps while it is null.
     */
    private String testStep;
    private String testUrl;
    private String testMessage;
    private Call<ResponseModel<TestModel>> testCall;

    /**
     * Creates the fragment lazily on the first call and returns the same object after that.
     */
    public static IndexFragment getInstance() {
        if (indexFragment == null) {
            indexFragment = new IndexFragment();
        }
        return indexFragment;
    }

    @Override
    public View rootView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout's root layout params are not applied here.
        return inflater.inflate(R.layout.frag_index, null);
    }

    @Override
    public void bindView(View view) {
        // The host must be a MainActivity, because the scroll listener calls its setStatueBar; any
        // other host makes this cast throw ClassCastException.
        activity = (MainActivity) getActivity();

        hintView = view.findViewById(R.id.error_page);
        pflRoot = (PtrClassicFrameLayout) view.findViewById(R.id.pfl_root);
        suspendTabsView = (CustomSuspendTabsView) view.findViewById(R.id.suspend_tabs);
        cbHeader = (CarouselBanner) view.findViewById(R.id.cb_header);
        flMember = (FrameLayout) view.findViewById(R.id.fl_member);
        tvTest = (DrawableCenterTextView) view.findViewById(R.id.tv_test);
        ivRedPoint = (ImageView) view.findViewById(R.id.iv_red_point);
        tabNews = (TabLayout) view.findViewById(R.id.tl_news_tabs);
        vpNews = (ViewPager) view.findViewById(R.id.vp_news);
        layout_tab = view.findViewById(R.id.layout_tab);
        layout_head_tab = (LinearLayout) view.findViewById(R.id.layout_head_tab);

    }

    /**
     * Example for the width split: on a 1080-pixel screen where 8dp converts to 24 pixels,
     * memberAndTestWidth = (1080 - 24) / 2 = 528. Relies on the views found in bindView, so
     * bindView must already have run.
     */
    @Override
    public void initData() {
        // member 和 test 各占 (屏幕宽度 - 8dp) 的一半
        memberAndTestWidth = (DeviceUtil.getScreenWidth(activity) - DeviceUtil.dip2px(activity, 8)) / 2;
        //刷新框架
        pflRoot.setLastUpdateTimeRelateObject(this);
        // This fragment answers checkCanDoRefresh and onRefreshBegin, so a pull gesture ends in
        // loadDatas.
        pflRoot.setPtrHandler(this);
        pflRoot.setKeepHeaderWhenRefresh(true);
        //tab
        tabTitle = new ArrayList<>();
        fragList = new ArrayList<>();
        // Three pages are created with indexes 0 to 2, which match the three news entries expected
        // from the server.
        fristNewsFragment = NewsFragment.newInstance(0);
        secondNewsFragment = NewsFragment.newInstance(1);
        thridNewsFragment = NewsFragment.newInstance(2);
        fragList.add(fristNewsFragment);
        fragList.add(secondNewsFragment);
        fragList.add(thridNewsFragment);

        indexNewsAdapter = new IndexNewsAdapter(getFragmentManager(), fragList, tabTitle);
        vpNews.setAdapter(indexNewsAdapter);
        tabNews.setupWithViewPager(vpNews);
        // A limit equal to the page count keeps all three news pages alive while the user switches
        // tabs.
        vpNews.setOffscreenPageLimit(fragList.size());
        // The sticky-tab helper scrolls the first page until onPageSelected switches it to another
        // page.
        suspendTabsView.getHelper().setCurrentScrollableContainer(fragList.get(0));

        // header CarouselBanner
        bannerBeenLists = new ArrayList<>();
        // The banner starts with an empty list, and initUIData fills it later.
        cbHeader.setPages(new CBViewHolderCreator<CarouselBannerViewHolder>() {
            @Override
            public CarouselBannerViewHolder createHolder() {
                return new CarouselBannerViewHolder();
            }
        }, bannerBeenLists);
        // The first image is used for the selected indicator dot and the second for the unselected
        // dots.
        cbHeader.setPageIndicator(new int[]{R.mipmap.icon_indicator_point, R.mipmap.icon_indicator_point_unselected});

        layoutMemberAndTest(flMember);
        layoutMemberAndTest(tvTest);

        // Called last among the setup steps, because initUIData writes to the red point, the
        // banner, the adapter and the news fragments.
        showData();

        // Switches the tab strip between two styles: blue with scrollable tabs while stuck to the
        // top, and white with fixed tabs otherwise.
        suspendTabsView.setOnScrollListener(new CustomSuspendTabsView.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                if (suspendTabsView.isSticked()) { /* sticked */
                    activity.setStatueBar(true);
                    ((BaseActivity) getActivity()).nofitsSystemWindows(R.color.color_blue);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    tabNews.setLayoutParams(params);
                    tabNews.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_white));
                    tabNews.setTabTextColors(getResources().getColor(R.color.color_gray_3b5),getResources().getColor(R.color.color_white));
                    tabNews.setBackgroundColor(getResources().getColor(R.color.color_blue));
                    layout_tab.setBackgroundColor(getResources().getColor(R.color.color_blue));
                    // The sizes here are raw pixels: a 120-pixel strip with 20 pixels of bottom
                    // padding while stuck, and 132 pixels with no padding when not.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
                    layout_tab.setLayoutParams(params1);
                    layout_tab.setPadding(0,0,0,20);
                    tabNews.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else { /* unsticked */
                    activity.setStatueBar(false);
                    ((BaseActivity) getActivity()).nofitsSystemWindows(R.color.color_gray_666);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    tabNews.setLayoutParams(params);
                    tabNews.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_blue));
                    tabNews.setTabTextColors(getResources().getColor(R.color.color_gray_666),getResources().getColor(R.color.color_blue));
                    tabNews.setBackgroundColor(getResources().getColor(R.color.color_white));
                    layout_tab.setBackgroundColor(getResources().getColor(R.color.color_white));
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 132);
                    layout_tab.setLayoutParams(params1);
                    layout_tab.setPadding(0,0,0, 0);
                    tabNews.setTabMode(TabLayout.MODE_FIXED);
                }
            }
        });
    }


    // 设置 header 中 member 和 test 的最小宽度
    private void layoutMemberAndTest(View view) {
        // The cast assumes the view sits in a RelativeLayout; the params are set again so that the
        // new minimum width triggers a layout pass.
        lptv = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Only sets a minimum width, so longer content can still widen the view.
        view.setMinimumWidth(memberAndTestWidth);
        view.setLayoutParams(lptv);
        view.requestLayout();
    }

    @Override
    public void setListeners() {
        flMember.setOnClickListener(this);
        tvTest.setOnClickListener(this);
        vpNews.setOnPageChangeListener(this);
        cbHeader.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Guards clicks that arrive before any banner data has loaded; an entry with no
                // URL is ignored too.
                if (bannerBeenLists == null || bannerBeenLists.size() == 0) return;
                if (TextUtils.isEmpty(bannerBeenLists.get(position).getGo_url())) {
                    return;
                }

                ActivityUtil.toWebViewActivity(activity, bannerBeenLists.get(position).getGo_url(), "详情");
            }
        });
    }

    /**
     * Null-safe because the network callback can fire before the views are bound.
     */
    public void refreshComplete() {
        if (pflRoot != null){
            pflRoot.refreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_member:

                // Both entries require a login first; a logged-out tap only opens the login
                // screen.
                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity(activity);
                    return;
                }

                // Membership is the string "1"; any other value opens the bundled become-member
                // page instead of the member zone.
                if (SCPreferences.getInstance().getLoginModelInfo().is_member.equals("1")) {
                    // member zone
                    ActivityUtil.toMemberZoneActivity(activity, SCPreferences.getInstance().getLoginModelInfo());
                    return;
                } else {
                    // become member
                    ActivityUtil.toBecomeMemberActivity(activity, "file:///android_asset/appmember.html");
                }

                break;
            case R.id.tv_test:

                if (!SCPreferences.getInstance().isLogin()) {
                    ActivityUtil.toLogInActivity(activity);
                    return;
                }

                // Taps before any cached or network index data has set the step do nothing.
                if (testStep == null) return;
                // Steps "1" and "3" only show the server message as a toast; any other step opens
                // testUrl. Either way the step is saved afterwards, so initUIData will not show
                // the red point again for the same step.
                if (testStep.equals("1") || testStep.equals("3")) {
                    ToastUtil.showToast(activity, testMessage);
                } else {
                    ActivityUtil.toWebViewActivity(activity, testUrl, "测评");
                }

                // 保存测试进度
                SCPreferences.getInstance().saveTestStep(testStep);

                break;
        }
    }


    /**
     * Cache first, network second: the cached copy fills the screen at once, and loadDatas then
     * replaces it.
     */
    private void showData() {
        DataDaoUtil.getInstance(activity);
        // Row 1 of tb_index is the same key that loadDatas overwrites after a successful response.
        Object indexObject = DataDaoUtil.queryObjectDateDB("tb_index", 1, IndexModel.class);
        if (indexObject != null) {
            initUIData((IndexModel) indexObject);
        }
        loadDatas();
    }

    /**
     * Fills the test state, red point, banner, tab titles and news pages from one IndexModel; both
     * cached and network data pass through here.
     */
    private void initUIData(IndexModel indexModel) {
        IndexModel.TestBean testBean = indexModel.getTest();
        testStep = testBean.getTest_step();
        testMessage = testBean.getMessage();
        testUrl = testBean.getTest_url();
        // Example: if the saved step is "2" and the new step is "3", the red point becomes
        // visible. When the two steps are equal, the visibility is left unchanged; step "1" always
        // hides it.
        if (testStep.equals("1")) {
            ivRedPoint.setVisibility(View.GONE);
        } else {
            // 进度与本地保存的不同时显示红点
            if (!testStep.equals(SCPreferences.getInstance().getTestStep())) {
                ivRedPoint.setVisibility(View.VISIBLE);
            }
        }

        // An empty banner list returns early, so the tab titles and news pages are not updated for
        // that model either.
        if (indexModel.getBanner() == null || indexModel.getBanner().size() == 0) return;
        //轮播头
        bannerBeenLists.clear();
        bannerBeenLists.addAll(indexModel.getBanner());
        cbHeader.notifyDataSetChanged();

        if (indexModel.getNews() == null || indexModel.getNews().size() == 0) return;
        //tabBar
        List<IndexModel.NewsBean> newsBeanList = indexModel.getNews();
        tabTitle.clear();
        // Takes one title per news entry, in server order, so the labels line up with the three
        // pages.
        for (int i = 0; i < newsBeanList.size(); i++) {
            tabTitle.add(newsBeanList.get(i).getName());
        }

        //三个tab页面
        fristNewsFragment.bindDatas(newsBeanList.get(0).getData());
        // Indexes 0 to 2 are read directly, so the news list must hold at least three entries;
        // fewer throws IndexOutOfBoundsException.
        secondNewsFragment.bindDatas(newsBeanList.get(1).getData());
        thridNewsFragment.bindDatas(newsBeanList.get(2).getData());

        // Tells the pager to re-read the refilled tabTitle list so the tab labels refresh.
        indexNewsAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by the initial load, pull-to-refresh and the login event; each call replaces
     * indexCall with a new request.
     */
    private void loadDatas() {
        indexCall = ApiClient.getInstance().getIndex("1");
        indexCall.enqueue(new Callback<ResponseModel<IndexModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<IndexModel>> call, Response<ResponseModel<IndexModel>> response) {

                // Ends the refresh animation before the body is checked, so every response outcome
                // stops it.
                refreshComplete();
                // A null body means the response could not be read as a ResponseModel, so only a
                // toast is shown.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                } else if (response.body().getStatus_code() == 0) {

                    // Recovers from the error page when a later refresh succeeds.
                    if (hintView.getVisibility() == View.VISIBLE) {
                        hintView.setVisibility(View.GONE);
                        pflRoot.setVisibility(View.VISIBLE);
                    }

                    IndexModel indexModel = response.body().getData();
                    // The UI is updated before the cache is written, and a null data payload
                    // changes neither.
                    if (indexModel != null) {
                        initUIData(indexModel);
                        DataDaoUtil.getInstance(activity);
                        DataDaoUtil.updateObjectDB("tb_index", 1, indexModel);
                    }
                } else {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<IndexModel>> call, Throwable t) {
                // Network failure ends the refresh and shows a connectivity toast; the current
                // data stays on screen.
                pflRoot.refreshComplete();
                ToastUtil.showToast(activity, R.string.check_net);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Points the sticky-tab helper at the newly selected page, so vertical scrolling follows
        // the visible list.
        suspendTabsView.getHelper().setCurrentScrollableContainer(fragList.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner auto-scrolls only while the fragment is resumed; onPause stops it.
        cbHeader.startTurning(2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        cbHeader.stopTurning();
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the sticky-tab view permits it and the content is already
        // scrolled to its top.
        return suspendTabsView.isCanPullToRefresh() ? PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) : false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The refresh indicator stays up until loadDatas calls refreshComplete in its callback.
        loadDatas();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart replays any sticky event posted while the fragment was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A successful login reloads the index data. The sticky event is removed so that it is not
     * delivered again at the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(LoginSuccessEvent event) {
        if (event.isSuccess()) {
            loadDatas();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshTestEvent(RefrestTestEvent event) {
        System.out.println("-------onRefreshTestEvent----");
        ivRedPoint.setVisibility(View.GONE);
        if (event.isFresh()) {
            loadTestData();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Updates only the test fields and the saved step, not the visible UI; failures are ignored.
     */
    private void loadTestData() {
        testCall = ApiClient.getInstance().getEvaluationInfo();
        testCall.enqueue(new Callback<ResponseModel<TestModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<TestModel>> call, Response<ResponseModel<TestModel>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(activity, "服务异常，请稍后重试");
                } else if (response.body().getStatus_code() == 0) {
                    // Saving the step here means a later initUIData with the same step leaves the
                    // red point hidden.
                    testStep = response.body().getData().getTest_step();
                    testUrl = response.body().getData().getTest_url();
                    testMessage = response.body().getData().getMessage();

                    // 保存测评进度
                    SCPreferences.getInstance().saveTestStep(testStep);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<TestModel>> call, Throwable t) {

            }
        });
    }
}
