package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: finds views in the fragment's own view without casts.
 */
public abstract class TFragment extends Fragment {

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        // getView() is null before onCreateView returns and after the view is destroyed, so
        // calling this then throws.
        return (T) getView().findViewById(resId);
    }
}
