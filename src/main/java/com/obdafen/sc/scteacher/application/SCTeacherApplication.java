package com.obdafen.sc.scteacher.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.MineCommentActivity;
import com.obdafen.sc.scteacher.model.CustomTypeModel;
import com.obdafen.sc.scteacher.model.LogInModel;
import com.obdafen.sc.scteacher.model.TypeEvent;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.LogUtil;
import com.obdafen.sc.scteacher.utils.ThreadUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SCTeacherApplication extends Application {
    private static SCTeacherApplication instance;
    //小米推送
    private static final String APP_ID = "YOUR_MI_PUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MI_PUSH_APP_KEY";

    public static SCTeacherApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initImageLoder(this);
        //umeng 分享
        UMShareAPI.get( this ) ;
        Config.DEBUG = true ;
        //小米推送
        NIMPushClient.registerMiPush(this, "SCTeacher", APP_ID, APP_KEY);
        NIMClient.init(this, loginInfo(), options());
        if (ThreadUtils.inMainProcess(getApplicationContext())) {
            registerObservers(true);
        }



    }

    {
        //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //新浪微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET","http://sns.whalecloud.com/sina2/callback");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    private void initImageLoder(Context context) {
        //缓存文件的目录
        int MAX_CACHE_MEMORY_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);
        File sdcardCacheDir = StorageUtils.getOwnCacheDirectory(context,
                context.getPackageName()
                        + "/cache/sc_image/");
        //显示图片的配置
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_default_grey)         // resource or drawable  空的图片
                .showImageOnLoading(R.drawable.icon_default_grey)             // resource or drawable  加载之前的图片
                .showImageOnFail(R.drawable.icon_default_grey)                // resource or drawable  加载失败的图片
                .cacheInMemory(true)                    // 内存缓存
                .cacheOnDisk(true)                        // 磁盘缓存
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();
        //ImageLoader 的配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800) // maxwidth, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3) // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(MAX_CACHE_MEMORY_SIZE)
                .diskCacheSize(50 * 1024 * 1024)// 50 Mb sd卡(本地)缓存的最大值
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5 加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100) // 缓存的文件数量
                .diskCache(new UnlimitedDiskCache(sdcardCacheDir))
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000))
                .defaultDisplayImageOptions(defaultOptions)
                .writeDebugLogs() // Remove for release app
                .build();//开始构建
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取缓存文件路径
     */
    public String getCachePath() {
        File outdir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            outdir = this.getExternalCacheDir();
        } else {
            outdir = this.getCacheDir();
        }
        if (!outdir.exists()) {
            //创建文件夹
            outdir.mkdirs();
        }
        return outdir.getAbsolutePath();
    }

    private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MineCommentActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.mipmap.sc_icon_logo;
// 呼吸灯配置
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
// 声音配置
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        options.statusBarNotificationConfig = config;
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim"; // 可以不设置，那么将采用默认路径
        options.sdkStorageRootPath = sdkPath;
        options.preloadAttach = true;
        options.thumbnailSize = 240;
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfoProvider.UserInfo getUserInfo(String account) {
                // 根据account，返回用户资料。
                return null;
            }

            @Override
            public int getDefaultIconResId() {
                return R.mipmap.sc_icon_logo;
            }

            @Override
            public Bitmap getTeamIcon(String tid) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(String account) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                           SessionTypeEnum sessionType) {
                return null;
            }
        };
        return options;
    }

    private LoginInfo loginInfo() {
        LogInModel loginModelInfo = SCPreferences.getInstance().getLoginModelInfo();
        String yx_id = loginModelInfo.yx_id;
        String yx_token = loginModelInfo.yx_token;
        LoginInfo yxinfo = null;
        LogUtil.i("系统发过来的消息",yx_id);
        if(!TextUtils.isEmpty(yx_id) && !TextUtils.isEmpty(yx_token)) {
            LogUtil.i("系统发过来的消息","自动登录方法");
             yxinfo = new LoginInfo(yx_id, yx_token);
        }
        return yxinfo;
    }

    // 监听自定义系统通知，更新未读数和标题
    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification message) {
                if(null != message){
                    LogUtil.i("系统通知推送相关++获取到的推送消息",message.getContent());
                    SCPreferences preferences = SCPreferences.getInstance();
                    int evaluationUnread = preferences.getEvaluationUnread();
                    int meetingUnread = preferences.getMeetingUnread();
                    int mineCommentUnread = preferences.getMineCommentUnread();
                    int systemMessageUnread = preferences.getSystemMessageUnread();
                    String content = message.getContent();
                    String title;
                    Gson gson = new Gson();
                    CustomTypeModel customTypeModel = gson.fromJson(content, CustomTypeModel.class);
                    title = customTypeModel.getContent();
                    LogUtil.i("系统通知推送相关++获取到的缩略信息",title);
                    //1、评价 2、会议 3、我的评论 4、消息 5、内容更新
                    switch (customTypeModel.getType()) {
                        case 1:
                            evaluationUnread++;
                            preferences.setEvaluationUnread(evaluationUnread);
                            preferences.setEvaluationTitle(title);
                            break;
                        case 2:
                            meetingUnread++;
                            preferences.setMeetingUnread(meetingUnread);
                            preferences.setMeetingTitle(title);
                            break;
                        case 3:
                            mineCommentUnread++;
                            preferences.setMineCommentUnread(mineCommentUnread);
                            preferences.setMineCommentTitle(title);
                            break;
                        case 4:
                            systemMessageUnread++;
                            preferences.setSystemMessageUnread(systemMessageUnread);
                            preferences.setSystemMessageTitle(title);
                            break;
                        case 5:
                            EventBus.getDefault().post(new TypeEvent("2"));
                            break;
                    }
                    EventBus.getDefault().post(new TypeEvent("1"));
                }
            }
        }, register);
    }
}
