/*
 * Singleton facade over one private SharedPreferences file, which is looked up from the
 * application context on every call rather than cached. Writes use apply(), so they reach disk
 * later but are visible to the next read in the same process. saveUserNiceName and saveUserIcon
 * each read the whole saved login, change one field and write it all back. The four message kinds
 * each keep an unread int that defaults to 0 and a title string that defaults to empty.
 */
package com.obdafen.sc.scteacher.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obdafen.sc.scteacher.application.SCTeacherApplication;
import com.obdafen.sc.scteacher.model.LogInModel;

/**
 * 本地存储: 登录信息、首次进入、测评进度、四类消息的未读数和标题.
 * The login is kept whole as fastjson JSON under one key; token, nickname, avatar and phone are read
 * from and written into that JSON, so getToken() always equals getLoginModelInfo().token and a
 * nickname or avatar saved on its own shows through the saved login.
 */
public class SCPreferences {

    private static final String PREFS_NAME = "sc_teacher_preferences";

    private static final String KEY_LOGIN_MODEL = "login_model";
    private static final String KEY_USER_PWD = "user_pwd";
    private static final String KEY_FRIST_ENTER = "frist_enter";
    private static final String KEY_TEST_STEP = "test_step";

    private static final String KEY_EVALUATION_UNREAD = "evaluation_unread";
    private static final String KEY_EVALUATION_TITLE = "evaluation_title";
    private static final String KEY_MEETING_UNREAD = "meeting_unread";
    private static final String KEY_MEETING_TITLE = "meeting_title";
    private static final String KEY_MINE_COMMENT_UNREAD = "mine_comment_unread";
    private static final String KEY_MINE_COMMENT_TITLE = "mine_comment_title";
    private static final String KEY_SYSTEM_MESSAGE_UNREAD = "system_message_unread";
    private static final String KEY_SYSTEM_MESSAGE_TITLE = "system_message_title";

    /**
     * Created on the first getInstance call. It holds no data itself, because all state lives in
     * the prefs file.
     */
    private static SCPreferences instance;

    public static SCPreferences getInstance() {
        if (instance == null) {
            instance = new SCPreferences();
        }
        return instance;
    }

    private SCPreferences() {
    }

    /**
     * Requires SCTeacherApplication.getInstance() to be set before any method here runs.
     */
    private SharedPreferences getPrefs() {
        return SCTeacherApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    //登录信息
    public void saveLoginModelInfo(LogInModel logInModel) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // The whole model becomes one JSON string. A null model is written as the text null, which
        // reads back as a fresh LogInModel.
        editor.putString(KEY_LOGIN_MODEL, JSON.toJSONString(logInModel));
        editor.apply();
    }

    /**
     * Never null: when nobody is logged in an empty LogInModel is returned.
     */
    public LogInModel getLoginModelInfo() {
        String json = getPrefs().getString(KEY_LOGIN_MODEL, null);
        LogInModel logInModel = null;
        // A missing key, empty JSON, or JSON that parses to null all reach the fallback below, so
        // callers get null fields rather than a null model.
        if (!TextUtils.isEmpty(json)) {
            logInModel = JSON.parseObject(json, LogInModel.class);
        }
        return logInModel == null ? new LogInModel() : logInModel;
    }

    public String getToken() {
        return getLoginModelInfo().token;
    }

    public boolean isLogin() {
        // Logged in means only that the token is non-empty. A saved login whose token is empty
        // counts as logged out.
        return !TextUtils.isEmpty(getToken());
    }

    public void setUserPwd(String pwd) {
        // Kept under its own key, apart from the login JSON, so saving a new login leaves it
        // unchanged.
        getPrefs().edit().putString(KEY_USER_PWD, pwd).apply();
    }

    //昵称、头像、手机号都在登录信息里
    public void saveUserNiceName(String nickname) {
        // Also works when logged out: the empty fallback model gets the nickname and is saved, so
        // a login entry exists with no token and isLogin stays false.
        LogInModel logInModel = getLoginModelInfo();
        logInModel.nickname = nickname;
        saveLoginModelInfo(logInModel);
    }

    public String getUserNiceName() {
        return getLoginModelInfo().nickname;
    }

    public void saveUserIcon(String iconUrl) {
        LogInModel logInModel = getLoginModelInfo();
        logInModel.head_url = iconUrl;
        saveLoginModelInfo(logInModel);
    }

    public String getUserIcon() {
        return getLoginModelInfo().head_url;
    }

    public String getUserPhoneNum() {
        return getLoginModelInfo().phone;
    }

    //是否进入过app
    public void setFristEnter(boolean fristEnter) {
        getPrefs().edit().putBoolean(KEY_FRIST_ENTER, fristEnter).apply();
    }

    public boolean getFristEnter() {
        // Defaults to false, so a fresh install reads as not entered until setFristEnter(true) is
        // called.
        return getPrefs().getBoolean(KEY_FRIST_ENTER, false);
    }

    //测评进度
    public void saveTestStep(String testStep) {
        getPrefs().edit().putString(KEY_TEST_STEP, testStep).apply();
    }

    public String getTestStep() {
        // Returns an empty string, not null, when no progress has been saved.
        return getPrefs().getString(KEY_TEST_STEP, "");
    }

    //测评消息
    public void setEvaluationUnread(int unread) {
        // The count is stored as given and nothing clamps or increments it, so callers pass the
        // new total.
        getPrefs().edit().putInt(KEY_EVALUATION_UNREAD, unread).apply();
    }

    public int getEvaluationUnread() {
        return getPrefs().getInt(KEY_EVALUATION_UNREAD, 0);
    }

    public void setEvaluationTitle(String title) {
        getPrefs().edit().putString(KEY_EVALUATION_TITLE, title).apply();
    }

    public String getEvaluationTitle() {
        return getPrefs().getString(KEY_EVALUATION_TITLE, "");
    }

    //会议消息
    public void setMeetingUnread(int unread) {
        // Same pattern as the evaluation count: callers pass the full new value, not a change.
        getPrefs().edit().putInt(KEY_MEETING_UNREAD, unread).apply();
    }

    public int getMeetingUnread() {
        return getPrefs().getInt(KEY_MEETING_UNREAD, 0);
    }

    public void setMeetingTitle(String title) {
        getPrefs().edit().putString(KEY_MEETING_TITLE, title).apply();
    }

    public String getMeetingTitle() {
        return getPrefs().getString(KEY_MEETING_TITLE, "");
    }

    //我的评论
    public void setMineCommentUnread(int unread) {
        // Overwrites the stored count, and a negative value is kept as it is.
        getPrefs().edit().putInt(KEY_MINE_COMMENT_UNREAD, unread).apply();
    }

    public int getMineCommentUnread() {
        return getPrefs().getInt(KEY_MINE_COMMENT_UNREAD, 0);
    }

    public void setMineCommentTitle(String title) {
        getPrefs().edit().putString(KEY_MINE_COMMENT_TITLE, title).apply();
    }

    public String getMineCommentTitle() {
        return getPrefs().getString(KEY_MINE_COMMENT_TITLE, "");
    }

    //系统消息
    public void setSystemMessageUnread(int unread) {
        getPrefs().edit().putInt(KEY_SYSTEM_MESSAGE_UNREAD, unread).apply();
    }

    /**
     * Defaults to 0, like the other three unread counts, so an unset badge reads as nothing
     * unread.
     */
    public int getSystemMessageUnread() {
        return getPrefs().getInt(KEY_SYSTEM_MESSAGE_UNREAD, 0);
    }

    public void setSystemMessageTitle(String title) {
        getPrefs().edit().putString(KEY_SYSTEM_MESSAGE_TITLE, title).apply();
    }

    public String getSystemMessageTitle() {
        // Empty string when never set, matching the other three title getters.
        return getPrefs().getString(KEY_SYSTEM_MESSAGE_TITLE, "");
    }
}
