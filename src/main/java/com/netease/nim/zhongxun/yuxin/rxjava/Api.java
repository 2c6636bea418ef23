/*
 * Declares the Retrofit service for the chat backend, plus URL constants used when building it.
 * Every endpoint is a POST that sends its arguments as URL query parameters and returns an
 * Observable of StatusCode wrapping the payload. Most endpoints come in two overloads, and the
 * @Multipart one adds a file part or a list of file parts. Paths begin with a slash, so Retrofit
 * resolves them against the host of the base URL.
 */
package com.netease.nim.zhongxun.yuxin.rxjava;

import io.reactivex.Observable;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import com.netease.nim.zhongxun.yuxin.enity.FeedBackBean;
import com.netease.nim.zhongxun.yuxin.enity.StatusCode;
import com.netease.nim.zhongxun.yuxin.enity.TeamInfo;
import com.netease.nim.zhongxun.yuxin.enity.UserData;

import java.util.List;

import okhttp3.MultipartBody;

public interface Api {


    /**
     * Interface fields are implicitly public static final constants.
     */
    boolean isRelease = true;
    /**
     * ApiUtils falls back to this when the app.server system property is not set.
     */
    String baseUrl = "https://api.chatapp.example:80/";
    String testBaseUrl = "https://api.chatapp.example:80/";
    String Shared_LODURL = "https://api.chatapp.example:80/manage/system/download";


    @POST("/app/user/editUserInfo")
    Observable<StatusCode<UserData>> saveUserInfo(
            @Query("token") String token,
            @Query("address") String address,
            @Query("sex") String sex,
            @Query("nickName") String nickName,
            @Query("accid") String accid
    );

    @Multipart
    @POST("/app/user/editUserInfo")
    Observable<StatusCode<UserData>> saveUserInfo(
            @Query("token") String token,
            @Query("address") String address,
            @Query("sex") String sex,
            @Query("nickName") String nickName,
            @Query("accid") String accid,
            @Part MultipartBody.Part file
    );

    /**
     * Unlike most of these calls, no token parameter is sent.
     */
    @POST("/app/team/createTeam")
    Observable<StatusCode<TeamInfo>> createTeam(
            @Query("tName") String tName,
            @Query("owner") String owner,
            @Query("members") String members
    );


    @POST("/app/team/editTeam")
    Observable<StatusCode<TeamInfo>> editTeam(
            @Query("token") String token,
            @Query("tid") String tid,
            @Query("announcement") String announcement,
            @Query("tName") String tName
    );

    @POST("/app/user/feedback")
    Observable<StatusCode<FeedBackBean>> uplodefeedback(
            @Query("token") String token,
            @Query("content") String content,
            @Query("userId") String userId,
            @Query("gropuId") String gropuId
    );

    /**
     * Each part in the list is added to the multipart body as a separate part.
     */
    @Multipart
    @POST("/app/user/feedback")
    Observable<StatusCode<FeedBackBean>> uplodefeedback(
            @Query("token") String token,
            @Query("content") String content,
            @Query("userId") String userId,
            @Query("gropuId") String gropuId,
            @Part List<MultipartBody.Part> file
    );

    /**
     * sessionType and type are boxed Integers, so callers can pass null to leave them out of the
     * query.
     */
    @POST("/app/user/reject")
    Observable<StatusCode<FeedBackBean>> reject(
            @Query("token") String token,
            @Query("content") String content,
            @Query("chatContent") String chatContent,
            @Query("fromAccount") String fromAccount,
            @Query("sessionType") Integer sessionType,
            @Query("sessionId") String sessionId,
            @Query("type") Integer type
    );

    @Multipart
    @POST("/app/user/reject")
    Observable<StatusCode<FeedBackBean>> reject(
            @Query("token") String token,
            @Query("content") String content,
            @Query("chatContent") String chatContent,
            @Query("fromAccount") String fromAccount,
            @Query("sessionType") Integer sessionType,
            @Query("sessionId") String sessionId,
            @Query("type") Integer type,
            @Part List<MultipartBody.Part> file
    );

    /**
     * Same fields as the plain editTeam, with one file part added as the multipart body.
     */
    @Multipart
    @POST("/app/team/editTeam")
    Observable<StatusCode<TeamInfo>> editTeam(
            @Query("token") String token,
            @Query("tid") String tid,
            @Query("announcement") String announcement,
            @Query("tName") String tName,
            @Part MultipartBody.Part file
    );

    /**
     * The payload is a list, so StatusCode wraps List<FeedBackBean> rather than a single object.
     */
    @POST("/app/user/collectEmojiList")
    Observable<StatusCode<List<FeedBackBean>>> collectEmojiList(@Query("token") String token);

    /**
     * ids travels as one query string, so callers must join several ids into that string
     * themselves.
     */
    @POST("/app/user/deleteCollectEmoji")
    Observable<StatusCode<FeedBackBean>> deleteCollectEmoji(@Query("token") String token, @Query("ids") String ids);

    @Multipart
    @POST("/app/user/collectEmoji")
    Observable<StatusCode<FeedBackBean>> collectEmoji(@Query("token") String token, @Part MultipartBody.Part file);


    /**
     * Paths without the app prefix still resolve from the host root because of the leading slash.
     */
    @Multipart
    @POST("/friendCircle/sendFriendCircle")
    Observable<StatusCode<FeedBackBean>> sendFriendCircle(@Query("token") String token,
                                                 @Query("content") String content,
                                                 @Part List<MultipartBody.Part> file
    );

    @POST("/friendCircle/sendFriendCircle")
    Observable<StatusCode<FeedBackBean>> sendFriendCircle(@Query("token") String token,
                                                 @Query("content") String content
    );


}
