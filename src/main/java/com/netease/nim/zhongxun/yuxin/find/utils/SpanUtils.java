package com.netease.nim.zhongxun.yuxin.find.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.netease.nim.zhongxun.yuxin.enity.FriendCirclePraiseVO;

import java.util.List;

/**
 * Builds the styled text of a friend-circle post's praises.
 */
public class SpanUtils {

    /**
     * ARGB; the top byte FF makes it fully opaque.
     */
    private static final int NAME_COLOR = 0xFF576B95;

    /**
     * The names (or, without one, the accounts) of those who praised the post, comma-separated, in
     * the name colour; empty for no praise.
     */
    public static SpannableStringBuilder makePraiseSpan(Context context, List<FriendCirclePraiseVO> praises) {
        // A null list gives this empty builder, so callers need no null check.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (praises == null) {
            return builder;
        }
        for (FriendCirclePraiseVO praise : praises) {
            // The separator goes in before every name but the first, so nothing trails. Two
            // praises give "Ann, bob01".
            if (builder.length() > 0) {
                builder.append(", ");
            }
            // Falls back to the account when the nickname is null or empty.
            String name = TextUtils.isEmpty(praise.getNickName()) ? praise.getUserId() : praise.getNickName();
            int start = builder.length();
            builder.append(name == null ? "" : name);
            // Only the name is coloured, not the ", ". EXCLUSIVE_EXCLUSIVE keeps later appended
            // text uncoloured.
            builder.setSpan(new ForegroundColorSpan(NAME_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
