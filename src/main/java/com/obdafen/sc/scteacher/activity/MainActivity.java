/*
 * Runs the app's four bottom tabs. The home and topic tabs are fragments that are added once and
 * then shown or hidden in one transaction. The message and mine tabs are views in this layout,
 * switched by visibility. Message counts and latest titles are kept in SCPreferences, and
 * refreshMessageViews redraws them on resume, on each TypeEvent, and after loadMessageHome stores
 * titles from the cache table or the server. The mine panel draws from personalDataModel, which
 * loadPersonalData fills, and falls back to the login data saved in preferences. The EventBus and
 * NIM online-status registrations made in initData are undone in onDestroy.
 */
package com.obdafen.sc.scteacher.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.db.DataDaoUtil;
import com.obdafen.sc.scteacher.dialog.ChooseDialog;
import com.obdafen.sc.scteacher.dialog.LogOutDialog;
import com.obdafen.sc.scteacher.fragment.DiscoverFragment;
import com.obdafen.sc.scteacher.fragment.IndexFragment;
import com.obdafen.sc.scteacher.model.LogInModel;
import com.obdafen.sc.scteacher.model.MessageHomePageModel;
import com.obdafen.sc.scteacher.model.PersonalAvatarModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.TypeEvent;
import com.obdafen.sc.scteacher.model.VersionModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主界面：底部四个tab —— 首页(IndexFragment)、话题(DiscoverFragment)、消息、我的。
 * 消息和我的是本布局中的两块视图：消息显示四类消息的未读数和最新标题（SCPreferences，收到 TypeEvent 时刷新，
 * 并由消息首页接口补充标题，缓存在 messagehome 表）；我的显示个人资料和各个入口。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab values double as indexes into the tabs array, so their order must match the array built
     * in bindViews.
     */
    private static final int TAB_INDEX = 0;
    private static final int TAB_DISCOVER = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_MINE = 3;
    private static final String BECOME_MEMBER_URL = "file:///android_asset/appmember.html";

    private TextView[] tabs;
    private TextView tvTabMessageUnread;
    private View layoutMessage, layoutMine;
    /**
     * -1 matches no tab, so the first showTab call from initData always runs in full instead of
     * returning early.
     */
    private int currentTab = -1;
    /**
     * 首页的新闻tab是否吸顶：吸顶时首页的状态栏是蓝色，切到其他tab时恢复灰色。
     */
    private boolean isSticked;

    //消息
    private TextView tvEvaluationTitle, tvEvaluationUnread, tvMeetingTitle, tvMeetingUnread;
    private TextView tvMineCommentTitle, tvMineCommentUnread, tvSystemMessageTitle, tvSystemMessageUnread;

    //我的
    private ImageView ivMineIcon;
    private TextView tvMineName, tvMineMember, tvMineMemberZone, tvMineIdCard, tvMineVersion;
    /**
     * 服务器返回的个人资料；没有取到时用登录时保存的资料。
     */
    private LogInModel personalDataModel;
    private LogOutDialog logOutDialog;
    /**
     * 云信在线状态：账号在别的设备登录（KICKOUT）时退出登录，去登录页提示。
     */
    private final Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            if (status == StatusCode.KICKOUT) {
                logOutApp(false);
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void bindViews() {
        // The order is index, discover, message, mine, matching TAB_* so that showTab can colour
        // label i when i equals the chosen tab.
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_index), (TextView) findViewById(R.id.tv_tab_discover),
                (TextView) findViewById(R.id.tv_tab_message), (TextView) findViewById(R.id.tv_tab_mine)};
        tvTabMessageUnread = (TextView) findViewById(R.id.tv_tab_message_unread);
        layoutMessage = findViewById(R.id.layout_message);
        layoutMine = findViewById(R.id.layout_mine);

        tvEvaluationTitle = (TextView) findViewById(R.id.tv_evaluation_title);
        tvEvaluationUnread = (TextView) findViewById(R.id.tv_evaluation_unread);
        tvMeetingTitle = (TextView) findViewById(R.id.tv_meeting_title);
        tvMeetingUnread = (TextView) findViewById(R.id.tv_meeting_unread);
        tvMineCommentTitle = (TextView) findViewById(R.id.tv_mine_comment_title);
        tvMineCommentUnread = (TextView) findViewById(R.id.tv_mine_comment_unread);
        tvSystemMessageTitle = (TextView) findViewById(R.id.tv_system_message_title);
        tvSystemMessageUnread = (TextView) findViewById(R.id.tv_system_message_unread);

        ivMineIcon = (ImageView) findViewById(R.id.iv_mine_icon);
        tvMineName = (TextView) findViewById(R.id.tv_mine_name);
        tvMineMember = (TextView) findViewById(R.id.tv_mine_member);
        tvMineMemberZone = (TextView) findViewById(R.id.tv_mine_member_zone);
        tvMineIdCard = (TextView) findViewById(R.id.tv_mine_idcard);
        tvMineVersion = (TextView) findViewById(R.id.tv_mine_version);
    }

    @Override
    protected void setListeners() {
        // Each view listed here is routed to onClick. A view left out of this array gets no
        // handler, even if onClick has a case for its id.
        int[] ids = {R.id.tv_tab_index, R.id.tv_tab_discover, R.id.tv_tab_message, R.id.tv_tab_mine,
                R.id.layout_evaluation, R.id.layout_meeting, R.id.layout_mine_comment, R.id.layout_system_message,
                R.id.layout_mine_info, R.id.tv_mine_member_zone, R.id.tv_mine_idcard, R.id.tv_mine_collection,
                R.id.tv_mine_meeting, R.id.tv_mine_feedback, R.id.tv_mine_website, R.id.tv_mine_about_us,
                R.id.tv_mine_version};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // Needed for onTypeEvent to receive events, and balanced by the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
        tvMineVersion.setText("检查更新（当前版本 " + getPackageInfo().versionName + "）");
        showTab(TAB_INDEX);
        // Handles a logout extra on the launching intent. The showTab call inside it returns early
        // here, because the home tab is already current.
        checkLogOutType(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // created the activity.
        setIntent(intent);
        checkLogOutType(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从消息列表、登录、个人资料等页面回来时刷新
        refreshMessageViews();
        refreshMine();
        // Personal data is fetched again only while the mine panel is visible. Switching to that
        // tab fetches it through showTab.
        if (currentTab == TAB_MINE) {
            loadPersonalData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
    }

    /**
     * 首页新闻tab吸顶或取消吸顶时由 IndexFragment 调用。
     */
    public void setStatueBar(boolean sticked) {
        // Only stored here. showTab reads it on the next tab switch to choose the status bar
        // colour.
        isSticked = sticked;
    }

    /**
     * 带登出信息（logout_type）回到主界面：回到首页并提示已退出登录，"single" 表示在别的设备登录。
     */
    private void checkLogOutType(Intent intent) {
        String logoutType = intent.getStringExtra(Const.LOGOUT_TYPE);
        // No extra means an ordinary launch, with no tab change and no dialog.
        if (logoutType == null) {
            return;
        }
        showTab(TAB_INDEX);
        // Example: "single" shows the other-device warning, while any other non-null value, even
        // an empty one, shows the plain logged-out text.
        logOutDialog = new LogOutDialog(activity, "single".equals(logoutType)
                ? "你的账号在别的设备登录，请注意账号信息安全" : "你已退出登录", "确定");
        logOutDialog.setLogOutListener(new LogOutDialog.LogOutListener() {
            @Override
            public void confirmClick() {
                logOutDialog.dismiss();
            }
        });
        logOutDialog.show();
    }

    private void showTab(int tab) {
        // Tapping the current tab again does nothing, so it neither rebuilds the transaction nor
        // reloads message or personal data.
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both fragments are handled in the same transaction, so at most one of them is visible
        // after commit. Both are hidden while the message or mine panel is shown.
        showFragment(transaction, IndexFragment.getInstance(), tab == TAB_INDEX);
        showFragment(transaction, DiscoverFragment.getInstance(), tab == TAB_DISCOVER);
        transaction.commit();
        layoutMessage.setVisibility(tab == TAB_MESSAGE ? View.VISIBLE : View.GONE);
        layoutMine.setVisibility(tab == TAB_MINE ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == tab ? R.color.color_blue : R.color.color_gray_666));
        }
        // While the news tab is sticked, returning to home sets the blue bar and any other tab
        // sets gray. While it is not sticked, the bar colour is left as it was.
        if (isSticked) {
            nofitsSystemWindows(tab == TAB_INDEX ? R.color.color_blue : R.color.color_gray_666);
        }
        // Message and mine data are reloaded on every switch to those tabs. Home and topic rely on
        // their fragments.
        if (tab == TAB_MESSAGE) {
            loadMessageHome();
        } else if (tab == TAB_MINE) {
            loadPersonalData();
        }
    }

    /**
     * 首页和话题第一次显示时才加入，之后只显示或隐藏。
     */
    private void showFragment(FragmentTransaction transaction, Fragment fragment, boolean show) {
        if (show) {
            // The first show adds the fragment into fl_main_content, and later calls only show or
            // hide it, so it keeps its state. A fragment never added is not hidden.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.fl_main_content, fragment);
            }
        } else if (fragment.isAdded()) {
            transaction.hide(fragment);
        }
    }

    @Override
    public void onClick(View view) {
        SCPreferences preferences = SCPreferences.getInstance();
        switch (view.getId()) {
            case R.id.tv_tab_index:
                showTab(TAB_INDEX);
                break;
            case R.id.tv_tab_discover:
                showTab(TAB_DISCOVER);
                break;
            case R.id.tv_tab_message:
                showTab(TAB_MESSAGE);
                break;
            case R.id.tv_tab_mine:
                showTab(TAB_MINE);
                break;
            // 消息：打开后该类消息的未读数清零
            case R.id.layout_evaluation:
                // The unread count is cleared only for a logged-in user, and before the list
                // opens, so the refresh in onResume shows zero on return.
                if (checkLogin()) {
                    preferences.setEvaluationUnread(0);
                    ActivityUtil.toEvaluationActivity(activity);
                }
                break;
            case R.id.layout_meeting:
                if (checkLogin()) {
                    preferences.setMeetingUnread(0);
                    ActivityUtil.toMeetingActivity(activity);
                }
                break;
            case R.id.layout_mine_comment:
                if (checkLogin()) {
                    preferences.setMineCommentUnread(0);
                    ActivityUtil.toMineCommentActivity(activity);
                }
                break;
            case R.id.layout_system_message:
                if (checkLogin()) {
                    preferences.setSystemMessageUnread(0);
                    ActivityUtil.toSystemMessageActivity(activity);
                }
                break;
            //我的
            case R.id.layout_mine_info:
                if (checkLogin()) {
                    ActivityUtil.toPersonalInfoActivity(activity, getMineModel());
                }
                break;
            case R.id.tv_mine_member_zone:
                if (checkLogin()) {
                    // Members open their zone with the current model. Everyone else opens the
                    // become-member page from the bundled asset.
                    if (Const.IS_MEMBER.equals(getMineModel().is_member)) {
                        ActivityUtil.toMemberZoneActivity(activity, getMineModel());
                    } else {
                        ActivityUtil.toBecomeMemberActivity(activity, BECOME_MEMBER_URL);
                    }
                }
                break;
            case R.id.tv_mine_idcard:
                // The ID card row is shown by refreshMine only for logged-in members.
                ActivityUtil.toElectronicIDCardActivity(activity, getMineModel());
                break;
            case R.id.tv_mine_collection:
                if (checkLogin()) {
                    ActivityUtil.toMyCollectionActivity(activity);
                }
                break;
            case R.id.tv_mine_meeting:
                if (checkLogin()) {
                    ActivityUtil.toMeetingListActivity(activity);
                }
                break;
            case R.id.tv_mine_feedback:
                if (checkLogin()) {
                    ActivityUtil.toFeedBackActivity(activity);
                }
                break;
            case R.id.tv_mine_website:
                openSocietyWebsite();
                break;
            case R.id.tv_mine_about_us:
                ActivityUtil.toAboutUsActivity(activity);
                break;
            case R.id.tv_mine_version:
                checkVersion();
                break;
            default:
                break;
        }
    }

    /**
     * 没有登录时去登录页。
     */
    private boolean checkLogin() {
        // Returning false after starting the login page makes every caller skip its own action.
        if (!SCPreferences.getInstance().isLogin()) {
            ActivityUtil.toLogInActivity(activity);
            return false;
        }
        return true;
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeEvent(TypeEvent event) {
        // "1" 未读数和标题已更新；"2" 内容更新，重新取消息首页
        refreshMessageViews();
        if ("2".equals(event.getType())) {
            loadMessageHome();
        }
    }

    /**
     * 四类消息的标题和未读数，以及底部"消息"tab上的未读总数。没有登录时只显示默认文字。
     */
    private void refreshMessageViews() {
        SCPreferences preferences = SCPreferences.getInstance();
        boolean isLogin = preferences.isLogin();
        // Each call draws one row and returns its count, which is summed for the tab badge.
        // Example: counts 2, 0, 1, 0 give a badge of "3". When logged out, every title is null and
        // every count is 0, so the default texts show and the badge hides.
        int unread = showMessageItem(tvEvaluationTitle, tvEvaluationUnread, isLogin ? preferences.getEvaluationTitle() : null,
                isLogin ? preferences.getEvaluationUnread() : 0, "暂时没有测评相关的消息呢");
        unread += showMessageItem(tvMeetingTitle, tvMeetingUnread, isLogin ? preferences.getMeetingTitle() : null,
                isLogin ? preferences.getMeetingUnread() : 0, "暂时没有会议相关的消息呢");
        unread += showMessageItem(tvMineCommentTitle, tvMineCommentUnread, isLogin ? preferences.getMineCommentTitle() : null,
                isLogin ? preferences.getMineCommentUnread() : 0, "暂时没有评论呢");
        unread += showMessageItem(tvSystemMessageTitle, tvSystemMessageUnread, isLogin ? preferences.getSystemMessageTitle() : null,
                isLogin ? preferences.getSystemMessageUnread() : 0, "暂无系统通知");
        tvTabMessageUnread.setText(String.valueOf(unread));
        tvTabMessageUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    private int showMessageItem(TextView tvTitle, TextView tvUnread, String title, int unread, String emptyTitle) {
        // A null or empty title falls back to the row's default text.
        tvTitle.setText(TextUtils.isEmpty(title) ? emptyTitle : title);
        tvUnread.setText(String.valueOf(unread));
        tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        return unread;
    }

    /**
     * 消息首页：先显示缓存，再从服务器取每类消息的最新标题并缓存。
     */
    private void loadMessageHome() {
        // When logged out, it neither shows the cache nor sends a request.
        if (!SCPreferences.getInstance().isLogin()) {
            return;
        }
        // Called for its side effect before the static DataDaoUtil call. The returned instance is
        // not used.
        DataDaoUtil.getInstance(activity);
        // Page 1 of the messagehome table is shown at once, before the network reply arrives.
        showMessageHome(DataDaoUtil.queryListDate("messagehome", 1, MessageHomePageModel.class));
        Call<ResponseModel<List<MessageHomePageModel>>> messageHomeCall = ApiClient.getInstance().getMessageHomePageModel(0);
        messageHomeCall.enqueue(new Callback<ResponseModel<List<MessageHomePageModel>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<MessageHomePageModel>>> call,
                                   Response<ResponseModel<List<MessageHomePageModel>>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {
                    List<MessageHomePageModel> list = response.body().getData();
                    if (list != null) {
                        DataDaoUtil.getInstance(activity);
                        // The fresh list replaces cached page 1, so the next visit starts from it.
                        DataDaoUtil.updateListDateDB("messagehome", 1, list);
                        showMessageHome(list);
                    }
                } else if (TextUtils.isEmpty(response.body().getMessage())) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    ToastUtil.showToast(activity, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<MessageHomePageModel>>> call, Throwable t) {
                ToastUtil.showToast(activity, R.string.check_net);
            }
        });
    }

    /**
     * 按消息类型（1 测评，2 会议，3 我的评论，4 系统消息）保存最新标题并刷新。
     */
    private void showMessageHome(List<MessageHomePageModel> list) {
        SCPreferences preferences = SCPreferences.getInstance();
        // Items are applied in list order, so with two items of the same type, the later non-empty
        // title wins.
        for (MessageHomePageModel model : list) {
            // Empty titles are skipped, so the title saved earlier for that type stays in place.
            if (TextUtils.isEmpty(model.getTitle())) {
                continue;
            }
            switch (model.getType()) {
                case 1:
                    preferences.setEvaluationTitle(model.getTitle());
                    break;
                case 2:
                    preferences.setMeetingTitle(model.getTitle());
                    break;
                case 3:
                    preferences.setMineCommentTitle(model.getTitle());
                    break;
                case 4:
                    preferences.setSystemMessageTitle(model.getTitle());
                    break;
                default:
                    break;
            }
        }
        // One redraw after all titles are stored, so the views match preferences.
        refreshMessageViews();
    }

    private LogInModel getMineModel() {
        // The server copy is preferred once loaded. Until then, the model saved at login is used.
        return personalDataModel != null ? personalDataModel : SCPreferences.getInstance().getLoginModelInfo();
    }

    /**
     * 我的：头像、昵称、会员类型；会员显示会员专区和电子会员证，非会员显示成为会员。
     */
    private void refreshMine() {
        if (!SCPreferences.getInstance().isLogin()) {
            // Cleared on logout, so a later login does not show the previous account's server
            // data.
            personalDataModel = null;
            ivMineIcon.setImageResource(R.mipmap.sc_icon_logo);
            tvMineName.setText("点击登录");
            tvMineMember.setVisibility(View.GONE);
            tvMineIdCard.setVisibility(View.GONE);
            tvMineMemberZone.setText("成为会员");
            return;
        }
        LogInModel model = getMineModel();
        // Every UI refresh reloads the avatar from head_url.
        ImageLoader.getInstance().displayImage(model.head_url, ivMineIcon);
        tvMineName.setText(model.nickname);
        boolean isMember = Const.IS_MEMBER.equals(model.is_member);
        tvMineMember.setVisibility(View.VISIBLE);
        if (isMember) {
            // member_type "2" shows the personal-member label. Any other value for a member shows
            // the unit-member label.
            tvMineMember.setText("2".equals(model.member_type) ? "个人会员" : "单位会员");
        } else {
            tvMineMember.setText("非会员");
        }
        tvMineIdCard.setVisibility(isMember ? View.VISIBLE : View.GONE);
        tvMineMemberZone.setText(isMember ? "会员专区" : "成为会员");
    }

    private void loadPersonalData() {
        if (!SCPreferences.getInstance().isLogin()) {
            return;
        }
        ApiClient.getInstance().getPersonalData().enqueue(new Callback<ResponseModel<LogInModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<LogInModel>> call, Response<ResponseModel<LogInModel>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0 && response.body().getData() != null) {
                    personalDataModel = response.body().getData();
                    refreshMine();
                } else if (TextUtils.isEmpty(response.body().getMessage())) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    ToastUtil.showToast(activity, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<LogInModel>> call, Throwable t) {
                ToastUtil.showToast(activity, R.string.check_net);
            }
        });
    }

    /**
     * 学会网址：从服务器取地址后在 JustWebActivity 中打开。
     */
    private void openSocietyWebsite() {
        // No login check. The website opens for any user.
        ApiClient.getInstance().getSocietyWebsite().enqueue(new Callback<ResponseModel<PersonalAvatarModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<PersonalAvatarModel>> call, Response<ResponseModel<PersonalAvatarModel>> response) {
                // Success needs status 0, data and a non-empty url. Any other case toasts the
                // server message, or the generic text if that is empty.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0 && response.body().getData() != null
                        && !TextUtils.isEmpty(response.body().getData().getUrl())) {
                    ActivityUtil.toJustWebActivity(activity, response.body().getData().getUrl(), "学会网址");
                } else if (TextUtils.isEmpty(response.body().getMessage())) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    ToastUtil.showToast(activity, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<PersonalAvatarModel>> call, Throwable t) {
                ToastUtil.showToast(activity, R.string.check_net);
            }
        });
    }

    /**
     * 版本检查：服务器版本号大于本机时提示更新，is_must 为 MUST_UPDATE_VERSION 时强制更新（不能取消）。
     */
    private void checkVersion() {
        // Final so the callback can compare against it. The same code is sent to the server.
        final int versionCode = getPackageInfo().versionCode;
        // type 1：Android
        ApiClient.getInstance().getVersion(versionCode, 1).enqueue(new Callback<ResponseModel<VersionModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<VersionModel>> call, Response<ResponseModel<VersionModel>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if (response.body().getStatus_code() != 0) {
                    ToastUtil.showToast(activity, TextUtils.isEmpty(response.body().getMessage())
                            ? getString(R.string.net_unusual) : response.body().getMessage());
                } else if (response.body().getData() != null && response.body().getData().getVersionNo() > versionCode) {
                    // Example: local 12, server 13 opens the dialog. A server value of 12 or
                    // lower, or null data, toasts that the app is already the latest version.
                    showUpdateDialog(response.body().getData());
                } else {
                    ToastUtil.showToast(activity, "已是最新版本");
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<VersionModel>> call, Throwable t) {
                ToastUtil.showToast(activity, R.string.check_net);
            }
        });
    }

    private void showUpdateDialog(VersionModel versionModel) {
        // A forced update is decided by is_must alone, not by how far the version is behind.
        final boolean isForce = versionModel.getIs_must() == Const.MUST_UPDATE_VERSION;
        String content = TextUtils.isEmpty(versionModel.getContent()) ? "发现新版本，是否更新？" : versionModel.getContent();
        final ChooseDialog updateDialog = new ChooseDialog(activity, content, "取消", "更新");
        updateDialog.isForceUpdateVersion(isForce);
        updateDialog.setChooseListener(new ChooseDialog.ChooseListener() {
            @Override
            public void confirmClick() {
                // 强制更新时弹框不关闭
                if (!isForce) {
                    updateDialog.dismiss();
                }
                // Opens the download address in whatever app handles ACTION_VIEW for it, whether
                // or not the dialog stays open.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Const.UPDATE_VERSION_ADDRESS)));
            }

            @Override
            public void cancleClick() {
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }

    private PackageInfo getPackageInfo() {
        try {
            // The app's own package is always installed, so the checked exception is wrapped as
            // unchecked rather than handled.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
