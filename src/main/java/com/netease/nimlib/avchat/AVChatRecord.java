/*
 * Holds one audio or video call record and converts it between three forms: the JSON stored in the
 * database and message body, the record parsed back from that JSON, and the protocol property map
 * used to build a chat message. parseRecordObject and toJson mirror each other, with an outer
 * object whose id marks missed or not and a data object carrying the fields. Parsing reorders
 * members so the caller sits at index 0, and isIncoming, buildMessage and the database direction
 * column all rely on that order.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.message.MessageImpl;
import com.netease.nimlib.protocol.model.property.PropertyMap;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.util.IdGenerator;
import com.netease.nimlib.util.JsonExtrasParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AVChatRecord implements AVChatAttachment {
    private boolean archiving;
    private long channelId;
    private int duration;
    /**
     * Caller first, as arranged by parseRecordObject; null when the parsed JSON had no ids array.
     */
    private List<String> members;
    private boolean multiUser;
    /**
     * Database row id; 0 until AVChatRecordDao saves or loads the record.
     */
    private long recordId;
    private AVChatRecordState state;
    private long startTime;
    private long time;
    private AVChatType type;

    public final long getRecordId() {
        return this.recordId;
    }

    public final void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    @Override
    public final AVChatType getType() {
        return this.type;
    }

    @Override
    public final boolean isMultiUser() {
        return this.multiUser;
    }

    public final void setType(AVChatType type) {
        this.type = type;
    }

    public final void setMembers(List<String> members) {
        this.members = members;
    }

    @Override
    public final int getDuration() {
        return this.duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final long getChannelId() {
        return this.channelId;
    }

    public final void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    @Override
    public final AVChatRecordState getState() {
        return this.state;
    }

    public final void setState(AVChatRecordState state) {
        this.state = state;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void markArchiving() {
        this.archiving = true;
    }

    public final boolean isArchiving() {
        return this.archiving;
    }

    /**
     * Incoming means the current account is not the caller at index 0; members must be non-null
     * and non-empty or this throws.
     */
    public final boolean isIncoming() {
        return !NimCore.getAccount().equals(this.members.get(0));
    }

    public final boolean isOneToOne() {
        return this.members != null && this.members.size() == 2;
    }

    public static AVChatRecord parseRecordJson(String json) {
        return parseRecordObject(JsonExtrasParser.parse(json));
    }

    /**
     * Returns null only for null input. An outer id of 101 gives Missed and anything else gives
     * Success, but a state_local value inside data overrides either. Keys checked with has keep
     * their zero or false default when absent.
     */
    public static AVChatRecord parseRecordObject(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        AVChatRecord rec = new AVChatRecord();
        if (JsonExtrasParser.getInt(obj, "id") == 101) {
            rec.state = AVChatRecordState.Missed;
        } else {
            rec.state = AVChatRecordState.Success;
        }
        JSONObject detail = JsonExtrasParser.getJSONObject(obj, "data");
        if (detail != null) {
            rec.multiUser = JsonExtrasParser.getBoolean(detail, "multi_user");
            rec.channelId = JsonExtrasParser.getLong(detail, "channel");
            rec.time = JsonExtrasParser.getLong(detail, "time");
            if (detail.has("start_time")) {
                rec.startTime = JsonExtrasParser.getLong(detail, "start_time");
            }
            if (detail.has("archiving")) {
                rec.archiving = JsonExtrasParser.getBoolean(detail, "archiving");
            }
            rec.type = AVChatType.typeOfValue(JsonExtrasParser.getInt(detail, "calltype"));
            rec.duration = JsonExtrasParser.getInt(detail, "duration");
            if (detail.has("state_local")) {
                rec.state = AVChatRecordState.stateOfValue(JsonExtrasParser.getInt(detail, "state_local"));
            }
            JSONArray ids = JsonExtrasParser.getJSONArray(detail, "ids");
            if (ids != null) {
                List<String> members = new ArrayList<>(ids.length());
                String fromId = JsonExtrasParser.getString(detail, "from");
                // the caller always comes first
                for (int i = 0; i < ids.length(); i++) {
                    String value = JsonExtrasParser.getStringAt(ids, i);
                    // For ids [b, a, c] with from a: b is added, a is inserted at 0 and c is
                    // added, giving [a, b, c]; a null entry is always appended in place.
                    if (value == null || !value.equals(fromId)) {
                        members.add(value);
                    } else {
                        members.add(0, value);
                    }
                }
                rec.members = members;
            }
        }
        return rec;
    }

    /**
     * members and type must be set or this throws. With send true, state_local is left out, so the
     * receiver only learns missed or not through the outer id 101 or 102. The local copy keeps the
     * exact state, or 0 when state is null.
     */
    @Override
    public final String toJson(boolean send) {
        JSONObject json = new JSONObject();
        JsonExtrasParser.putLong(json, "channel", this.channelId);
        JsonExtrasParser.putLong(json, "time", this.time);
        JsonExtrasParser.putLong(json, "start_time", this.startTime);
        JsonExtrasParser.putInt(json, "calltype", this.type.getValue());
        JsonExtrasParser.putInt(json, "duration", this.duration);
        JsonExtrasParser.putBoolean(json, "multi_user", this.multiUser);
        JsonExtrasParser.putBoolean(json, "archiving", this.archiving);
        JSONArray ids = new JSONArray();
        for (String member : this.members) {
            ids.put(member);
        }
        try {
            json.put("ids", ids);
        } catch (JSONException e) {
        }
        if (!send) {
            JsonExtrasParser.putInt(json, "state_local", this.state == null ? 0 : this.state.getValue());
        }
        JSONObject obj = new JSONObject();
        JsonExtrasParser.putInt(obj, "id", this.state == AVChatRecordState.Missed ? 101 : 102);
        try {
            obj.put("data", json);
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    // Builds the protocol properties of the message that carries this record.
    public final PropertyMap buildMessage() {
        PropertyMap msg = new PropertyMap();
        msg.putString(2, this.members.get(0));
        msg.putInt(0, 0);
        // If the current account is the caller, members needs a second entry, which goes into key
        // 1; otherwise key 1 gets the current account.
        if (NimCore.getAccount().equals(this.members.get(0))) {
            msg.putString(1, this.members.get(1));
        } else {
            msg.putString(1, NimCore.getAccount());
        }
        // A channel id of 0 is replaced by a freshly generated id; any other id is written as its
        // decimal string.
        msg.putString(11, this.channelId == 0 ? IdGenerator.newId() : String.valueOf(this.channelId));
        msg.putInt(8, MessageImpl.TYPE_AVCHAT);
        msg.putLong(7, this.time);
        msg.putInt(13, 1);
        // The body is the local JSON, including state_local, so parsing it back restores the exact
        // state.
        msg.putString(10, toJson(false));
        return msg;
    }
}
