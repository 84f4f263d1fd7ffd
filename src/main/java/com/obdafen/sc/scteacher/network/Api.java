/*
 * Declares the teacher app's HTTP endpoints as a Retrofit service interface, from which Retrofit
 * builds the implementation. Each method returns an unsent Call wrapping ResponseModel<T>, and
 * nothing goes over the network until the caller executes or enqueues that Call. GET methods place
 * their arguments in the query string through @Query, while methods marked @FormUrlEncoded and
 * @POST send their @Field arguments as a form body. Every method takes a uuid. Most also take a
 * token, except the sign-in, registration, phone-code, password-reset, nickname-check, app-address
 * and version calls.
 */
package com.obdafen.sc.scteacher.network;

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

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The paths have no leading slash, so Retrofit resolves each one relative to the base URL it was
 * built with. Simple actions such as likes, deletes and code checks return ResponseModel<Boolean>.
 * List endpoints take an int page and return ResponseModel<List<...>>, and the two comment
 * deletions return a List<Integer>. The get/post prefixes do not reliably show the HTTP verb.
 * getChangePassword, getChageNickname, getChangeHeadpic and getBindPhone are all POSTs.
 * getBindPhone also mixes the two styles: phone and phoneCode go in the form body, while token and
 * uuid go in the query string. Retrofit sends int arguments as decimal text, and it omits null
 * String arguments from the request instead of sending an empty value.
 */
public interface Api {

    /**
     * 存储长短图片
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/addimg")
    Call<ResponseModel<ImgModel>> postImgs(@Field("img")String img, @Field("token")String token, @Field("uuid")String uuid);


    /**
     * 首页专业资源
     * @return
     */
    @GET("api/teacher/getResourceIndex")
    Call<ResponseModel<List<MemberResourcesModel>>> getExclusiveResources(@Query("token")String token, @Query("uuid")String uuid);

    /**
     * 评测消息
     * @return
     */
    @GET("api/teacher/getTestingMessage")
    Call<ResponseModel<List<EvaluationModel>>> getEvaluationModel(@Query("id")int id, @Query("token")String token, @Query("uuid")String uuid);

    /**
     * 评测信息
     * @return
     */
    @GET("api/teacher/getEvaluationInfo")
    Call<ResponseModel<TestModel>> getEvaluationInfo(@Query("token")String token, @Query("uuid")String uuid);

    /**
     * 首页消息推送
     * @return
     */
    @GET("api/teacher/getMessageList")
    Call<ResponseModel<List<MessageHomePageModel>>> getMessageHomePageModel(@Query("t_id")int id, @Query("token")String token, @Query("uuid")String uuid);

    /**
     * 会议消息
     * @return
     */
    @GET("api/teacher/getMeetMessage")
    Call<ResponseModel<List<MeetingModel>>> getMeetingModel(@Query("id")int id, @Query("token")String token, @Query("uuid")String uuid);

    /**
     * 系统消息详情
     * @return
     */
    @GET("api/teacher/getSystemMessage")
    Call<ResponseModel<List<SystemMessageModel>>> getSystemMessageMode(@Query("id")int id, @Query("token")String token, @Query("uuid")String uuid);

    /**
     * 评论详情
     * @return
     */
    @GET("api/teacher/getCommentMessage")
    Call<ResponseModel<List<MineCommentModel>>> getMineCommentModel(@Query("id")int id, @Query("token")String token, @Query("uuid")String uuid);

    /**
     * 删除单条消息
     *
     * @param type 消息类型
     * @return
     */
    @GET("api/teacher/deleteMessage")
    Call<ResponseModel<Boolean>> getDeleteMessage(@Query("type") String type, @Query("id") String id, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 登录
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/login")
    Call<ResponseModel<LogInModel>> postLogIn(@Field("username") String username, @Field("password") String password, @Field("uuid") String uuid);

    /**
     * 注册获取验证码
     *
     * @return
     */
    @GET("api/teacher/getRegisterPhoneCode")
    Call<ResponseModel<Boolean>> getPhoneCode(@Query("phone") String phone, @Query("uuid") String uuid);

    /**
     * 注册
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/register")
    Call<ResponseModel<Boolean>> postRegister(@Field("phone") String phone, @Field("code") String code, @Field("passwordOne") String passwordOne, @Field("passwordTwo") String passwordTwo, @Field("uuid") String uuid);

    /**
     * 设置/修改 手机号时获取原手机的验证码
     *
     * @return
     */
    @GET("api/teacher/getConfirmPhoneCode")
    Call<ResponseModel<Boolean>> getConfirmPhoneCode(@Query("phone") String phone, @Query("uuid") String uuid);

    /**
     * 校验手机验证码
     *
     * @return
     */
    @GET("api/teacher/testPhoneCode")
    Call<ResponseModel<Boolean>> getTestPhoneCode(@Query("phone") String phone, @Query("phoneCode") String code, @Query("uuid") String uuid);

    /**
     * 重置密码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/resetPassword")
    Call<ResponseModel<Boolean>> postResetPassword(@Field("phone") String phone, @Field("code") String code, @Field("newPasswordOne") String newPasswordOne,
                                                   @Field("newPasswordTwo") String newPasswordTwo, @Field("uuid") String uuid);

    /**
     * 个人中心修改密码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/changePassword")
    Call<ResponseModel<Boolean>> getChangePassword(@Field("password") String password, @Field("newPasswordOne") String newPasswordOne, @Field("newPasswordTwo") String newPasswordTwo, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 教师退出登录，注销token
     *
     * @return
     */
    @GET("api/teacher/loginout")
    Call<ResponseModel<Boolean>> getLogOut(@Query("token") String token, @Query("uuid") String uuid);

    /**
     * 获取用户个人信息
     *
     * @return
     */
    @GET("api/teacher/getTeacherInfo")
    Call<ResponseModel<LogInModel>> getPersonalData(@Query("token") String token, @Query("uuid") String uuid);

    /**
     * 首页接口
     *
     * @return
     */
    @GET("api/teacher/index")
    Call<ResponseModel<IndexModel>> getIndex(@Query("version") String version, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 修改个人信息—修改昵称
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/changeNickname")
    Call<ResponseModel<Boolean>> getChageNickname(@Field("nickname") String nickname, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 修改个人信息—修改头像
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/changeHeadpic")
    Call<ResponseModel<PersonalAvatarModel>> getChangeHeadpic(@Field("headpic") String headpic, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 首页获取app地址
     *
     * @return
     */
    @GET("api/teacher/getUrl")
    Call<ResponseModel<PersonalAvatarModel>> getSocietyWebsite(@Query("uuid") String uuid);

    /**
     * 个人信息  绑定手机号是验证验证码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/bindPhone")
    Call<ResponseModel<Boolean>> getBindPhone(@Field("phone") String phone, @Field("phoneCode") String phoneCode, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 我的话题列表
     *
     * @return
     */
    @GET("api/teacher/getTopicList")
    Call<ResponseModel<List<TopicListModel>>> getTopicListModel(@Query("page") int page, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 话题信息
     *
     * @return
     */
    @GET("api/teacher/getTopicInfo")
    Call<ResponseModel<TopicInfoModel>> getTopicInfoModel(@Query("t_id") int t_id, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 话题动态
     *
     * @param t_id 话题ID
     * @return
     */
    @GET("api/teacher/getTopicDynamic")
    Call<ResponseModel<List<TopicDynamicModel>>> getTopicDynamicModel(@Query("t_id") int t_id, @Query("d_id") int d_id, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 话题动态详情
     *
     * @return
     */
    @GET("api/teacher/getTopicDynamicInfo")
    Call<ResponseModel<TopicDynamicDetailModel>> getTopicDynamicDetailModel(@Query("d_id") int d_id, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 话题动态点赞
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/likeTopicDynamic")
    Call<ResponseModel<Boolean>> postAddLike(@Field("d_id") int d_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 话题动态取消点赞
     *
     * @return
     */

    @FormUrlEncoded
    @POST("api/teacher/unLikeTopicDynamic")
    Call<ResponseModel<Boolean>> postCancleLike(@Field("d_id") int d_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 新闻详情
     *
     * @return
     */
    @GET("api/teacher/getNewsInfo")
    Call<ResponseModel<NewsDetailModel>> getNewsDetail(@Query("n_id") int n_id, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 新闻详情评论
     *
     * @return
     */
    @GET("api/teacher/getNewsComment")
    Call<ResponseModel<NewsDetailCommentModel>> getNewsDetailComment(@Query("n_id") String n_id, @Query("c_id") int c_id, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 新闻详情更多评论
     *
     * @return
     */
    @GET("api/teacher/getCommentInfo")
    Call<ResponseModel<List<NewsMoreCommentModel>>> getNewsMoreComment(@Query("c_id") int c_id, @Query("page") int page, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 新闻点赞
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/likeNews")
    Call<ResponseModel<Boolean>> postAddNewsLike(@Field("n_id") int n_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 新闻取消点赞
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/unLikeNews")
    Call<ResponseModel<Boolean>> postCancleNewsLike(@Field("n_id") int n_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 新闻收藏
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/collectionNews")
    Call<ResponseModel<Boolean>> postCollectNews(@Field("n_id") int n_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * Removes a news item from the user's collection by its numeric id, undoing postCollectNews.
     * The form body is n_id, token and uuid, so an id of 42 is sent as n_id=42 alongside the other
     * two fields.
     */
    @FormUrlEncoded
    @POST("api/teacher/unCollectionNews")
    Call<ResponseModel<Boolean>> postCancleCollectNews(@Field("n_id") int n_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * Posts to the same unCollectionNews endpoint as postCancleCollectNews but takes n_id as a
     * String, so a caller that holds the id as text can pass it without parsing. The string is
     * form-encoded as given, so passing "42" produces the same n_id=42 body as passing the int 42
     * to the previous method. A null n_id is left out of the body entirely.
     */
    @FormUrlEncoded
    @POST("api/teacher/unCollectionNews")
    Call<ResponseModel<Boolean>> postCancleCollectionNew(@Field("n_id") String n_id, @Field("token") String token, @Field("uuid") String uuid);


    /**
     * 新闻评论
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/addNewsComment")
    Call<ResponseModel<AddNewsCommentModel>> postAddNewsComment(@Field("content") String content, @Field("n_id") int n_id, @Field("f_id") int f_id, @Field("c_id") int c_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 新闻评论点赞
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/likeNewsComment")
    Call<ResponseModel<Boolean>> postAddLikeToNewsComment(@Field("c_id") int c_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 新闻评论取消点赞
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/unLikeNewsComment")
    Call<ResponseModel<Boolean>> postCancleLikeToNewsComment(@Field("c_id") int c_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 删除新闻评论
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/delNewsComment")
    Call<ResponseModel<List<Integer>>> postDelNewsComment(@Field("c_id") int c_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 删除单条动态评论
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/delDynamicComment")
    Call<ResponseModel<List<Integer>>> postDeleteDynamicComment(@Field("c_id") int c_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 删除话题动态
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/delTopicDynamic")
    Call<ResponseModel<Boolean>> postDeleteDynamic(@Field("d_id") int d_id, @Field("t_id") int t_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 动态评论
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/addDynamicComment")
    Call<ResponseModel<AddCommentModel>> postAddDynamicComment(@Field("content") String content, @Field("d_id") int d_id, @Field("f_id") int f_id, @Field("c_id") int c_id, @Field("type") int type, @Field("token") String token, @Field("uuid") String uuid);

    /*
    发表动态
     */
    @FormUrlEncoded
    @POST("api/teacher/addTopicDynamic")
    Call<ResponseModel<IssueDynamicModel>> postDynamic(@Field("type") int type, @Field("content") String content, @Field("pic") String pic, @Field("t_id") int t_id, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 新闻列表
     *
     * @param f_id 该栏目ID
     * @return
     */
    @GET("api/teacher/getNewsByFid")
    Call<ResponseModel<List<NewsDataModel>>> getClassifyNews(@Query("f_id") int f_id, @Query("page") int page, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 意见反馈
     *
     * @param content 意见
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/feedback")
    Call<ResponseModel<Boolean>> postFackBack(@Field("content") String content, @Field("token") String token, @Field("uuid") String uuid);

    /**
     * 获取版本信息
     *
     * @return
     */
    @GET("api/teacher/software")
    Call<ResponseModel<VersionModel>> getVersion(@Query("versionNo") int versionNo, @Query("type") int type, @Query("uuid") String uuid);

    /**
     * 我的收藏
     *
     * @param token
     * @param uuid
     * @return
     */
    @GET("api/teacher/usercenter/getCollectNewsList")
    Call<ResponseModel<List<CollectionModel>>> getCollectNewsList(@Query("page") int page, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 视频列表
     *
     * @param token
     * @param uuid
     * @return
     */
    @GET("api/teacher/usercenter/getVideoList")
    Call<ResponseModel<List<MemberResourcesModel.DataBean>>> getVideoList(@Query("page") int page, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 视频详情
     *
     * @param v_id
     * @param token
     * @param uuid
     * @return
     */
    @GET("api/teacher/usercenter/getVideoInfo")
    Call<ResponseModel<VideoInfoModel>> getVideoInfo(@Query("v_id") int v_id, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 会议列表
     *
     * @param type 会议状态
     * @param token
     * @param uuid
     * @return
     */
    @GET("api/teacher/usercenter/getMeetingList")
    Call<ResponseModel<List<MeetingListModel>>> getMeetingList(@Query("page") int page, @Query("status") int type, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 会议详情
     *
     * @param m_id
     * @param token
     * @param uuid
     * @return
     */

    @GET("api/teacher/usercenter/getMeetingInfo")
    Call<ResponseModel<MeetingListModel>> getMeetingInfo(@Query("m_id") int m_id, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 通知列表
     * 根据一级栏目ID查找
     *
     * @param c_id
     * @param token
     * @param uuid
     * @return
     */
    @GET("api/teacher/usercenter/getInformationList")
    Call<ResponseModel<List<MemberResourcesModel.DataBean>>> getInformationList(@Query("c_id") int c_id, @Query("page") int page, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 教辅参考列表
     *
     * @param token
     * @param uuid
     * @return
     */
    @GET("api/teacher/usercenter/getPaperList")
    Call<ResponseModel<List<MemberResourcesModel.DataBean>>> getPaperList(@Query("page") int page, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 根据一级栏目id
     *
     * @param c_id
     * @param page
     * @param token
     * @param uuid
     * @return
     */
    @GET("api/teacher/usercenter/getPeriodicalList")
    Call<ResponseModel<List<MemberResourcesModel.DataBean>>> getPeriodicalList(@Query("c_id") int c_id, @Query("page") int page, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * 注册时校验昵称
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/checkNickname")
    Call<ResponseModel<Boolean>> postCheckNickname(@Field("nickname") String nickname, @Field("phone") String phone, @Field("code") String code, @Field("uuid") String uuid);
}
