/*
 * Creates one shared Retrofit client over OkHttp and exposes one wrapper method per endpoint of
 * the Api interface. getInstance first builds the static OkHttpClient, with a disk cache, a
 * cache-rewriting interceptor and a network interceptor that adds a header. It then runs the
 * private constructor, which reads that client, so the client must exist before the constructor
 * runs. Each wrapper fills in the device identifier from DeviceUtil and, for most endpoints, the
 * login token read from SCPreferences at the moment of the call. It returns an unexecuted Call,
 * which the caller must execute or enqueue.
 */
package com.obdafen.sc.scteacher.network;

import com.obdafen.sc.scteacher.application.SCTeacherApplication;
import com.obdafen.sc.scteacher.model.AddCommentModel;
import com.obdafen.sc.scteacher.model.AddNewsCommentModel;
import com.obdafen.sc.scteacher.model.CollectionModel;
import com.obdafen.sc.scteacher.model.EvaluationModel;
import com.obdafen.sc.scteacher.model.ImgModel;
import com.obdafen.sc.scteacher.model.IndexModel;
import com.obdafen.sc.scteacher.model.IssueDynamicModel;
import com.obdafen.sc.scteacher.model.LogInModel;
import com.obdafen.sc.scteacher.model.MeetingListModel;
import com.obdafen.sc.scteacher.model.MeetingModel;
import com.obdafen.sc.scteacher.model.MemberResourcesModel;
import com.obdafen.sc.scteacher.model.MessageHomePageModel;
import com.obdafen.sc.scteacher.model.MineCommentModel;
import com.obdafen.sc.scteacher.model.NewsDataModel;
import com.obdafen.sc.scteacher.model.NewsDetailCommentModel;
import com.obdafen.sc.scteacher.model.NewsDetailModel;
import com.obdafen.sc.scteacher.model.NewsMoreCommentModel;
import com.obdafen.sc.scteacher.model.PersonalAvatarModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.SystemMessageModel;
import com.obdafen.sc.scteacher.model.TestModel;
import com.obdafen.sc.scteacher.model.TopicDynamicDetailModel;
import com.obdafen.sc.scteacher.model.TopicDynamicModel;
import com.obdafen.sc.scteacher.model.TopicInfoModel;
import com.obdafen.sc.scteacher.model.TopicListModel;
import com.obdafen.sc.scteacher.model.VersionModel;
import com.obdafen.sc.scteacher.model.VideoInfoModel;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ApiClient {

    /**
     * Default root address for every endpoint; the constructor uses it only when the system
     * property "sc.base_url" is not set.
     */
    private static final String BASE_URL = "https://api.teacher-app.example/";
    /**
     * Stays null until the first getInstance call; after that every call returns this same object.
     */
    private static ApiClient sInstance;
    /**
     * Static so that getInstance can assign it before the constructor reads it when building
     * Retrofit.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Retrofit-generated implementation of Api; every wrapper below delegates to it.
     */
    private Api mAPI;

    /**
     * Added as an application interceptor, so it runs once per call from the caller's side; it
     * changes the outgoing request only when offline, and it rewrites the Cache-Control header of
     * every response.
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override public Response intercept(Chain chain) throws IOException {
            // 无网络时强制使用缓存
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            // With max-age 0 and max-stale 365 days, an offline request accepts any cached copy up
            // to a year past its freshness limit instead of going to the network.
            cacheBuilder.maxAge(0, TimeUnit.SECONDS);
            cacheBuilder.maxStale(365, TimeUnit.DAYS);
            CacheControl cacheControl = cacheBuilder.build();

            Request request = chain.request();
            // When the network check succeeds, the request keeps its own cache settings.
            if (!DeviceUtil.isNetworkOK()) {
                request = request.newBuilder().cacheControl(cacheControl).build();
            }
            // The connectivity state is checked again after this call returns, so the header
            // chosen below reflects the state at response time, not at request time.
            Response originalResponse = chain.proceed(request);
            if (DeviceUtil.isNetworkOK()) {
                //有网络时 设置缓存为默认值
                int maxAge = 0;
                // For example, maxAge 0 gives "public ,max-age=0", which marks the response as
                // already stale the moment it is delivered.
                String cacheControlStr = "public ,max-age=" + maxAge;
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", cacheControlStr)
                        .build();
            } else {
                //无网络时，设置超时为4周
                int maxStale = 60 * 60 * 24 * 28;
                String cacheControlStr = "public, only-if-cached, max - stale = " + maxStale;
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", cacheControlStr)
                        .build();
            }
        }
    };

    /**
     * Private, so the only way to get an instance is getInstance, which ensures okHttpClient has
     * been built first.
     */
    private ApiClient() {


        // Retrofit requires the base URL to end with "/", which applies both to the default and to
        // any value supplied through "sc.base_url"; request and response bodies are converted by
        // FastJsonConverterFactory.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("sc.base_url", BASE_URL))
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // Builds a dynamic proxy for Api, whose annotated methods turn into HTTP calls on
        // okHttpClient.
        mAPI = retrofit.create(Api.class);
    }

    public static ApiClient getInstance() {
        // Only the first call does the expensive setup; later calls skip straight to the return.
        if (sInstance == null) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            // 请求中含有令牌和密码，不记录到日志
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            // 100 * 1024 * 1024 = 104,857,600 bytes of disk space for cached responses.
            int cacheSize = 100 * 1024 * 1024; // 100MB
            // Reads the cache path from the application object, so getInstance can only run once
            // SCTeacherApplication has been created.
            Cache cache = new Cache(new File(SCTeacherApplication.getInstance().getCachePath(), "HttpCache"), cacheSize);

            // Application interceptors run in the order they are added, logging first and then
            // cache rewriting; the network interceptor runs only when a request actually reaches
            // the network, not when it is served from the cache.
            okHttpClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .addInterceptor(logInterceptor)
                    .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .retryOnConnectionFailure(true)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new Interceptor() {
                        @Override public Response intercept(Chain chain) throws IOException {
                            // addHeader appends rather than replaces; "Connection: close" asks for
                            // the connection to be closed after each response instead of kept
                            // alive for reuse.
                            Request request = chain.request()
                                    .newBuilder()
                                    .addHeader("Connection", "close")
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
            // Must come after the assignment above because the constructor passes okHttpClient to
            // Retrofit.
            sInstance = new ApiClient();
        }
        return sInstance;
    }

    /**
     * 获取首页信息
     * @param version 客户端版本号
     */
    public Call<ResponseModel<IndexModel>> getIndex(String version){
        // The token is read from the stored login model on every call, so a new login takes effect
        // on the next request without rebuilding the client.
        return mAPI.getIndex(version, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 获取评估信息
     */
    public Call<ResponseModel<TestModel>> getEvaluationInfo(){
        return mAPI.getEvaluationInfo(SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 获取一级分类下的新闻（分页）
     * @param fId  一级分类ID
     * @param page 分页
     */
    public Call<ResponseModel<List<NewsDataModel>>> getClassifyNews(int fId, int page){
        // The first-level category ID and the page number are passed through unchanged, with no
        // range check on either.
        return mAPI.getClassifyNews(fId, page, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 获取新闻详情
     * @param newsId   新闻ID
     */
    public Call<ResponseModel<NewsDetailModel>> getNewsDetail(int newsId){
        return mAPI.getNewsDetail(newsId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 新闻资讯点赞
     * @param newsId  新闻ID
     */
    public Call<ResponseModel<Boolean>> postAddNewsLike(int newsId){
        return mAPI.postAddNewsLike(newsId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 取消新闻资讯点赞
     * @param newsId  新闻ID
     */
    public Call<ResponseModel<Boolean>> postCancleNewsLike(int newsId){
        return mAPI.postCancleNewsLike(newsId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 新闻添加收藏
     * @param nId  文章id
     */
    public Call<ResponseModel<Boolean>> postCollectNews(int nId){
        return mAPI.postCollectNews(nId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 取消新闻收藏
     * @param nId  文章id
     */
    public Call<ResponseModel<Boolean>> postCancleCollectNews(int nId){
        return mAPI.postCancleCollectNews(nId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 获取新闻备注信息
     * @param newsId  新闻ID
     */
    public Call<ResponseModel<NewsDetailCommentModel>> getNewsDetailComment(String newsId, int cId){
        // Unlike the other news methods, the news ID is a String here, and it is passed to Api
        // alongside the comment ID cId.
        return mAPI.getNewsDetailComment(newsId, cId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 给新闻资讯备注点赞
     * @param cId  备注ID
     */
    public Call<ResponseModel<Boolean>> postAddLikeToNewsComment(int cId){
        return mAPI.postAddLikeToNewsComment(cId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 取消给新闻资讯备注点赞
     * @param cId  备注ID
     */
    public Call<ResponseModel<Boolean>> postCancleLikeToNewsComment(int cId){
        return mAPI.postCancleLikeToNewsComment(cId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 添加新闻资讯备注
     * @param content  备注内容
     * @param nId  新闻ID
     * @param fId  父级备注ID
     * @param cId  顶级备注ID
     */
    public Call<ResponseModel<AddNewsCommentModel>> postAddNewsComment(String content, int nId,int fId,int cId){
        // The arguments keep the order content, news ID, parent comment, top-level comment, which
        // must match the Api declaration.
        return mAPI.postAddNewsComment(content, nId,fId,cId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 删除新闻资讯备注
     * @param cId  备注ID
     */
    public Call<ResponseModel<List<Integer>>> postDelNewsComment(int cId){
        // The server's reply is a list of integers; this method passes it through without
        // interpreting it.
        return mAPI.postDelNewsComment(cId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 获取新闻备注更多页面信息
     * @param cId  备注ID
     * @param page 分页
     */
    public Call<ResponseModel<List<NewsMoreCommentModel>>> getNewsMoreComment(int cId, int page){
        return mAPI.getNewsMoreComment(cId, page, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 获取话题列表
     * @param page 分页
     */
    public Call<ResponseModel<List<TopicListModel>>> getTopicListModel(int page){
        return mAPI.getTopicListModel(page, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 删除话题动态
     * @param dId 动态ID
     * @param tId 话题ID
     */
    public Call<ResponseModel<Boolean>> postDeleteDynamic(int dId, int tId){
        // The dynamic ID and its topic ID are both sent.
        return mAPI.postDeleteDynamic(dId,tId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 添加动态备注
     * @param content 备注内容
     * @param dId 动态ID
     * @param fId 动态父ID
     * @param cId 动态顶级ID
     * @param type 备注类型
     */
    public Call<ResponseModel<AddCommentModel>>postAddDynamicComment(String content,int dId, int fId,int cId,int type){
        // This is the same parent/top-level pattern as news comments, plus a type value that is
        // passed through unchanged.
        return mAPI.postAddDynamicComment(content,dId,fId,cId,type, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 删除动态备注
     * @param cId 备注ID
     */
    public Call<ResponseModel<List<Integer>>> postDeleteDynamicComment(int cId){
        return mAPI.postDeleteDynamicComment(cId,SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 上传动态图片
     * @param base64str 图片base64
     */
    public Call<ResponseModel<ImgModel>>postImgs(String base64str){
        // The string is sent as given, so the caller must do the Base64 encoding before calling.
        return mAPI.postImgs(base64str, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 发布动态
     * @param type 动态类型
     * @param content 动态内容
     * @param pic 动态图片
     * @param tId 话题ID
     */
    public Call<ResponseModel<IssueDynamicModel>> postDynamic(int type,String content,String pic,int tId){
        // The picture is a single String, sent unchanged along with the type, content and topic
        // ID.
        return mAPI.postDynamic(type,content,pic,tId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 动态点赞
     * @param d_id 动态ID
     */
    public Call<ResponseModel<Boolean>>postAddLike(int d_id){
        return mAPI.postAddLike(d_id, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 动态取消点赞
     * @param d_id 动态ID
     */
    public Call<ResponseModel<Boolean>>postCancleLike(int d_id){
        return mAPI.postCancleLike(d_id, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 获取话题信息
     * @param t_id 话题ID
     */
    public Call<ResponseModel<TopicInfoModel>> getTopicInfoModel(int t_id){
        return mAPI.getTopicInfoModel(t_id, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 根据话题ID获取话题动态
     * @param t_id 话题ID
     * @param d_id 动态ID
     */
    public Call<ResponseModel<List<TopicDynamicModel>>> getTopicDynamicModel(int t_id,int d_id){
        // Both the topic ID and a dynamic ID are sent to select which dynamics are returned.
        return mAPI.getTopicDynamicModel(t_id, d_id, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 获取话题动态详情
     * @param dId 动态ID
     */
    public Call<ResponseModel<TopicDynamicDetailModel>> getTopicDynamicDetail(int dId){
        return mAPI.getTopicDynamicDetailModel(dId, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 获取系统消息
     */
    public Call<ResponseModel<List<SystemMessageModel>>>getSystemMessageMode(int id){
        // The id parameter is forwarded unchanged together with the stored login token.
        return mAPI.getSystemMessageMode(id, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * Takes a String ID and reads the token via getToken() rather than through the login model;
     * this style is used by most wrappers further down.
     */
    public Call<ResponseModel<Boolean>>postCancleCollectionNew(String n_id){
        return mAPI.postCancleCollectionNew(n_id, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 获取消息主页的信息
     */
    public Call<ResponseModel<List<MessageHomePageModel>>>getMessageHomePageModel(int t_id){
        return mAPI.getMessageHomePageModel(t_id, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 会议
     * @param token 成员令牌
     */
    public Call<ResponseModel<List<MeetingModel>>>getMeetingModel(int id,String token){
        // This is the only wrapper whose token comes from the caller instead of SCPreferences, so
        // the caller decides which member's token is sent.
        return mAPI.getMeetingModel(id, token , DeviceUtil.imeiStr());
    }

    /**
     * 获取评估
     */
    public Call<ResponseModel<List<EvaluationModel>>>getEvaluationModel(int id){
        return mAPI.getEvaluationModel(id, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 我的备注
     */
    public Call<ResponseModel<List<MineCommentModel>>>getMineCommentModel(int id){
        return mAPI.getMineCommentModel(id, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * 获取会员专有资源
     */
    public Call<ResponseModel<List<MemberResourcesModel>>> getExclusiveResources() {
        // No arguments are needed; the endpoint is selected by the stored token and the device ID
        // alone.
        return mAPI.getExclusiveResources(SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 获取会议列表
     * @param page 分页
     */
    public Call<ResponseModel<List<MeetingListModel>>> getMeetingList(int page, int status) {
        // The page and status values are forwarded in that order.
        return mAPI.getMeetingList(page,status, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 获取会议信息
     */
    public Call<ResponseModel<MeetingListModel>> getMeetingInfo(int m_id) {
        return mAPI.getMeetingInfo(m_id, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 获取资料列表
     * @param page 分页
     */
    public Call<ResponseModel<List<MemberResourcesModel.DataBean>>> getInformationList(int c_id, int page) {
        // The category ID goes before the page; the result uses the same element type as the
        // paper, video and periodical lists.
        return mAPI.getInformationList(c_id,page, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * Fetches a paged list of papers, returning the same element type as the other resource lists,
     * with only the page sent besides the credentials.
     */
    public Call<ResponseModel<List<MemberResourcesModel.DataBean>>> getPaperList(int page) {
        return mAPI.getPaperList(page, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 获取视频列表
     * @param page 分页
     */
    public Call<ResponseModel<List<MemberResourcesModel.DataBean>>> getVideoList(int page) {
        // Only the page number is sent besides the token and device ID.
        return mAPI.getVideoList(page, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 获取视频信息
     */
    public Call<ResponseModel<VideoInfoModel>> getVideoInfo(int v_id) {
        // The video ID is sent with the stored token and the device ID, and the reply is a single
        // VideoInfoModel.
        return mAPI.getVideoInfo(v_id, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 期刊列表
     * @param page 分页
     */
    public Call<ResponseModel<List<MemberResourcesModel.DataBean>>> getPeriodicalList(int c_id, int page) {
        // The category ID goes before the page, the same argument order as getInformationList.
        return mAPI.getPeriodicalList(c_id,page,SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 获取收藏列表
     * @param page 分页
     */
    public Call<ResponseModel<List<CollectionModel>>> getCollectNewsList(int page) {
        // The page is forwarded together with the token from getToken().
        return mAPI.getCollectNewsList(page, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 获取个人信息
     */
    public Call<ResponseModel<LogInModel>> getPersonalData() {
        return mAPI.getPersonalData(SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 修改头像
     */
    public Call<ResponseModel<PersonalAvatarModel>> getChangeHeadpic(String headpic) {
        // The new avatar value is sent as a String and the reply is a PersonalAvatarModel.
        return mAPI.getChangeHeadpic(headpic, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 修改昵称
     */
    public Call<ResponseModel<Boolean>> getChageNickname(String nickname) {
        return mAPI.getChageNickname(nickname, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 获取验证码
     */
    public Call<ResponseModel<Boolean>> getPhoneCode(String phone) {
        // No token is sent, so this can be called before the user has logged in.
        return mAPI.getPhoneCode(phone, DeviceUtil.imeiStr());
    }

    /**
     * 还没绑定手机号的获取验证码
     */
    public Call<ResponseModel<Boolean>> getConfirmPhoneCode(String phone) {
        // Like getPhoneCode, only the phone number and the device ID are sent.
        return mAPI.getConfirmPhoneCode(phone, DeviceUtil.imeiStr());
    }

    /**
     * 验证码验证
     */
    public Call<ResponseModel<Boolean>> getTestPhoneCode(String phone,String phoneCode) {
        // Sends the phone number and code without a token, leaving the check itself to the server.
        return mAPI.getTestPhoneCode(phone,phoneCode, DeviceUtil.imeiStr());
    }

    /**
     * 绑定手机
     */
    public Call<ResponseModel<Boolean>> getBindPhone(String phone, String phoneCode) {
        // Unlike the code requests above, binding a phone also sends the stored token.
        return mAPI.getBindPhone(phone,phoneCode, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 修改密码
     */
    public Call<ResponseModel<Boolean>> getChangePassword(String password, String newPasswordOne, String newPasswordTwo) {
        // The current password and both copies of the new one go out unchanged; this method does
        // not compare the two new values.
        return mAPI.getChangePassword(password,newPasswordOne,newPasswordTwo, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 意见反馈
     */
    public Call<ResponseModel<Boolean>> postFackBack(String content) {
        // The feedback text is sent as given with the token from getToken().
        return mAPI.postFackBack(content, SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 登录
     */
    public Call<ResponseModel<LogInModel>> postLogIn(String username, String password) {
        // Sends only the credentials and the device ID; nothing is written to SCPreferences here.
        return mAPI.postLogIn(username, password, DeviceUtil.imeiStr());
    }

    /**
     * 退出登录
     */
    public Call<ResponseModel<Boolean>> getLogOut() {
        // Sends the current token; clearing any stored login state is not done by this method.
        return mAPI.getLogOut(SCPreferences.getInstance().getToken(), DeviceUtil.imeiStr());
    }

    /**
     * 注册
     */
    public Call<ResponseModel<Boolean>> postRegister(String phone, String code, String pwdOne, String pwdTwo) {
        // The phone, code and two password copies are passed in the same order as in
        // postResetPassword.
        return mAPI.postRegister(phone, code, pwdOne, pwdTwo, DeviceUtil.imeiStr());
    }

    /**
     * 忘记密码
     */
    public Call<ResponseModel<Boolean>> postResetPassword(String phone, String code, String pwdOne, String pwdTwo) {
        return mAPI.postResetPassword(phone, code, pwdOne, pwdTwo, DeviceUtil.imeiStr());
    }

    /**
     * 获取新版本信息
     * @param versionNo  版本号
     * @param type   类型
     */
    public Call<ResponseModel<VersionModel>>getVersion(int versionNo, int type) {
        // The version number and type are sent with only the device ID, so no login is needed.
        return mAPI.getVersion(versionNo, type, DeviceUtil.imeiStr());
    }

    /**
     * 删除信息
     */
    public Call<ResponseModel<Boolean>> getDeleteMessage(String type, String id) {
        // Both the message type and the ID are Strings, and the token comes from the login model.
        return mAPI.getDeleteMessage(type, id, SCPreferences.getInstance().getLoginModelInfo().token, DeviceUtil.imeiStr());
    }

    /**
     * Checks a nickname together with a phone number and code, without a token, so it can be
     * called before an account exists.
     */
    public Call<ResponseModel<Boolean>> postCheckNickname(String nickname,String phone,String code) {
        return mAPI.postCheckNickname(nickname,phone, code, DeviceUtil.imeiStr());
    }

    /**
     * 学会网址
     */
    public Call<ResponseModel<PersonalAvatarModel>> getSocietyWebsite(){
        // Only the device ID is sent, and the reply is read into a PersonalAvatarModel.
        return mAPI.getSocietyWebsite(DeviceUtil.imeiStr());
    }
}
