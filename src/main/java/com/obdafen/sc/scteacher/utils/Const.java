/*
 * Shared constants for the app's screens. They cover the string keys under which screens pass
 * values to one another in Intent extras, string flag values, and int codes for empty-page states,
 * request codes and list modes. ActivityUtil imports them statically, so both sides of a launch
 * stay in step as long as the reader also uses the constant. Two string arrays hold table names
 * for loading and for deletion. The deletion list is the load list without its first two entries,
 * "tb_index" and "tb_discover", with the rest in the same order.
 */
package com.obdafen.sc.scteacher.utils;

public class Const {

    //是否为会员
    public static final String IS_MEMBER = "1";
    /**
     * Member flags are Strings, so they must be compared with equals rather than ==.
     */
    public static final String UNIT_DIS_MEMBER = "2";

    //自定义空界面状态
    public static final int EMPTY_SEARCH = 3011;//搜索为空
    /**
     * Empty-state codes run from 3011 to 3021, one apart. With NO_COLLECT at 3010 and the NOT_,
     * NEWS_DYNAMIC_NO_COMMENT and MEETING_MANAGEMENT codes at 3000 to 3009, each int from 3000 to
     * 3021 is used exactly once, so a new code in this family needs a value outside that span.
     */
    public static final int EMPTY_NO_NETWORK = 3012;//没网
    public static final int EMPTY_500 = 3013;//500
    public static final int EMPTY_FRIENDS_DYNAMIC = 3014;//我的好友动态为空
    /**
     * EMPTY_WRONG_TOPIC and EMPTY_TOPIC_DELETE carry the same note but have distinct values, 3015
     * and 3021, so a check for one never matches the other.
     */
    public static final int EMPTY_WRONG_TOPIC=3015;//话题被删除
    public static final int EMPTY_BLACK_LIST = 3016;//黑名单成员为空
    public static final int EMPTY_IS_BLACK = 3017;//已被拉入黑名单
    public static final int EMPTY_IS_SC_NEWS = 3018;//快讯为空
    public static final int EMPTY_DYNAMIC_DELETE = 3019;//社交动态被删除
    public static final int EMPTY_COMMENT_DELETE = 3020;//评论被删除
    public static final int EMPTY_TOPIC_DELETE = 3021;//话题被删除


    //是否收藏
    public static final int IS_COLLECT = 1;
    /**
     * IS_COLLECT and IS_LIKE are both 1, while their opposites differ (3010 and 2), so each flag
     * has to be compared against its own pair.
     */
    public static final int NO_COLLECT = 3010;

    //是否点赞
    public static final int IS_LIKE = 1;
    public static final int UN_LIKE = 2;

    //新闻默认一张图片,和默认三张;
    public static final String NEWS_ONE_PIC = "2";

    //news_detail_json
    public static final String NEWS_JSON_DATA = "news_json_data";

    //WEBVIEW_BASE_URL
    public static final String WEBVIEW_BASE_URL = "webview_base_url";
    /**
     * WEBVIEW_BASE_URL and WEBVIEW_TITLE are the extra keys toWebViewActivity writes; its target
     * must read the same two keys.
     */
    public static final String WEBVIEW_TITLE = "webview_title";

    //下一个页面所需的信息
    public static final String NEWS_ID = "news_id";
    public static final String NEWS_COMMENT_NUM = "news_comment_num";
    public static final String COMMENT_MORE_CID = "comment_more_cid";
    public static final String COMMENT_MORE_CUID = "comment_more_cuid";
    /**
     * The more-comments screen receives its news id under this key, not under NEWS_ID.
     */
    public static final String COMMENT_MORE_NEWS_ID = "comment_more_news_id";
    public static final String DYNAMIC_ID = "dynamic_id";
    public static final String TOPIC_POS = "topic_pos";

    //从login Activty返回到Main
    public static final String LOGOUT_TYPE = "logout_type";
    //超文本链接
    public static final String NEWS_URL = "news_url";
    public static final String USER_PHONE_CODE = "user_phone_code";
    public static final String USER_BIND_PHONE = "user_bind_phone";

    //点赞，话题ID,收藏的类型
    public static final String IS_COLLECT_NEWS = "is_collect_news";
    public static final String IS_LIKE_NEWS = "is_like_news";
    /**
     * The constant's name and its string differ: the key actually written into the intent is
     * "is_collection".
     */
    public static final String NEWS_COLLECTION = "is_collection";
    public static final String NEWS_LIKE_NUM = "news_like_num";
    public static final String TOPIC_ID = "topic_id";


    //topic
    public static final String TOPIC_APPEND_STR = "topic_append_str";

    public static final String NEWS_POS = "news_pos";

    //版本更新
    public static final String UPDATE_VERSION_ADDRESS = "http://files.example/app/download/android/SCStudent.apk";
    public static final int MUST_UPDATE_VERSION = 1;


    //登录注册修改密码区别
    public static final String REGISTER_FORGETPWD_TYPE = "register_forgetpwd_type";
    public static final String FROM_REGISTER_ACTIVITY = "from_register_activity";
    public static final String SETPWD_RESETPWD_TYPE = "setpwd_resetpwd_type";
    public static final String FROM_LOGIN_ACTIVITY = "from_login_activity";
    /**
     * SINGLE_LOGIN is the extra key toSingleLogInActivity writes its flag under.
     */
    public static final String SINGLE_LOGIN = "single_login";

    //会员中心直接修改昵称
    public static final String CHANGE_NICKNAME_TYPE = "change_nickname_type";

    //分享
    public static final String SHARE_INFO = "share_info";

    public static final String NEWS_TYPE_LOCATION = "news_type_location";

    //主页promotion加载库
    public static final String[] DBS = new String[]{"tb_index", "tb_discover", "mycollection", "memberzone1", "memberzone2", "memberzone3", "memberzone4", "messagehome", "meetinglist0","meetinglist1","meetinglist2"};
    //主页promotion退出删除库
    public static final String[] DEL_DBS = new String[]{"mycollection", "memberzone1", "memberzone2", "memberzone3", "memberzone4", "messagehome", "meetinglist0","meetinglist1","meetinglist2"};

    //请求打开相机
    public static final int REQUEST_OPEN_CAMERA_CODE = 1001;
    //请求打开相册
    public static final int REQUEST_OPEN_ALBUM_CODE = 2001;
    //请求拍照成功后的界面
    public static final int REQUEST_OPEN_ALBUM_PREVIEW = 2002;


    public static final String CROP_PHOTO_ACTION = "crop_photo_action";//裁剪
    public static final String TAKE_PHOTO_ACTION = "take_photo_action";//拍照

    //更换头像，预览头像
    public static final String REQUEST_PREVIEW_AVATOR = "preview_avator";
    //预览界面是从哪个界面来的
    public static final String REQUEST_PREVIEW_SEND_TYPE = "preview_send_type";

    //是用户选择的一张图片预览
    public static final String REQUEST_PREVIEW_ALBUM_SELECTED_TYPE = "preview_album_selected_type";
    //是相册列表预览
    public static final String REQUEST_PREVIEW_ALBUM_TYPE = "preview_album_type";
    //是发布社交动态预览
    public static final String REQUEST_PREVIEW_DYNAMIC_TYPE = "preview_dynamic_type";


    /**
     * Has the same value, 4000, as REQUEST_NEWS_LIST_COMMENT, so one switch statement cannot list
     * both as case labels.
     */
    public static final int RESULT_TO_PERSONAL_DATA = 4000;
    //资讯评论上拉刷新
    public static final int REQUEST_NEWS_LIST_COMMENT = 4000;


    //数据为空
    public static final int NOT_MEETING_DATAS = 3000;
    public static final int NOT_EVALUATION_DATAS = 3001;
    public static final int NOT_SYSTEM_MESSAGE_DATAS = 3002;
    public static final int NOT_MINE_COMMENT_DATAS = 3003;
    public static final int NOT_DYNAMIC_DATAS = 3004;

    //社交动态没有评论数据
    public static final int NEWS_DYNAMIC_NO_COMMENT = 3005;
    /**
     * The meeting-management modes 3006 to 3009 share the 3000 range with the empty-data codes, so
     * the number alone does not say which family a value belongs to.
     */
    public static final int MEETING_MANAGEMENT_ALL = 3006;
    public static final int MEETING_MANAGEMENT_PREPARE = 3007;
    public static final int MEETING_MANAGEMENT_RECEIPT = 3008;
    public static final int MEETING_MANAGEMENT_ALREADY = 3009;




}
