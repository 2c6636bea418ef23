/*
 * Fetches user profiles from the server, either as one request or as a chain of batches of up to
 * 500 accounts, and keeps the local friend relation and user info tables in step with blacklist,
 * mute, profile and settings changes. Each change is written to the database first and only then
 * sent to observers, so listeners see the stored state. In a batched fetch, each successful answer
 * starts the next batch, and every batch adds to one shared result list. The class keeps no state
 * of its own; all of it lives in the databases and caches it calls.
 */
package com.netease.nimlib.friend;

import android.text.TextUtils;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.UserSettings;
import com.netease.nimlib.biz.request.user.GetUserInfoRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.user.GetUserInfoResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.cache.NickCache;
import com.netease.nimlib.cache.UserTimetagCache;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.util.SqlUtils;
import com.netease.nimlib.push.packet.property.TagProperty;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.service.ObserverDispatcher;
import com.netease.nimlib.service.ObserverNotifier;
import com.netease.nimlib.service.Transaction;

import java.util.ArrayList;
import java.util.List;

public final class FriendHelper {

    /**
     * Passes a null transaction; in the batched branch that means the merged result is dropped and
     * nothing is replied.
     */
    public static void requestUserInfo(List<String> accounts) {
        requestUserInfoForTransaction(accounts, null);
    }

    public static void requestUserInfoForTransaction(List<String> accounts, Transaction transaction) {
        // A null or empty list sends nothing, and a caller's transaction then gets no reply at
        // all.
        if (accounts != null && !accounts.isEmpty()) {
            // Up to 500 accounts fit in one request, and the transaction is attached to that
            // request itself; larger lists go through the batch chain instead.
            if (accounts.size() <= 500) {
                GetUserInfoRequest request = new GetUserInfoRequest(accounts);
                request.setTransaction(transaction);
                RequestDispatcher.getInstance().sendRequest(request);
            } else {
                // The result list is presized to the total account count because every batch
                // appends to it.
                requestUserInfoBatched(accounts, new ArrayList<UserInfoModel>(accounts.size()), new RequestCallback() {

                    @Override
                    public final void onSuccess(Object o) {
                        // The unchecked cast holds because requestUserInfoBatched only passes its
                        // accumulated ArrayList to onSuccess.
                        ArrayList<UserInfoModel> result = (ArrayList<UserInfoModel>) o;
                        if (transaction != null) {
                            transaction.setResult(result).reply();
                        }
                    }

                    @Override
                    public final void onFailed(int code) {
                        if (transaction != null) {
                            transaction.setResultCode(code).reply();
                        }
                    }

                    @Override
                    public final void onException(Throwable throwable) {
                        if (transaction != null) {
                            transaction.setException(throwable).reply();
                        }
                    }
                });

            }
        }
    }

    /**
     * accounts must not be null, because its size is read before any check. This path always uses
     * the batch chain, even for a single batch. An empty list never reaches the callback.
     */
    public static void requestUserInfoWithCallback(List<String> accounts, RequestCallback<ArrayList<UserInfoModel>> callback) {
        requestUserInfoBatched(accounts, new ArrayList<UserInfoModel>(accounts.size()), callback);
    }

    // requests at most 500 accounts at a time and continues with the rest once a batch is answered
    private static void requestUserInfoBatched(final List<String> accounts, final ArrayList<UserInfoModel> result, final RequestCallback<ArrayList<UserInfoModel>> callback) {
        // A null or empty list ends the chain without calling the callback. Example with 1200
        // accounts: the first call sends accounts 0–499 with batchedFlag true, and its answer
        // recurses on the 700-entry tail. That call sends 500 more and recurses on the last 200.
        // Only the third answer, which is unbatched, calls onSuccess with all three batches
        // merged.
        if (accounts != null && !accounts.isEmpty()) {
            boolean needBatched = false;
            int size = accounts.size();
            if (size > 500) {
                needBatched = true;
                size = 500;
            }
            // subList gives a view backed by the caller's list, so that list must stay unchanged
            // until the whole chain has finished.
            List<String> runAccounts = accounts.subList(0, size);

            // Copied into a final local so the anonymous task can read it.
            final boolean batchedFlag = needBatched;
            RequestDispatcher.getInstance().sendTask(new RequestTask(new GetUserInfoRequest(runAccounts)) {
                @Override
                public final void onResponse(Response responseBase) {
                    // A failed batch reports its result code and stops the chain; profiles
                    // gathered by earlier batches are not delivered.
                    if (responseBase.isSuccess()) {
                        GetUserInfoResponse response = (GetUserInfoResponse) responseBase;
                        ArrayList<UserInfoModel> infos = null;
                        if (response.isSuccess()) {
                            infos = new ArrayList<>();
                            List<TagProperty> packets = response.getUserInfos();
                            // Each returned property packet becomes one model, so result holds
                            // whatever the server returned, in its order, not one entry per
                            // requested account.
                            for (TagProperty packet : packets) {
                                UserInfoModel info = UserInfoModel.fromProperty(packet);
                                infos.add(info);
                            }
                        }
                        if (infos != null && !infos.isEmpty()) {
                            result.addAll(infos);
                        }
                        if (batchedFlag) {
                            // Recurses on everything after the first 500 and reuses the same
                            // result list and callback.
                            requestUserInfoBatched(accounts.subList(500, accounts.size()), result, callback);
                        } else if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else if (callback != null) {
                        callback.onFailed(responseBase.getResultCode());
                    }
                }
            });
        }
    }

    /**
     * Maps the boolean to 1 or 0, then updates the stored relation or creates one for an unknown
     * account. It saves the relation and then notifies blacklist observers.
     */
    public static void setBlacklisted(String account, boolean isAdd) {
        int blackFlag = isAdd ? 1 : 0;
        FriendRelation relation = FriendDbHelper.queryFriend(account);
        if (relation == null) {
            // A new relation for an account with no record carries only the blacklist flag; the
            // other values start at zero.
            relation = new FriendRelation(account, 0, blackFlag, 0, 0);
        } else {
            relation.setBlackFlag(blackFlag);
        }
        List<FriendRelation> relations = new ArrayList<>(1);
        relations.add(relation);
        FriendDbHelper.saveFriends(relations);
        BlackListChangedNotify notify;
        // An addition goes in the notify's first slot and a removal in its second, with null in
        // the unused slot.
        if (isAdd) {
            notify = new BlackListChangedNotify(account, null);
        } else {
            notify = new BlackListChangedNotify(null, account);
        }
        ObserverNotifier.notifyBlackListChanged(notify);
    }

    /**
     * Same steps as setBlacklisted but for the mute flag, and the change is dispatched by observer
     * name instead of through ObserverNotifier.
     */
    public static void setMuted(String account, boolean isAdd) {
        int muteFlag = isAdd ? 1 : 0;
        FriendRelation relation = FriendDbHelper.queryFriend(account);
        if (relation == null) {
            relation = new FriendRelation(account, muteFlag, 0, 0, 0);
        } else {
            relation.setMuteFlag(muteFlag);
        }
        List<FriendRelation> relations = new ArrayList<>(1);
        relations.add(relation);
        FriendDbHelper.saveFriends(relations);
        MuteListChangedNotify notify = new MuteListChangedNotify(account, isAdd);
        // The observer key is the interface's simple name joined to the method name with a slash.
        ObserverDispatcher.dispatch(FriendServiceObserve.class.getSimpleName() + "/observeMuteListChangedNotify", notify);
    }

    /**
     * An account with no stored relation is not blacklisted.
     */
    public static boolean isBlacklisted(String account) {
        FriendRelation relation = FriendDbHelper.queryFriend(account);
        return relation != null ? relation.isBlacklisted() : false;
    }

    /**
     * The default is the reverse of isBlacklisted: an account with no stored relation counts as
     * not muted, so this returns true.
     */
    public static boolean isNotMuted(String account) {
        FriendRelation relation = FriendDbHelper.queryFriend(account);
        return relation == null || !relation.isMuted();
    }

    /**
     * Applies a partial profile update to the current account's stored profile. If no profile is
     * stored locally, the packet is ignored entirely. Only the tags that appear are changed, and
     * then the whole profile is saved and broadcast.
     */
    public static void updateSelfUserInfo(TagProperty packet) {
        UserInfoModel profile = UserInfoDbHelper.queryUserInfo(NimCore.getAccount());
        if (profile != null) {
            for (int i = 0; i < packet.entries.size(); i++) {
                int tag = packet.getTag(i);
                    // Tags map to fields as the cases show, and unknown tags are skipped. The
                    // values for tags 6 and 13 must be numeric text; otherwise valueOf or
                    // parseLong throws and nothing is saved.
                    switch (tag) {
                        case 3:
                            profile.setName(packet.getValue(i));
                            // Keeps the nickname cache in step with the stored name.
                            NickCache.Holder.INSTANCE.put(profile.getAccount(), profile.getName());
                            break;
                        case 4:
                            profile.setAvatar(packet.getValue(i));
                            break;
                        case 5:
                            profile.setSignature(packet.getValue(i));
                            break;
                        case 6:
                            profile.setGender(Integer.valueOf(packet.getValue(i)));
                            break;
                        case 7:
                            profile.setEmail(packet.getValue(i));
                            break;
                        case 8:
                            profile.setBirthday(packet.getValue(i));
                            break;
                        case 9:
                            profile.setMobile(packet.getValue(i));
                            break;
                        case 10:
                            profile.setExtension(packet.getValue(i));
                            break;
                        case 13:
                            profile.setUpdateTime(Long.parseLong(packet.getValue(i)));
                            // The profile's update time also becomes the user time tag; it is read
                            // back from the model after being set.
                            UserTimetagCache.Holder.INSTANCE.setTimetag(profile.getUpdateTime());
                            break;
                        default:
                            break;
                    }
            }
            saveUserInfo(profile);
        }
    }

    /**
     * Wraps one model in a list so single and bulk saves share the same SQL and observer dispatch.
     */
    public static void saveUserInfo(UserInfoModel info) {
        List<UserInfoModel> list = new ArrayList<>(1);
        list.add(info);
        saveUserInfoList(list);
    }

    /**
     * Writes all models with INSERT OR REPLACE, whose rows come from chained select ... union
     * select clauses. Each row holds ten quoted literals in column order. Example: two models
     * produce " select 'a','n',... union select 'b','m',...", appended after the column list. An
     * empty list writes nothing but still dispatches the empty list.
     */
    public static void saveUserInfoList(List<UserInfoModel> list) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {

            UserInfoModel item = list.get(i);

            if (builder.length() == 0) {
                builder.append(" select '");
            } else {
                builder.append(" union select '");
            }

            // Text fields pass through SqlUtils.escape before quoting; gender and update time are
            // numbers and are appended as they are.
            builder.append(SqlUtils.escape(item.getAccount())).append("','").append(SqlUtils.escape(item.getName())).
                    append("','").append(SqlUtils.escape(item.getAvatar())).
                    append("','").append(SqlUtils.escape(item.getSignature())).
                    append("','").append(item.getGenderValue()).append("','").
                    append(SqlUtils.escape(item.getEmail())).append("','").append(SqlUtils.escape(item.getBirthday())).
                    append("','").append(SqlUtils.escape(item.getMobile())).append("','").
                    append(SqlUtils.escape(item.getExtension())).append("','").
                    append(item.getUpdateTime()).append("'");

            // flush long statements in chunks
            if (builder.length() > 10000) {
                // Once the pending clause passes 10000 characters it is executed and a fresh
                // builder is started. The next row then opens again with " select", so every
                // statement is a complete insert.
                DatabaseManager.getInstance().getUserDatabase().execSQL("INSERT OR REPLACE INTO uinfo (account,name,icon,sign,gender,email,birth,mobile,ex,updatetime)" + builder);
                builder = new StringBuilder();
            }

        }

        // Executes any rows left over after the last flush.
        if (builder.length() > 0) {
            DatabaseManager.getInstance().getUserDatabase().execSQL("INSERT OR REPLACE INTO uinfo (account,name,icon,sign,gender,email,birth,mobile,ex,updatetime)" + builder);
        }

        // Observers receive the full input list once, after all chunks are written, not once per
        // chunk.
        ObserverDispatcher.dispatch(UserServiceObserve.class.getSimpleName() + "/observeUserInfoUpdate", list);
    }

    /**
     * True only for a non-empty account that is not the logged-in user and has no positive
     * relation id stored. Example: the user's own account returns false even without a relation
     * row.
     */
    public static boolean isStranger(String account) {
        boolean isStranger = !TextUtils.isEmpty(account) && !account.equals(NimCore.getAccount());
        isStranger = isStranger && UserInfoDbHelper.queryRelationId(account) <= 0L;
        return isStranger;
    }

    /**
     * isOn starts true, so a packet without tag 1 leaves the enabled setting alone but still
     * notifies observers with true. When tag 1 is present, the value 1 enables and any other
     * number disables.
     */
    public static void updateUserSettings(TagProperty packet) {
        boolean isOn = true;
        for (int i = 0; i < packet.entries.size(); i++) {
            int tag = packet.getTag(i);
            switch (tag) {
                case 1:
                    // parseInt throws on non-numeric text, and then no notification is sent.
                    isOn = Integer.parseInt(packet.getValue(i)) == 1;
                    UserSettings.setEnabled(isOn);
                    break;
                default:
                    break;
            }
        }
        ObserverNotifier.notifyUserSettingChanged(isOn);
    }
}
