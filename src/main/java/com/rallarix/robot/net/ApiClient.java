package com.rallarix.robot.net;

import com.rallarix.robot.entity.BabyTalkResp;
import com.rallarix.robot.entity.BaseResp;
import com.rallarix.robot.entity.ChatGroupUserResp;
import com.rallarix.robot.entity.ChatQueryByPhone;
import com.rallarix.robot.entity.CommonResp;
import com.rallarix.robot.entity.GroupInfoResp;
import com.rallarix.robot.entity.InviteMessages;
import com.rallarix.robot.entity.ProgressResponseBody;
import com.rallarix.robot.entity.QueryFavouriteList;
import com.rallarix.robot.entity.QueryPlayListResp;
import com.rallarix.robot.entity.RecommendCategoryResp;
import com.rallarix.robot.entity.RecommendItemResp;
import com.rallarix.robot.entity.ResRegist;
import com.rallarix.robot.entity.ResVerify;
import com.rallarix.robot.entity.RespBind;
import com.rallarix.robot.entity.RespChatMsg;
import com.rallarix.robot.entity.RespGroup;
import com.rallarix.robot.entity.RespGroups;
import com.rallarix.robot.entity.RespMembers;
import com.rallarix.robot.entity.RespModifyPwd;
import com.rallarix.robot.entity.RespPwdLogin;
import com.rallarix.robot.entity.RespQueryRobots;
import com.rallarix.robot.entity.RespUsrInfo;
import com.rallarix.robot.entity.RespVersion;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit wrapper used by RobotNetClient. Every request is a form-urlencoded POST to
 * "api/&lt;method name&gt;" on the API base URL, with one field per argument, except:
 * getVersion (GET &lt;resource base&gt;/api/getVersion), downloadFile/downloadWithProgress (GET of the
 * given URL) and uploadAppLog (multipart POST). Each method enqueues its call and returns it.
 */
public class ApiClient {

    private static final String VERSION_PATH = "/api/getVersion";

    private static ApiClient instance;

    private Retrofit retrofit;
    private Api api;

    interface Api {
        @FormUrlEncoded
        @POST("api/queryChatUserByPhone")
        Call<ChatQueryByPhone> queryChatUserByPhone(@Field("userId") long userId, @Field("groupId") long groupId,
                                                    @Field("product") String product, @Field("phone") long phone);

        @FormUrlEncoded
        @POST("api/queryGroups")
        Call<RespGroups> queryGroups(@Field("userId") long userId, @Field("session") String session);

        @FormUrlEncoded
        @POST("api/queryGroup")
        Call<RespGroup> queryGroup(@Field("userId") long userId, @Field("session") String session,
                                   @Field("groupId") String groupId);

        @FormUrlEncoded
        @POST("api/createGroup")
        Call<RespGroup> createGroup(@Field("userId") long userId, @Field("session") String session,
                                    @Field("groupName") String groupName);

        @FormUrlEncoded
        @POST("api/queryGroupInfo")
        Call<GroupInfoResp> queryGroupInfo(@Field("userId") long userId, @Field("groupId") long groupId);

        @GET
        Call<RespVersion> getVersion(@Url String url);

        @FormUrlEncoded
        @POST("api/queryGroupsByPhone")
        Call<RespGroups> queryGroupsByPhone(@Field("userId") long userId, @Field("product") String product,
                                            @Field("phone") long phone);

        @FormUrlEncoded
        @POST("api/queryGroupMembers")
        Call<RespMembers> queryGroupMembers(@Field("userId") long userId, @Field("session") String session,
                                            @Field("groupId") long groupId);

        @FormUrlEncoded
        @POST("api/queryInviteMessages")
        Call<InviteMessages> queryInviteMessages(@Field("userId") long userId);

        @FormUrlEncoded
        @POST("api/queryRobotInfo")
        Call<RespBind> queryRobotInfo(@Field("userId") long userId, @Field("session") String session);

        @FormUrlEncoded
        @POST("api/queryRobots")
        Call<RespQueryRobots> queryRobots(@Field("userId") long userId);

        @FormUrlEncoded
        @POST("api/updateRobotNickname")
        Call<CommonResp> updateRobotNickname(@Field("groupId") long groupId, @Field("userId") long userId,
                                             @Field("robotId") long robotId, @Field("nickname") String nickname);

        @FormUrlEncoded
        @POST("api/bindRobot")
        Call<RespBind> bindRobot(@Field("userId") long userId, @Field("session") String session,
                                 @Field("phone") String phone, @Field("account") String account);

        @FormUrlEncoded
        @POST("api/unbindRobot")
        Call<RespBind> unbindRobot(@Field("userId") long userId, @Field("session") String session,
                                   @Field("robotId") String robotId, @Field("serial") String serial);

        @FormUrlEncoded
        @POST("api/loginWithPassword")
        Call<RespPwdLogin> loginWithPassword(@Field("phone") String phone, @Field("product") String product,
                                             @Field("password") String password);

        @FormUrlEncoded
        @POST("api/queryBabyTalk")
        Call<BabyTalkResp> queryBabyTalk(@Field("robotId") long robotId, @Field("msgIndex") long msgIndex,
                                         @Field("forward") boolean forward);

        @FormUrlEncoded
        @POST("api/updateGroupNickname")
        Call<CommonResp> updateGroupNickname(@Field("groupId") long groupId, @Field("userId") long userId,
                                             @Field("memberId") long memberId, @Field("nickname") String nickname);

        @FormUrlEncoded
        @POST("api/updateFavoriteList")
        Call<CommonResp> updateFavoriteList(@Field("userId") long userId, @Field("mediaList") String mediaList);

        @FormUrlEncoded
        @POST("api/queryFavoriteList")
        Call<QueryFavouriteList> queryFavoriteList(@Field("userId") long userId);

        @FormUrlEncoded
        @POST("api/deleteFavoriteList")
        Call<CommonResp> deleteFavoriteList(@Field("userId") long userId, @Field("mediaList") String mediaList);

        @FormUrlEncoded
        @POST("api/sendVerifyCode")
        Call<ResVerify> sendVerifyCode(@Field("phone") String phone, @Field("product") String product,
                                       @Field("areaCode") String areaCode);

        @FormUrlEncoded
        @POST("api/registerAccount")
        Call<ResRegist> registerAccount(@Field("nickname") String nickname, @Field("phone") String phone,
                                        @Field("product") String product, @Field("password") String password,
                                        @Field("verifyCode") String verifyCode);

        @FormUrlEncoded
        @POST("api/changePassword")
        Call<RespModifyPwd> changePassword(@Field("userId") long userId, @Field("session") String session,
                                           @Field("phone") long phone, @Field("product") String product,
                                           @Field("oldPassword") String oldPassword,
                                           @Field("newPassword") String newPassword);

        @FormUrlEncoded
        @POST("api/getUserInfo")
        Call<RespUsrInfo> getUserInfo(@Field("userId") long userId, @Field("session") String session);

        @FormUrlEncoded
        @POST("api/resetPassword")
        Call<RespModifyPwd> resetPassword(@Field("phone") long phone, @Field("product") String product,
                                          @Field("verifyCode") String verifyCode,
                                          @Field("newPassword") String newPassword);

        @FormUrlEncoded
        @POST("api/updateUserRole")
        Call<CommonResp> updateUserRole(@Field("groupId") long groupId, @Field("userId") long userId,
                                        @Field("memberId") long memberId, @Field("role") int role);

        @FormUrlEncoded
        @POST("api/queryChatGroupUser")
        Call<ChatGroupUserResp> queryChatGroupUser(@Field("userId") long userId, @Field("groupId") long groupId);

        @Streaming
        @GET
        Call<ResponseBody> downloadFile(@Url String url);

        @Multipart
        @POST("api/uploadAppLog")
        Call<BaseResp> uploadAppLog(@Part("userId") RequestBody userId, @Part MultipartBody.Part file);

        @FormUrlEncoded
        @POST("api/queryRecommendAlbums")
        Call<RecommendItemResp> queryRecommendAlbums(@Field("recommendTypeId") int recommendTypeId);

        @POST("api/listRecommendTypes")
        Call<RecommendCategoryResp> listRecommendTypes();

        @FormUrlEncoded
        @POST("api/queryPlayList")
        Call<QueryPlayListResp> queryPlayList(@Field("userId") long userId, @Field("session") String session,
                                              @Field("robotId") long robotId);

        @FormUrlEncoded
        @POST("api/queryOfflineUserMessages")
        Call<RespChatMsg> queryOfflineUserMessages(@Field("userId") long userId, @Field("session") String session,
                                                   @Field("lastMsgId") long lastMsgId, @Field("groupId") long groupId);

        @FormUrlEncoded
        @POST("api/queryLatestUserMessages")
        Call<RespChatMsg> queryLatestUserMessages(@Field("userId") long userId, @Field("session") String session,
                                                  @Field("groupId") long groupId);

        @FormUrlEncoded
        @POST("api/queryRobotChatHistory")
        Call<RespChatMsg> queryRobotChatHistory(@Field("userId") long userId, @Field("session") String session,
                                                @Field("groupId") long groupId, @Field("lastMsgId") long lastMsgId);

        @FormUrlEncoded
        @POST("api/fetchRs10Id")
        Call<ResponseBody> fetchRs10Id(@Field("robotId") long robotId, @Field("session") String session);

        @FormUrlEncoded
        @POST("api/checkCustomModelsExist")
        Call<CommonResp> checkCustomModelsExist(@Field("phone") long phone, @Field("product") String product);
    }

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public void initRetrofit(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                // answers on the main thread, as Retrofit does on Android
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);
    }

    private static <T> Call<T> enqueue(Call<T> call, Callback<T> callback) {
        call.enqueue(callback);
        return call;
    }

    public Call<ChatQueryByPhone> queryChatUserByPhone(long userId, long groupId, String product, long phone,
                                                       Callback<ChatQueryByPhone> callback) {
        return enqueue(api.queryChatUserByPhone(userId, groupId, product, phone), callback);
    }

    public Call<RespGroups> queryGroups(long userId, String session, Callback<RespGroups> callback) {
        return enqueue(api.queryGroups(userId, session), callback);
    }

    public Call<RespGroup> queryGroup(long userId, String session, String groupId, Callback<RespGroup> callback) {
        return enqueue(api.queryGroup(userId, session, groupId), callback);
    }

    public Call<RespGroup> createGroup(long userId, String session, String groupName, Callback<RespGroup> callback) {
        return enqueue(api.createGroup(userId, session, groupName), callback);
    }

    public Call<GroupInfoResp> queryGroupInfo(long userId, long groupId, Callback<GroupInfoResp> callback) {
        return enqueue(api.queryGroupInfo(userId, groupId), callback);
    }

    public Call<RespVersion> getVersion(String resourceUrl, Callback<RespVersion> callback) {
        if (resourceUrl.endsWith("/")) {
            resourceUrl = resourceUrl.substring(0, resourceUrl.length() - 1);
        }
        return enqueue(api.getVersion(resourceUrl + VERSION_PATH), callback);
    }

    public Call<RespGroups> queryGroupsByPhone(long userId, String product, long phone, Callback<RespGroups> callback) {
        return enqueue(api.queryGroupsByPhone(userId, product, phone), callback);
    }

    public Call<RespMembers> queryGroupMembers(long userId, String session, long groupId, Callback<RespMembers> callback) {
        return enqueue(api.queryGroupMembers(userId, session, groupId), callback);
    }

    public Call<InviteMessages> queryInviteMessages(long userId, Callback<InviteMessages> callback) {
        return enqueue(api.queryInviteMessages(userId), callback);
    }

    public Call<RespBind> queryRobotInfo(long userId, String session, Callback<RespBind> callback) {
        return enqueue(api.queryRobotInfo(userId, session), callback);
    }

    public Call<RespQueryRobots> queryRobots(long userId, Callback<RespQueryRobots> callback) {
        return enqueue(api.queryRobots(userId), callback);
    }

    public Call<CommonResp> updateRobotNickname(long groupId, long userId, long robotId, String nickname,
                                                Callback<CommonResp> callback) {
        return enqueue(api.updateRobotNickname(groupId, userId, robotId, nickname), callback);
    }

    public Call<RespBind> bindRobot(long userId, String session, String phone, String account, Callback<RespBind> callback) {
        return enqueue(api.bindRobot(userId, session, phone, account), callback);
    }

    public Call<RespBind> unbindRobot(long userId, String session, String robotId, String serial, Callback<RespBind> callback) {
        return enqueue(api.unbindRobot(userId, session, robotId, serial), callback);
    }

    public Call<RespPwdLogin> loginWithPassword(String phone, String product, String password, Callback<RespPwdLogin> callback) {
        return enqueue(api.loginWithPassword(phone, product, password), callback);
    }

    public Call<BabyTalkResp> queryBabyTalk(long robotId, long msgIndex, boolean forward, Callback<BabyTalkResp> callback) {
        return enqueue(api.queryBabyTalk(robotId, msgIndex, forward), callback);
    }

    public Call<CommonResp> updateGroupNickname(long groupId, long userId, long memberId, String nickname,
                                                Callback<CommonResp> callback) {
        return enqueue(api.updateGroupNickname(groupId, userId, memberId, nickname), callback);
    }

    public Call<CommonResp> updateFavoriteList(long userId, String mediaList, Callback<CommonResp> callback) {
        return enqueue(api.updateFavoriteList(userId, mediaList), callback);
    }

    public Call<QueryFavouriteList> queryFavoriteList(long userId, Callback<QueryFavouriteList> callback) {
        return enqueue(api.queryFavoriteList(userId), callback);
    }

    public Call<CommonResp> deleteFavoriteList(long userId, String mediaList, Callback<CommonResp> callback) {
        return enqueue(api.deleteFavoriteList(userId, mediaList), callback);
    }

    public Call<ResVerify> sendVerifyCode(String phone, String product, String areaCode, Callback<ResVerify> callback) {
        return enqueue(api.sendVerifyCode(phone, product, areaCode), callback);
    }

    public Call<ResRegist> registerAccount(String nickname, String phone, String product, String password,
                                           String verifyCode, Callback<ResRegist> callback) {
        return enqueue(api.registerAccount(nickname, phone, product, password, verifyCode), callback);
    }

    public Call<RespModifyPwd> changePassword(long userId, String session, long phone, String product,
                                              String oldPassword, String newPassword, Callback<RespModifyPwd> callback) {
        return enqueue(api.changePassword(userId, session, phone, product, oldPassword, newPassword), callback);
    }

    public Call<RespUsrInfo> getUserInfo(long userId, String session, Callback<RespUsrInfo> callback) {
        return enqueue(api.getUserInfo(userId, session), callback);
    }

    public Call<RespModifyPwd> resetPassword(long phone, String product, String verifyCode, String newPassword,
                                             Callback<RespModifyPwd> callback) {
        return enqueue(api.resetPassword(phone, product, verifyCode, newPassword), callback);
    }

    public Call<CommonResp> updateUserRole(long groupId, long userId, long memberId, int role, Callback<CommonResp> callback) {
        return enqueue(api.updateUserRole(groupId, userId, memberId, role), callback);
    }

    public Call<ChatGroupUserResp> queryChatGroupUser(long userId, long groupId, Callback<ChatGroupUserResp> callback) {
        return enqueue(api.queryChatGroupUser(userId, groupId), callback);
    }

    public Call<ResponseBody> downloadFile(String url, Callback<ResponseBody> callback) {
        return enqueue(api.downloadFile(url), callback);
    }

    // Built per call: a network interceptor wraps each body so that reads report to the listener.
    public Call<ResponseBody> downloadWithProgress(String url, final ProgressListener listener,
                                                  Callback<ResponseBody> callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                })
                .build();
        Api progressApi = retrofit.newBuilder().client(client).build().create(Api.class);
        return enqueue(progressApi.downloadFile(url), callback);
    }

    public Call<BaseResp> uploadAppLog(String userId, File file, Callback<BaseResp> callback) {
        RequestBody userIdPart = RequestBody.create(MediaType.parse("text/plain"), userId);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return enqueue(api.uploadAppLog(userIdPart, filePart), callback);
    }

    public Call<RecommendItemResp> queryRecommendAlbums(int recommendTypeId, Callback<RecommendItemResp> callback) {
        return enqueue(api.queryRecommendAlbums(recommendTypeId), callback);
    }

    public Call<RecommendCategoryResp> listRecommendTypes(Callback<RecommendCategoryResp> callback) {
        return enqueue(api.listRecommendTypes(), callback);
    }

    public Call<QueryPlayListResp> queryPlayList(long userId, String session, long robotId, Callback<QueryPlayListResp> callback) {
        return enqueue(api.queryPlayList(userId, session, robotId), callback);
    }

    public Call<RespChatMsg> queryOfflineUserMessages(long userId, String session, long lastMsgId, long groupId,
                                                      Callback<RespChatMsg> callback) {
        return enqueue(api.queryOfflineUserMessages(userId, session, lastMsgId, groupId), callback);
    }

    public Call<RespChatMsg> queryLatestUserMessages(long userId, String session, long groupId, Callback<RespChatMsg> callback) {
        return enqueue(api.queryLatestUserMessages(userId, session, groupId), callback);
    }

    public Call<RespChatMsg> queryRobotChatHistory(long userId, String session, long groupId, long lastMsgId,
                                                   Callback<RespChatMsg> callback) {
        return enqueue(api.queryRobotChatHistory(userId, session, groupId, lastMsgId), callback);
    }

    public Call<ResponseBody> fetchRs10Id(long robotId, String session, Callback<ResponseBody> callback) {
        return enqueue(api.fetchRs10Id(robotId, session), callback);
    }

    public Call<CommonResp> checkCustomModelsExist(long phone, String product, Callback<CommonResp> callback) {
        return enqueue(api.checkCustomModelsExist(phone, product), callback);
    }
}
