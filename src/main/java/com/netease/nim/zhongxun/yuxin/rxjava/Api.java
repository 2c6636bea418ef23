package com.netease.nim.zhongxun.yuxin.rxjava;

import a.b.x;

import c.b.l;
import c.b.o;
import c.b.q;
import c.b.t;

import com.netease.nim.zhongxun.yuxin.enity.FeedBackBean;
import com.netease.nim.zhongxun.yuxin.enity.StatusCode;
import com.netease.nim.zhongxun.yuxin.enity.TeamInfo;
import com.netease.nim.zhongxun.yuxin.enity.UserData;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * Retrofit endpoint definitions; every call returns the server's StatusCode wrapper.
 */
public interface Api {


    /**
     * isRelease and testBaseUrl are not read by ApiUtils, which always uses baseUrl.
     */
    boolean isRelease = true;
    String baseUrl = "https://api.chatapp.example:80/";
    String testBaseUrl = "https://api.chatapp.example:80/";
    String Shared_LODURL = "https://api.chatapp.example:80/manage/system/download";


    /**
     * All fields go as query parameters even on POST, not in the body.
     */
    @o(a = "/app/user/editUserInfo")
    x<StatusCode<UserData>> saveUserInfo(
            @t(a = "token") String token,
            @t(a = "address") String address,
            @t(a = "sex") String sex,
            @t(a = "nickName") String nickName,
            @t(a = "accid") String accid
    );

    /**
     * Multipart variant of the same endpoint; the overload with a file part must be used to upload
     * an image.
     */
    @l
    @o(a = "/app/user/editUserInfo")
    x<StatusCode<UserData>> saveUserInfo(
            @t(a = "token") String token,
            @t(a = "address") String address,
            @t(a = "sex") String sex,
            @t(a = "nickName") String nickName,
            @t(a = "accid") String accid,
            @q MultipartBody.Part file
    );

    /**
     * members is sent as a single string, so the caller must encode the list.
     */
    @o(a = "/app/team/createTeam")
    x<StatusCode<TeamInfo>> createTeam(
            @t(a = "tName") String tName,
            @t(a = "owner") String address,
            @t(a = "members") String members
    );


    @o(a = "/app/team/editTeam")
    x<StatusCode<TeamInfo>> editTeam(
            @t(a = "token") String token,
            @t(a = "tid") String tid,
            @t(a = "announcement") String announcement,
            @t(a = "tName") String tName
    );

    @o(a = "/app/user/feedback")
    x<StatusCode<FeedBackBean>> uplodefeedback(
            @t(a = "token") String token,
            @t(a = "content") String content,
            @t(a = "userId") String userId,
            @t(a = "gropuId") String gropuId
    );

    /**
     * Files are sent as a list of parts under the same endpoint as the text-only overload.
     */
    @l
    @o(a = "/app/user/feedback")
    x<StatusCode<FeedBackBean>> uplodefeedback(
            @t(a = "token") String token,
            @t(a = "content") String content,
            @t(a = "userId") String userId,
            @t(a = "gropuId") String gropuId,
            @q List<MultipartBody.Part> file
    );

    /**
     * sessionType and type are boxed, so passing null omits the parameter.
     */
    @o(a = "/app/user/reject")
    x<StatusCode<FeedBackBean>> reject(
            @t(a = "token") String token,
            @t(a = "content") String content,
            @t(a = "chatContent") String chatContent,
            @t(a = "fromAccount") String fromAccount,
            @t(a = "sessionType") Integer sessionType,
            @t(a = "sessionId") String sessionId,
            @t(a = "type") Integer type
    );

    @l
    @o(a = "/app/user/reject")
    x<StatusCode<FeedBackBean>> reject(
            @t(a = "token") String token,
            @t(a = "content") String content,
            @t(a = "chatContent") String chatContent,
            @t(a = "fromAccount") String fromAccount,
            @t(a = "sessionType") Integer sessionType,
            @t(a = "sessionId") String sessionId,
            @t(a = "type") Integer type,
            @q List<MultipartBody.Part> file
    );

    @l
    @o(a = "/app/team/editTeam")
    x<StatusCode<TeamInfo>> editTeam(
            @t(a = "token") String token,
            @t(a = "tid") String tid,
            @t(a = "announcement") String announcement,
            @t(a = "tName") String tName,
            @q MultipartBody.Part file
    );

    @o(a = "/app/user/collectEmojiList")
    x<StatusCode<List<FeedBackBean>>> collectEmojiList(@t(a = "token") String token);

    @o(a = "/app/user/deleteCollectEmoji")
    x<StatusCode<FeedBackBean>> deleteCollectEmoji(@t(a = "token") String token, @t(a = "ids") String ids);

    @l
    @o(a = "/app/user/collectEmoji")
    x<StatusCode<FeedBackBean>> collectEmoji(@t(a = "token") String token, @q MultipartBody.Part file);


    @l
    @o(a = "/friendCircle/sendFriendCircle")
    x<StatusCode<FeedBackBean>> sendFriendCircle(@t(a = "token") String token,
                                                 @t(a = "content") String content,
                                                 @q List<MultipartBody.Part> file
    );

    @o(a = "/friendCircle/sendFriendCircle")
    x<StatusCode<FeedBackBean>> sendFriendCircle(@t(a = "token") String token,
                                                 @t(a = "content") String content
    );


}
