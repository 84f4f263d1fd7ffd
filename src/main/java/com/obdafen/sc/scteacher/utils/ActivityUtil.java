/*
 * Static helpers that open each screen of the app. Every method builds an explicit Intent for one
 * Activity class, attaches the values that screen needs as extras, and starts it from the caller.
 * Extras are keyed by the string constants statically imported from Const or by a few literal
 * keys, so a target screen must read exactly the key and type its helper writes. Most helpers call
 * startActivity. toNewsDetailForResult, toNewsDetailCommentActivity and toLogInActivity use
 * startActivityForResult, so their replies arrive in the calling Activity's onActivityResult.
 */
package com.obdafen.sc.scteacher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdafen.sc.scteacher.activity.EvaluationActivity;
import com.obdafen.sc.scteacher.activity.EvaluationDetailActivity;
import com.obdafen.sc.scteacher.activity.GuideActivity;
import com.obdafen.sc.scteacher.activity.IssueDynamicActivity;
import com.obdafen.sc.scteacher.activity.JustWebActivity;
import com.obdafen.sc.scteacher.activity.LogInActivity;
import com.obdafen.sc.scteacher.activity.MainActivity;
import com.obdafen.sc.scteacher.activity.MeetingActivity;
import com.obdafen.sc.scteacher.activity.MineCommentActivity;
import com.obdafen.sc.scteacher.activity.NewsDetailActivity;
import com.obdafen.sc.scteacher.activity.NewsDetailCommentActivity;
import com.obdafen.sc.scteacher.activity.NewsMoreCommentActivity;
import com.obdafen.sc.scteacher.activity.RegisterActivity;
import com.obdafen.sc.scteacher.activity.SetNickNameActivity;
import com.obdafen.sc.scteacher.activity.SetPassWordActivity;
import com.obdafen.sc.scteacher.activity.SystemMessageActivity;
import com.obdafen.sc.scteacher.activity.TopicDetailActivity;
import com.obdafen.sc.scteacher.activity.TopicDynamicDetailActivity;
import com.obdafen.sc.scteacher.activity.WebViewActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.AboutUsActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.BecomeMemberActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.ChangeNickNameActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.ChangePasswordActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.ElectronicIDCardActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.ElectronicJournalListActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.FeedBackActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MeetingDetailsActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MeetingListActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MeetingReceiptActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MemberResourcesWebActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MemberZoneActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MyCollectionActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.PagerListActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.PersonalInfoActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.VideoDetailsActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.VideoListActivity;
import com.obdafen.sc.scteacher.model.LogInModel;
import com.obdafen.sc.scteacher.model.ShareInfoModel;

import static com.obdafen.sc.scteacher.utils.Const.*;

public class ActivityUtil {

    /**
     * 跳转主界面
     */
    public static void toMainActivity(final Activity activity) {
        // Passing null leaves the LOGOUT_TYPE extra out entirely, so MainActivity can tell this
        // launch from one carrying logout information by the key's absence.
        toMainActivity(activity, null);
    }

    /**
     * 跳转主界面，带登出信息
     */
    public static void toMainActivity(final Activity activity, String type) {
        Intent it = new Intent(activity, MainActivity.class);
        if (type != null) {
            it.putExtra(LOGOUT_TYPE, type);
        }
        activity.startActivity(it);
    }

    /**
     * 跳转NewsDeatilctivity
     */
    public static void toNewsDetailActivity(Activity activity, int nId, String url) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        // The id goes in as an int extra and the url as a String, so NewsDetailActivity must read
        // them with the int and String getters under NEWS_ID and NEWS_URL. toNewsDetailForResult
        // writes the same two keys.
        intent.putExtra(NEWS_ID, nId);
        intent.putExtra(NEWS_URL, url);
        activity.startActivity(intent);
    }

    /**
     * 带返回值，跳转NewsDeatilctivity
     */
    public static void toNewsDetailForResult(Activity activity, int nId, String url,boolean is_collection) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra(NEWS_ID, nId);
        intent.putExtra(NEWS_URL, url);
        // The collection flag goes under NEWS_COLLECTION, whose string is "is_collection", not
        // under the IS_COLLECT_NEWS key that toNewsDetailCommentActivity writes, so the receiver
        // has to look up this exact key.
        intent.putExtra(NEWS_COLLECTION, is_collection);
        // Request code 0 is fixed here and is also the code toLogInActivity uses, so an Activity
        // that launches both must tell the two replies apart by something other than the request
        // code.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 跳转NewsDetailCommentActivity
     */
    public static void toNewsDetailCommentActivity(Activity activity, int code,
                                                   int nId, boolean isCollect, boolean isLike, ShareInfoModel shareInfoModel) {
        Intent intent = new Intent(activity, NewsDetailCommentActivity.class);
        intent.putExtra(NEWS_ID, nId);
        intent.putExtra(IS_COLLECT_NEWS, isCollect);
        intent.putExtra(IS_LIKE_NEWS, isLike);
        // putExtra accepts the model only because ShareInfoModel is Serializable or Parcelable;
        // without either, this line would not compile.
        intent.putExtra(SHARE_INFO, shareInfoModel);
        // The caller picks the request code, and that same code comes back in its onActivityResult
        // together with whatever result NewsDetailCommentActivity sets.
        activity.startActivityForResult(intent, code);
    }

    /**
     * 跳转NewsMoreCommentActivity
     */
    public static void toNewsMoreCommentActivity(Activity activity, int nId, int cId, int pos, String cuid) {
        Intent intent = new Intent(activity, NewsMoreCommentActivity.class);
        // The news id is written under COMMENT_MORE_NEWS_ID rather than NEWS_ID, and the position
        // under NEWS_POS, so NewsMoreCommentActivity reads keys that differ from the news detail
        // screens. cuid is the only String among the four extras.
        intent.putExtra(COMMENT_MORE_NEWS_ID, nId);
        intent.putExtra(COMMENT_MORE_CID, cId);
        intent.putExtra(NEWS_POS, pos);
        intent.putExtra(COMMENT_MORE_CUID, cuid);
        activity.startActivity(intent);
    }

    /**
     * 跳转TopicDeatilActivity
     */
    public static void toTopicDeatilActivity(Activity activity, int tId) {
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        // TOPIC_ID is the same key toIssueDynamicActivity and toTopicDynamicDetailActivity use for
        // the topic id, so each of these screens reads the topic the same way.
        intent.putExtra(TOPIC_ID, tId);
        activity.startActivity(intent);
    }

    /**
     * 跳转IssueDynamicActivity
     */
    public static void toIssueDynamicActivity(Activity activity, int tId) {
        Intent intent = new Intent(activity, IssueDynamicActivity.class);
        intent.putExtra(TOPIC_ID, tId);
        activity.startActivity(intent);
    }

    /**
     * 跳转TopicDynamicDetailActivity
     */
    public static void toTopicDynamicDetailActivity(Activity activity, int dId, int tId, int pos) {
        Intent intent = new Intent(activity, TopicDynamicDetailActivity.class);
        // All three extras are ints: the dynamic id, its topic id and a position under TOPIC_POS.
        // Each must be read back with getIntExtra.
        intent.putExtra(DYNAMIC_ID, dId);
        intent.putExtra(TOPIC_ID, tId);
        intent.putExtra(TOPIC_POS, pos);
        activity.startActivity(intent);
    }

    /**
     * 跳转PersonalInfoActivity
     */
    public static void toPersonalInfoActivity(Activity activity, LogInModel personalDataModel) {
        Intent intent = new Intent(activity, PersonalInfoActivity.class);
        Bundle bundle = new Bundle();
        // The literal key "personalDataModel" is shared by toMemberZoneActivity and
        // toElectronicIDCardActivity and is not a Const entry, so renaming it means editing all
        // three helpers and the screens that read it. putSerializable compiles here only because
        // LogInModel is Serializable.
        bundle.putSerializable("personalDataModel", personalDataModel);
        // putExtras copies the bundle's entries into the intent's own extras, so the target reads
        // the key straight from its intent, not from a nested bundle.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转到会员专区
     */
    public static void toMemberZoneActivity(Activity activity, LogInModel personalDataModel) {
        // Uses the same bundle layout as toPersonalInfoActivity, so the member zone screen reads
        // the login model under "personalDataModel".
        Intent intent = new Intent(activity, MemberZoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalDataModel", personalDataModel);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转到 MemberResourcesWebActivity
     */
    public static void toMemberResourcesWebActivity(Context context, String url) {
        // No FLAG_ACTIVITY_NEW_TASK is added, and the platform requires that flag when starting an
        // activity from a non-Activity Context. The Context passed to this and the other
        // Context-based helpers therefore has to be an Activity.
        Intent intent = new Intent(context, MemberResourcesWebActivity.class);
        // The bare key "url" is also used by toBecomeMemberActivity and toJustWebActivity, whereas
        // toWebViewActivity stores its address under WEBVIEW_BASE_URL.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 成为会员
     */
    public static void toBecomeMemberActivity(Context context, String url) {
        Intent intent = new Intent(context, BecomeMemberActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 跳转到JustWebActivity
     */
    public static void toJustWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, JustWebActivity.class);
        // title and url use literal keys, unlike the WEBVIEW_TITLE and WEBVIEW_BASE_URL keys of
        // toWebViewActivity, though both helpers take their parameters in the same url-then-title
        // order.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 跳转到显示会刊列表的Activity
     */
    public static void toPagerListActivity(Context context) {
        Intent intent = new Intent(context, PagerListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到 ElectronicJournalListActivity
     */
    public static void toElectronicJournalListActivity(Context context) {
        // The same launch-flag caveat applies as for toMemberResourcesWebActivity.
        Intent intent = new Intent(context, ElectronicJournalListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到 VideoListActivity
     */
    public static void toVideoListActivity(Context context) {
        Intent intent = new Intent(context, VideoListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到 VideoDetailsActivity
     */
    public static void toVideoDetailsActivity(Activity activity,int video_id,String video_icon) {
        Intent intent = new Intent(activity, VideoDetailsActivity.class);
        // Literal keys "video_id" (int) and "video_icon" (String); the receiver must use
        // getIntExtra and getStringExtra respectively to get them back.
        intent.putExtra("video_id",video_id);
        intent.putExtra("video_icon",video_icon);
        activity.startActivity(intent);
    }

    /**
     * 跳转到 MeetingListActivity
     */
    public static void toMeetingListActivity(Activity activity) {
        Intent intent = new Intent(activity, MeetingListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 跳转到 MeetingDetailsActivity
     */
    public static void toMeetingDetailsActivity(Activity activity,int m_id) {
        Intent intent = new Intent(activity, MeetingDetailsActivity.class);
        // The meeting id is stored as an int under the literal key "m_id", not through a Const
        // entry.
        intent.putExtra("m_id",m_id);
        activity.startActivity(intent);
    }

    /**
     * 跳转到 MeetingReceiptActivity
     */
    public static void toMeetingReceiptActivity(Activity activity,String fromUrl) {
        Intent intent = new Intent(activity, MeetingReceiptActivity.class);
        intent.putExtra("fromUrl",fromUrl);
        activity.startActivity(intent);
    }

    /**
     * 跳转到 MyCollectionActivity
     */
    public static void toMyCollectionActivity(Activity activity) {
        Intent intent = new Intent(activity, MyCollectionActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 跳转到 ChangeNickNameActivity
     */
    public static void toChangeNickNameActivity(Activity activity) {
        Intent intent = new Intent(activity, ChangeNickNameActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 跳转到 ChangePasswordActivity
     */
    public static void toChangePasswordActivity(Activity activity) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 跳转到 ElectronicIDCardActivity
     */
    public static void toElectronicIDCardActivity(Activity activity, LogInModel personalDataModel) {
        Intent intent = new Intent(activity, ElectronicIDCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalDataModel", personalDataModel);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转到 AboutUsActivity
     */
    public static void toAboutUsActivity(Activity activity) {
        // Built inline with no extras, which behaves the same as the two-line form the other
        // no-argument helpers use.
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    /**
     * 跳转到 FeedBackActivity
     */
    public static void toFeedBackActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FeedBackActivity.class));
    }
    /**
     * 跳转到 evaluationActivity
     */
    public static void toEvaluationActivity(Activity activity) {
        Intent intent = new Intent(activity, EvaluationActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 跳转到 meetingActivity
     */
    public static void toMeetingActivity(Activity activity) {
        Intent intent = new Intent(activity, MeetingActivity.class);
        activity.startActivity(intent);
    }
    /**
     * 跳转到 mineCommentActivity
     */
    public static void toMineCommentActivity(Activity activity) {
        Intent intent = new Intent(activity, MineCommentActivity.class);
        activity.startActivity(intent);
    }
    /**
     * 跳转到 systemMessageActivity
     */
    public static void toSystemMessageActivity(Activity activity) {
        Intent intent = new Intent(activity, SystemMessageActivity.class);
        activity.startActivity(intent);
    }
    /**
     * 跳转EvaluationDetailActivity
     */
    public static void toEvaluationDetailActivity(Activity activity) {
        Intent intent = new Intent(activity, EvaluationDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 跳转WebViewActivity
     */
    public static void toWebViewActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WEBVIEW_BASE_URL, url);
        intent.putExtra(WEBVIEW_TITLE, title);
        activity.startActivity(intent);
    }

    /**
     * 跳转LogInActivity
     */
    public static void toLogInActivity(Activity activity) {
        Intent intent = new Intent(activity, LogInActivity.class);
        // Request code 0 is the same one toNewsDetailForResult uses; the login screen's result is
        // delivered to the caller's onActivityResult.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 跳转LogInActivity,带限制标识
     */
    public static void toSingleLogInActivity(Activity activity, String single) {
        Intent intent = new Intent(activity, LogInActivity.class);
        // Unlike toLogInActivity, this launches with plain startActivity, so nothing comes back to
        // the caller's onActivityResult. The flag string travels under SINGLE_LOGIN.
        intent.putExtra(SINGLE_LOGIN, single);
        activity.startActivity(intent);
    }

    /**
     * 跳转RegisterActivity
     */
    public static void toRegisterActivity(Activity activity, String type) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        // The type string is not checked here; any value, including null, is written under
        // REGISTER_FORGETPWD_TYPE as given.
        intent.putExtra(REGISTER_FORGETPWD_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * 跳转SetPassWordActivity
     */
    public static void toSetPassWordActivity(Activity activity, String type, String phoneNumber, String code) {
        Intent intent = new Intent(activity, SetPassWordActivity.class);
        // Phone number and code go under USER_BIND_PHONE and USER_PHONE_CODE, the same keys
        // toSetNicknameActivity writes, while the mode goes under SETPWD_RESETPWD_TYPE.
        intent.putExtra(SETPWD_RESETPWD_TYPE, type);
        intent.putExtra(USER_BIND_PHONE, phoneNumber);
        intent.putExtra(USER_PHONE_CODE, code);
        activity.startActivity(intent);
    }

    /**
     * 跳转SetNicknameActivity
     */
    public static void toSetNicknameActivity(Activity activity, String phoneNumber, String code, String type) {
        // Parameter order here is phone, code, type, while toSetPassWordActivity takes type,
        // phone, code. All three are Strings, so arguments given in the other method's order
        // compile without error and land under the wrong keys.
        Intent intent = new Intent(activity, SetNickNameActivity.class);
        intent.putExtra(USER_BIND_PHONE, phoneNumber);
        intent.putExtra(USER_PHONE_CODE, code);
        intent.putExtra(CHANGE_NICKNAME_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * 跳转GuideActivity
     */
    public static void toGuideActivity(Activity activity) {
        Intent intent = new Intent(activity, GuideActivity.class);
        activity.startActivity(intent);
    }
}
