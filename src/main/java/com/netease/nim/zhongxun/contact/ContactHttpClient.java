/*
 * Each public method supplies a path, a reply type and name/value pairs, and all of them go
 * through post. post builds a form body, joins the server address with the path, enqueues the
 * request on the shared OkHttpClient and reads the JSON reply's code, msg and data fields. Success
 * and failure both reach the callback through the main-thread handler. One instance, created by
 * getInstance, reuses the same client, Gson and handler for every request.
 */
package com.netease.nim.zhongxun.contact;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.zhongxun.yuxin.enity.BillRecordEnity;
import com.netease.nim.zhongxun.yuxin.enity.CollectListEnity;
import com.netease.nim.zhongxun.yuxin.enity.FileEnity;
import com.netease.nim.zhongxun.yuxin.enity.FriendCircleRecordEnity;
import com.netease.nim.zhongxun.yuxin.enity.RedPackgetEnity;
import com.netease.nim.zhongxun.yuxin.enity.RedRecordEnity;
import com.netease.nim.zhongxun.yuxin.enity.SendRedForm;
import com.netease.nim.zhongxun.yuxin.enity.StatusCode;
import com.netease.nim.zhongxun.yuxin.enity.TeamInfo;
import com.netease.nim.zhongxun.yuxin.enity.UserData;
import com.netease.nim.zhongxun.yuxin.enity.UserInfoEnity;
import com.netease.nim.zhongxun.yuxin.rxjava.Api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app server's client: posts each request as a form to its path and answers the callback on the
 * main thread, with the whole reply for the envelope entities (StatusCode subclasses), with its
 * data for the others, or with onFailed(code, msg) when the reply's code is not 0 or the request
 * fails. The server is the Java system property app.server, else the code's own address.
 */
public class ContactHttpClient {

    /**
     * The answer to one request.
     */
    public interface ContactHttpCallback<T> {
        /**
         * Receives the parsed value, which can be null, for example when a String or data-typed
         * reply has no data field.
         */
        void onSuccess(T t);

        /**
         * code is the server's non-zero code, -1 when the URL is malformed or the network call
         * fails, or the HTTP status when the reply can't be read or parsed; errorMsg may be null.
         */
        void onFailed(int code, String errorMsg);
    }

    /**
     * Created lazily, under getInstance's lock.
     */
    private static ContactHttpClient instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so callbacks posted from OkHttp's worker threads run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling at once can't each create an instance.
     */
    public static synchronized ContactHttpClient getInstance() {
        if (instance == null) {
            instance = new ContactHttpClient();
        }
        return instance;
    }

    public void getUserInfo(String token, ContactHttpCallback<UserData> callback) {
        post("/app/user/getUserInfo", UserData.class, callback, "token", token);
    }

    public void editPwd(String token, String oldPwd, String newPwd, ContactHttpCallback<UserInfoEnity> callback) {
        post("/app/user/editPwd", UserInfoEnity.class, callback, "token", token, "oldPwd", oldPwd, "newPwd", newPwd);
    }

    public void setPayPwd(String token, String oldPwd, String payPwd, ContactHttpCallback<UserInfoEnity> callback) {
        post("/app/user/setPayPwd", UserInfoEnity.class, callback, "token", token, "oldPwd", oldPwd, "payPwd", payPwd);
    }

    public void validPayPassword(String token, String payPwd, ContactHttpCallback<UserInfoEnity> callback) {
        post("/app/user/validPayPassword", UserInfoEnity.class, callback, "token", token, "payPwd", payPwd);
    }

    public void getCode(String phone, String type, ContactHttpCallback<UserInfoEnity> callback) {
        post("/app/user/getCode", UserInfoEnity.class, callback, "phone", phone, "type", type);
    }

    public void validCode(String token, String phone, String code, ContactHttpCallback<String> callback) {
        // The String type makes post turn data into text rather than an entity.
        post("/app/user/validCode", String.class, callback, "token", token, "phone", phone, "code", code);
    }

    public void forgetPayPassword(String token, String phone, String code, String payPwd, ContactHttpCallback<String> callback) {
        post("/app/user/forgetPayPassword", String.class, callback, "token", token, "phone", phone, "code", code, "payPwd", payPwd);
    }

    public void getRate(String token, ContactHttpCallback<String> callback) {
        post("/app/pay/getRate", String.class, callback, "token", token);
    }

    public void applyWithdrawal(String token, String bankName, String bankCard, String bankUserName, String money,
                                String payPwd, ContactHttpCallback<String> callback) {
        post("/app/pay/applyWithdrawal", String.class, callback, "token", token, "bankName", bankName, "bankCard", bankCard,
                "bankUserName", bankUserName, "money", money, "payPwd", payPwd);
    }

    public void transferAccounts(String token, String toAccount, String money, String payPwd, ContactHttpCallback<String> callback) {
        post("/app/pay/transferAccounts", String.class, callback, "token", token, "toAccount", toAccount, "money", money, "payPwd", payPwd);
    }

    public void createOrder(String token, int payType, int channel, String amount, ContactHttpCallback<String> callback) {
        // The int arguments are sent as their decimal text, so payType 1 goes out as "1".
        post("/app/pay/createOrder", String.class, callback, "token", token, "payType", payType, "channel", channel, "amount", amount);
    }

    public void billRecord(String token, int page, int size, ContactHttpCallback<BillRecordEnity> callback) {
        post("/app/pay/billRecord", BillRecordEnity.class, callback, "token", token, "page", page, "size", size);
    }

    public void sendRedPackge(String token, SendRedForm form, ContactHttpCallback<RedPackgetEnity> callback) {
        // Any null field of the form is left out of the request, not sent as "null".
        post("/app/red/sendRedPackage", RedPackgetEnity.class, callback, "token", token, "toAccount", form.getToAccount(),
                "money", form.getMoney(), "chatType", form.getChatType(), "content", form.getContent(), "number", form.getNumber(),
                "type", form.getType(), "payPassword", form.getPayPassword());
    }

    public void getRedPackage(String token, String redId, ContactHttpCallback<RedPackgetEnity> callback) {
        post("/app/red/getRedPackage", RedPackgetEnity.class, callback, "token", token, "redId", redId);
    }

    public void receiveRedPackage(String token, String redId, ContactHttpCallback<RedPackgetEnity> callback) {
        post("/app/red/receiveRedPackage", RedPackgetEnity.class, callback, "token", token, "redId", redId);
    }

    public void getReceiveRed(String token, int page, int size, ContactHttpCallback<RedRecordEnity> callback) {
        post("/app/red/getReceiveRed", RedRecordEnity.class, callback, "token", token, "page", page, "size", size);
    }

    public void getSendRed(String token, int page, int size, ContactHttpCallback<RedRecordEnity> callback) {
        post("/app/red/getSendRed", RedRecordEnity.class, callback, "token", token, "page", page, "size", size);
    }

    public void collectList(String token, int page, int size, ContactHttpCallback<CollectListEnity> callback) {
        post("/app/user/collectList", CollectListEnity.class, callback, "token", token, "page", page, "size", size);
    }

    public void deleteCollect(String token, String id, ContactHttpCallback<CollectListEnity> callback) {
        post("/app/user/deleteCollect", CollectListEnity.class, callback, "token", token, "id", id);
    }

    public void getFriendCircleList(String token, String account, int page, int size, ContactHttpCallback<FriendCircleRecordEnity> callback) {
        post("/friendCircle/getFriendCircleList", FriendCircleRecordEnity.class, callback, "token", token, "account", account,
                "page", page, "size", size);
    }

    /**
     * A null id leaves the id field out of the form.
     */
    public void praiseFriendCircle(String token, Integer id, ContactHttpCallback<RedPackgetEnity> callback) {
        post("/friendCircle/praiseFriendCircle", RedPackgetEnity.class, callback, "token", token, "id", id);
    }

    public void commentFriendCircle(String token, Integer id, String content, String commentUserId,
                                    ContactHttpCallback<RedPackgetEnity> callback) {
        post("/friendCircle/commentFriendCircle", RedPackgetEnity.class, callback, "token", token, "id", id, "content", content,
                "commentUserId", commentUserId);
    }

    public void deleteFriendCircle(String token, Integer id, ContactHttpCallback<RedPackgetEnity> callback) {
        post("/friendCircle/deleteFriendCircle", RedPackgetEnity.class, callback, "token", token, "id", id);
    }

    /**
     * Unlike most requests here, this one sends no token.
     */
    public void addMember(String tid, String inviteCode, String account, ContactHttpCallback<TeamInfo> callback) {
        post("/app/team/addMember", TeamInfo.class, callback, "tid", tid, "inviteCode", inviteCode, "account", account);
    }

    public void getFile(int type, ContactHttpCallback<FileEnity> callback) {
        post("/app/system/getFile", FileEnity.class, callback, "type", type);
    }

    /**
     * Posts the name/value pairs (nulls left out) and hands the reply to the callback on the main thread.
     */
    private <T> void post(String path, final Class<T> type, final ContactHttpCallback<T> callback, Object... params) {
        FormBody.Builder form = new FormBody.Builder();
        // params alternates name and value, so it must hold an even count with a String at each
        // even index; an odd count fails on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            // Skipped because String.valueOf(null) would send the literal text "null".
            if (params[i + 1] != null) {
                form.add((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        // Trailing slashes are stripped from the base, so a base ending in "/" joined with
        // "/app/pay/getRate" gives one slash before "app", not two.
        String url = System.getProperty("app.server", Api.baseUrl).replaceAll("/+$", "") + path;
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL; that is
            // reported as code -1 and no network call is made.
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            fail(callback, -1, e.getMessage());
            return;
        }
        // enqueue returns at once; both callbacks below run on OkHttp's dispatcher threads, not
        // the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No reply was received, so there is no server or HTTP code; -1 stands in for one.
                fail(callback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-JSON body, such as an HTML error page, throws here. An empty body
                    // parses to null, and the next line then throws. Both cases end in the catch
                    // below.
                    JsonObject reply = gson.fromJson(response.body().string(), JsonObject.class);
                    // A reply without a code field throws here and is reported by the catch.
                    int code = reply.get("code").getAsInt();
                    if (code != 0) {
                        // The msg field is optional; without it onFailed gets null.
                        fail(callback, code, reply.has("msg") ? reply.get("msg").getAsString() : null);
                        return;
                    }
                    JsonElement data = reply.get("data");
                    final Object result;
                    // Envelope entities are parsed from the whole reply, so they carry code and
                    // msg along with data.
                    if (StatusCode.class.isAssignableFrom(type)) {
                        result = gson.fromJson(reply, type);
                    } else if (type == String.class) {
                        // Missing or JSON-null data gives null, a primitive gives its text (0.6
                        // gives "0.6"), and an object or array gives its JSON text.
                        result = data == null || data.isJsonNull() ? null : data.isJsonPrimitive() ? data.getAsString() : data.toString();
                    } else {
                        // Other types are parsed from data alone; when data is absent Gson returns
                        // null and onSuccess gets null.
                        result = gson.fromJson(data, type);
                    }
                    // The result is parsed on the worker thread and only delivered on the main
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The cast cannot fail, because result was made from type or, for
                            // String, is a String or null.
                            callback.onSuccess(type.cast(result));
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    // Uses the HTTP status as the code, so a 200 reply with a malformed body
                    // becomes onFailed(200, message).
                    fail(callback, response.code(), e.getMessage());
                } finally {
                    // Runs on every path, including the early return for a non-zero code, so the
                    // connection is always released.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts to the main looper, so onFailed runs on the UI thread, like onSuccess, whether it is
     * called synchronously from post or from an OkHttp thread.
     */
    private void fail(final ContactHttpCallback<?> callback, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(code, msg);
            }
        });
    }
}
