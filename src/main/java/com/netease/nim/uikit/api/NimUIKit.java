package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.provider.DefaultTeamProvider;
import com.netease.nim.uikit.impl.provider.DefaultUserInfoProvider;

/**
 * The UI kit's entry: init from the Application, then the user and team providers and the kit's screens.
 */
public class NimUIKit {

    /**
     * The other methods forward to NimUIKitImpl, so call this once from the Application before
     * using them.
     */
    public static void init(Context context) {
        NimUIKitImpl.init(context);
    }

    public static Context getContext() {
        return NimUIKitImpl.getContext();
    }

    public static DefaultUserInfoProvider getUserInfoProvider() {
        return NimUIKitImpl.getUserInfoProvider();
    }

    public static DefaultTeamProvider getTeamProvider() {
        return NimUIKitImpl.getTeamProvider();
    }

    /**
     * Opens the contact selector; the chosen ids come back to onActivityResult as "RESULT_DATA".
     */
    public static void startContactSelector(Activity activity, ContactSelectActivity.Option option, int requestCode) {
        // requestCode comes back with the result; option.multi and option.maxSelectNum decide how
        // many ids can return.
        ContactSelectActivity.startActivityForResult(activity, option, requestCode);
    }
}
