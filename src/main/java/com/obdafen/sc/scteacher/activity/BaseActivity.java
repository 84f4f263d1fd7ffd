/*
 * Base class for the app's screens. onCreate fixes portrait orientation and tints the status bar
 * according to the subclass. It then inflates the layout from setLayout, looks up the optional
 * title-bar views, and calls bindViews, setListeners and initData in that order before registering
 * the activity with ActivityManagerUtil; onDestroy passes it to finishActivity. Subclasses supply
 * the four abstract hooks and can use shared helpers: one progress dialog held in a field, a
 * main-thread Handler shared by every instance through a static field, keyboard show and hide,
 * error and empty-state panels, and a logout request that clears the stored login and local data.
 * Umeng tracking runs in onResume and onPause.
 */
package com.obdafen.sc.scteacher.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.ElectronicIDCardActivity;
import com.obdafen.sc.scteacher.db.DataDaoUtil;
import com.obdafen.sc.scteacher.dialog.CustomProgressDialog;
import com.obdafen.sc.scteacher.dialog.LogOutDialog;
import com.obdafen.sc.scteacher.model.LogInModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityManagerUtil;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.LogUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity{
    /**
     * Self reference assigned first in onCreate and used by fitsSytemWindows and the logout
     * callbacks, so it is null until onCreate runs.
     */
    protected Activity activity;
    /**
     * Taken from the runtime class, so logs and the Umeng page name identify the subclass, for
     * example "EvaluationActivity", not BaseActivity.
     */
    private String Tag = getClass().getSimpleName();
    private CustomProgressDialog progressDialog;
    /**
     * Static, so one Handler is shared by all BaseActivity instances; getHandler creates it on
     * first use.
     */
    private static Handler handler;
    /**
     * The title-bar fields stay null when the layout has no rl_layout_actionbar_background view,
     * so subclasses must check them before use.
     */
    public ImageView leftImgBtn;
    protected LinearLayout actionbarCenterLayout;
    public TextView centerTextBtn;
    public ImageView centerImgBtn;
    public TextView leftTextBtn;
    public ImageView rightImgBtn;
    public TextView rightTextBtn;
    protected RelativeLayout rl_layout_action_bar;
    /**
     * Both fields are reassigned by every setShowError or setEmptyView call and point into the
     * panel passed last.
     */
    private TextView erro_hint_comment;
    private ImageView bg_erro_or_empty;
    private LogOutDialog logOutDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        //第一步,设置默认屏幕显示方式,竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //第二步,设置状态栏的占位及颜色值
        if (this instanceof ElectronicIDCardActivity) {
            nofitsSystemWindows(R.color.color_blue_067df2);
        } else if (this instanceof WelcomeActivity) {
            nofitsSystemWindows(R.color.color_white);
        } else {
            nofitsSystemWindows(R.color.color_gray_666);
        }
        //第三步,初始化界面各种控件
        setContentView(setLayout());
        // Must follow setContentView because it searches the inflated layout, and must precede
        // bindViews so subclasses can read the title-bar fields there.
        findActionBarIds();
        bindViews();
        setListeners();
        initData();
        //第四步,输出在onCreate()中的日志信息
        LogUtil.i("--->"+this.Tag," : onCreate()");
        //此处应该把Activity添加到栈里
        ActivityManagerUtil.getActivityManagerUtil().addActivity(this);

    }
    /**
     * 处理window中的布局，透传属性
     */
    public void fitsSytemWindows() {
        // Lets content draw under the status bar; the steps below then undo the padding that
        // fitting system windows would add.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        // remove the outside view from the decoractivity and instead to padding holder view
        View statusBarView = mContentView.getChildAt(0);
        // A first child exactly as tall as the status bar is treated as a placeholder and removed;
        // with a 63 px bar, only a child whose layout height is 63 is removed.
        if (statusBarView != null && statusBarView.getLayoutParams() != null && statusBarView.getLayoutParams().height == getStatusBarHeight()) {
            mContentView.removeView(statusBarView);
        }

        // After any removal this is the layout root, which stops fitting system windows and so
        // gets no status-bar padding.
        if (mContentView.getChildAt(0) != null) {
            //set the first child layout not to fit system windows
            ViewCompat.setFitsSystemWindows(mContentView.getChildAt(0), false);
        }
    }

    /**
     * 设置透明状态栏及其颜色
     */
    public void nofitsSystemWindows(int color) {
        // The translucent flag is set only from API 19 (KITKAT); the tint manager below is created
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(color);
    }

    /**
     * Changes only the FLAG_TRANSLUCENT_STATUS bit and keeps all other window flags: OR sets it,
     * AND with the complement clears it. Here it is only ever called with true.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * @return the height of android system status bar
     */
    public int getStatusBarHeight() {
        // getIdentifier returns 0 when the platform has no "status_bar_height" dimension, so the
        // result then stays 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 以下四个方法,为初始化流程依照的4流程
    protected abstract int setLayout();
    protected abstract void bindViews();
    protected abstract void setListeners();
    protected abstract void initData();

    /**
     * The return type is inferred from the assignment target, so a mismatched type fails with
     * ClassCastException where the result is assigned.
     */
    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }
    // 以下是对标题栏的抽取出来操作,所有继承BaseActivity的Activity具有右键左标--气息
    public RelativeLayout getAppActionBar() {
        return rl_layout_action_bar; // 提供获取到动态设置Actionbar背景颜色UI实现必要条件
    }

    // 业务layout中一旦包涵包涵BaseActivity的中Actionbar,以自动初始化Actionbar中组件
    protected void findActionBarIds() {
        rl_layout_action_bar = (RelativeLayout) findViewById(R.id.rl_layout_actionbar_background);
        // When it is null, the other title-bar fields are not looked up and keep their previous
        // values.
        if (rl_layout_action_bar == null) {
            Log.i(Tag, "发现没有引入TitleBar布局,无需初始化TitleBar控件");
        } else {
            leftImgBtn = (ImageView) findViewById(R.id.actionbar_left_icon);
            centerImgBtn = (ImageView) findViewById(R.id.actionbar_center_imageview);
            centerTextBtn = (TextView) findViewById(R.id.actionbar_center_text);
            leftTextBtn = (TextView) findViewById(R.id.actionbar_left_text);
            rightImgBtn = (ImageView) findViewById(R.id.actionbar_right_icon);
            rightTextBtn = (TextView) findViewById(R.id.actionbar_right_text);
            actionbarCenterLayout = (LinearLayout) findViewById(R.id.actionbar_center_layout);
        }
    }

    public void showProgressDialog(Context context, String message){
        // Each call creates a new dialog and overwrites the reference, so a dialog still showing
        // is dismissed first.
        dissmissProgressDialog();
        // Only the newest dialog is referenced, so dismissal has to happen before the field is
        // overwritten.
        progressDialog = new CustomProgressDialog(context,message);
        progressDialog.show();
    }

    public void dissmissProgressDialog(){
        // Does nothing before the first showProgressDialog or when the dialog is already hidden.
        if(progressDialog !=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the last dialog created, even if it has been dismissed, or null before any was
     * shown.
     */
    public CustomProgressDialog getProgressDialog() {
       if (progressDialog != null)
           return progressDialog;
        else return null;
    }

    /**
     * 获取主线程handler
     * @return handler instance
     */
    protected final Handler getHandler() {
        // Bound to the main looper, so runnables posted through it run on the UI thread no matter
        // which activity created it.
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    /**
     * 显示或者隐藏软键盘
     * @param isShow
     */
    public void showKeyboard(boolean isShow){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            // showSoftInput needs a target view, so with nothing focused the keyboard is toggled
            // with SHOW_FORCED instead; when hiding with nothing focused, nothing happens.
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 延时显示软键盘
     * @param focus 接受光标的 view
     */
    public void showKeyboardDelayed(View focus) {
        // Focus is requested at once, but the keyboard opens only after 200 ms. The delayed check
        // skips it if the view lost focus in between; a null view always shows it through the
        // no-focus branch.
        final View viewToFocus = focus;
        if (focus != null)
            focus.requestFocus();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewToFocus == null || viewToFocus.isFocused())
                    showKeyboard(true);

            }
        }, 200);
    }
    //以下的事情可以动态的处理,依据自己的需要
    @Override
    protected void onDestroy() {
        // A dialog still showing would outlive its window.
        dissmissProgressDialog();
        super.onDestroy();
        // Runs after super.onDestroy, so the activity stays registered until the platform teardown
        // is done.
        ActivityManagerUtil.getActivityManagerUtil().finishActivity(this);
        LogUtil.i("--->" + this.Tag, " :onDestory()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the fixed prefix followed by Tag, so each subclass is tracked under its
        // own class name.
        MobclickAgent.onPageStart("-----UMonPageStart> " + Tag);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void setShowError(View view, View.OnClickListener listener ) {
        // The panel is shown before its children are looked up, and always gets the data-empty
        // image, whatever the caller's state.
        view.setVisibility(View.VISIBLE);
        bg_erro_or_empty = (ImageView) view.findViewById(R.id.bg_err_image);
        erro_hint_comment = (TextView) view.findViewById(R.id.text_err);
        bg_erro_or_empty.setImageResource(R.mipmap.img_data_empty);
        // The hint is HTML so that only the refresh word takes the color resource; the listener
        // goes on this text view, not on the whole panel.
        String hint = "页面出错，点击"+"<font color='" + getResources().getColor(
                R.color.color_blue) + "'>刷新</font>"+"重试。";
        erro_hint_comment.setText(Html.fromHtml(hint));
        erro_hint_comment.setOnClickListener(listener);
    }

    /**
     * 为空集合时候,给出提示
     * @param view
     */
    public void setEmptyView(View view, int mConst) {
        // Dismisses any progress dialog first. A code with no case shows the panel with the
        // layout's own image and text; for example, Const.NO_COLLECT picks the collection-empty
        // image and the no_collect string.
        dissmissProgressDialog();
        view.setVisibility(View.VISIBLE);
        bg_erro_or_empty = (ImageView) view.findViewById(R.id.bg_err_image);
        erro_hint_comment = (TextView) view.findViewById(R.id.text_err);
        switch (mConst){
            case Const.NOT_MEETING_DATAS:
                bg_erro_or_empty.setImageResource(R.mipmap.icon_emptey_message);
                erro_hint_comment.setText(R.string.not_meeting_datas);
                break;
            case Const.NOT_EVALUATION_DATAS:
                bg_erro_or_empty.setImageResource(R.mipmap.icon_emptey_message);
                erro_hint_comment.setText(R.string.not_evaluation_datas);
                break;
            case Const.NOT_SYSTEM_MESSAGE_DATAS:
                bg_erro_or_empty.setImageResource(R.mipmap.icon_emptey_comment);
                erro_hint_comment.setText(R.string.not_system_message_datas);
                break;
            case Const.NOT_MINE_COMMENT_DATAS:
                bg_erro_or_empty.setImageResource(R.mipmap.icon_emptey_comment);
                erro_hint_comment.setText(R.string.not_mine_comment_datas);
                break;
            case Const.NOT_DYNAMIC_DATAS:
                bg_erro_or_empty.setImageResource(R.mipmap.icon_emptey_universal);
                erro_hint_comment.setText(R.string.not_dynamic_datas);
                break;
            case Const.NEWS_DYNAMIC_NO_COMMENT:
                bg_erro_or_empty.setImageResource(R.mipmap.icon_emptey_comment);
                erro_hint_comment.setText(R.string.news_dynamic_no_comment);
                break;
          case Const.MEETING_MANAGEMENT_ALL:
                bg_erro_or_empty.setImageResource(R.mipmap.img_empty_meetinglist);
                erro_hint_comment.setText(R.string.meeting_management_all);
                break;
            case Const.MEETING_MANAGEMENT_PREPARE:
                bg_erro_or_empty.setImageResource(R.mipmap.img_empty_meetinglist);
                erro_hint_comment.setText(R.string.meeting_management_prepare);
                break;
            case Const.MEETING_MANAGEMENT_RECEIPT:
                bg_erro_or_empty.setImageResource(R.mipmap.img_empty_meetinglist);
                erro_hint_comment.setText(R.string.meeting_management_receipt);
                break;
            case Const.MEETING_MANAGEMENT_ALREADY:
                bg_erro_or_empty.setImageResource(R.mipmap.img_empty_meetinglist);
                erro_hint_comment.setText(R.string.meeting_management_already);
                break;
            case Const.NO_COLLECT:
                bg_erro_or_empty.setImageResource(R.mipmap.img_empty_mycollection);
                erro_hint_comment.setText(R.string.no_collect);
                break;
            case Const.EMPTY_NO_NETWORK:
                // The network-error variant used by request failures.
                bg_erro_or_empty.setImageResource(R.mipmap.img_net_err);
                erro_hint_comment.setText(getString(R.string.check_net));
                break;
            case Const.EMPTY_COMMENT_DELETE:
                bg_erro_or_empty.setImageResource(R.mipmap.icon_emptey_universal);
                erro_hint_comment.setText(R.string.del_comment);
               break;
            case Const.EMPTY_TOPIC_DELETE:
                bg_erro_or_empty.setImageResource(R.mipmap.icon_emptey_universal);
                erro_hint_comment.setText(R.string.del_topic_dynamic);
                break;
        }
    }

    public void logOutApp(final boolean is_user) {
        // Only a reply with status_code 0 clears anything. A null body or a nonzero code shows a
        // toast and keeps the login, and a failed call only asks the user to check the network.
        Call<ResponseModel<Boolean>> logOutCall = ApiClient.getInstance().getLogOut();
        logOutCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    int status_code = response.body().getStatus_code();
                    if (status_code == 0) {
                        LogInModel loginModel = new LogInModel();
                        // Overwrites the stored login with a fresh empty LogInModel before the NIM
                        // session logout and the database delete.
                        SCPreferences.getInstance().saveLoginModelInfo(loginModel);
                        //退出登录会话
                        NIMClient.getService(AuthService.class).logout();
                        //删除本地数据库信息
                        DataDaoUtil.getInstance(BaseActivity.this);
                        // getInstance is called with this activity just before the static delete,
                        // and its return value is not used.
                        DataDaoUtil.deleAllDateDB(Const.DEL_DBS);
                        // is_user true only closes this screen; false opens the single login
                        // screen with the "single" argument.
                        if (is_user) {
                            finish();
                        } else {
                            ActivityUtil.toSingleLogInActivity(activity, "single");
                        }

                    } else {
                        ToastUtil.showToast(activity, "退出登录失败");
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(activity, getString(R.string.check_net));
            }
        });
    }


}
